/*
 * Lists the user screen's server tasks and the View callbacks the presenter answers with. Only
 * loadSignIn, refreshUser, loadUserInfo and fetchGoldByType report results back; the other three
 * presenter calls have no matching callback.
 */
package app.user.contract;

import com.base.BaseContract;
import com.mier.common.net.bean.Result;
import com.ui.main.bean.Sign;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;

/**
 * Contract between the user screen and its presenter; the presenter calls back only through View.
 */
public interface UserContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void loadSignIn();

        void fetchGoldByType(String type);

        void refreshUser();

        /**
         * A type of 0 delivers the result to onUserLoaded, and any other value delivers it to
         * onUserInfoLoaded.
         */
        void loadUserInfo(int type);

        void shareMission();

        void photographMission();

        void showPopup(int site);
    }

    interface View extends BaseContract.View {
        void onUserRefreshed(Result<User> result);

        void onUserLoaded(Result<User> result);

        void onUserInfoLoaded(Result<User> result);

        // 签到信息
        void onSignInLoaded(Result<Sign> result);

        // 领取积分
        void onGoldLoaded(Result<UserGoldBean> result, String type);
    }
}
