/*
 * Runs the user screen's server tasks. Each method starts from CommonParams.commonParams(), adds
 * the current user id as user_id plus any call-specific key, and calls one ApiService endpoint
 * composed with Schedulers.io() and the view's bindLifecycle transformer. Results go to the
 * matching UserContract.View callback and errors to view.showError, except in shareMission,
 * photographMission and showPopup, whose responses and errors are dropped. refreshUser and
 * loadUserInfo hit the same User/index endpoint and differ only in which callback receives the
 * user. The presenter keeps no state between calls.
 */
package app.user.presenter;

import com.base.BasePresenter;
import com.mier.common.net.bean.Result;
import com.mier.common.net.utils.ParamsMap;
import com.ui.main.bean.Sign;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;

import app.common.ApiClient;
import app.common.CommonParams;
import app.net.BaseObserver;
import app.user.contract.UserContract;
import app.util.AppLogger;
import app.net.Schedulers;
import app.core.base.util.user.UserManager;

public class UserPresenter extends BasePresenter<UserContract.View> implements UserContract.Presenter {

    @Override
    public void loadSignIn() {
        ParamsMap paramsMap = CommonParams.commonParams();
        // The user id is read when the method runs; it also travels as the uid header added by
        // CommonParamsInterceptor.
        paramsMap.put("user_id", UserManager.getInstance().getUserId());
        ApiClient.getApiService()
                .signIn(paramsMap)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<Sign>>() {
                    @Override
                    public void onNext(Result<Sign> result) {
                        view.onSignInLoaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the exception message is passed on, so a failure without a message
                        // reaches showError as null.
                        view.showError(e.getMessage());
                    }
                });
    }

    @Override
    public void refreshUser() {
        ParamsMap paramsMap = CommonParams.commonParams();
        paramsMap.put("user_id", UserManager.getInstance().getUserId());
        ApiClient.getApiService()
                .userIndex(paramsMap)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<User>>() {
                    @Override
                    public void onNext(Result<User> result) {
                        view.onUserRefreshed(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }

    /**
     * Sends the same request as refreshUser; type is captured by the observer and selects the
     * callback when the response arrives.
     */
    @Override
    public void loadUserInfo(int type) {
        ParamsMap paramsMap = CommonParams.commonParams();
        paramsMap.put("user_id", UserManager.getInstance().getUserId());
        ApiClient.getApiService()
                .userIndex(paramsMap)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<User>>() {
                    @Override
                    public void onNext(Result<User> result) {
                        // Example: loadUserInfo(0) ends in onUserLoaded, while loadUserInfo(1) or
                        // loadUserInfo(-1) ends in onUserInfoLoaded.
                        if (type == 0) {
                            view.onUserLoaded(result);
                        } else {
                            view.onUserInfoLoaded(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }

    // 分享任务接口
    @Override
    public void shareMission() {
        // Posts to mission/share; the String result and any error are ignored, so the view gets no
        // callback either way.
        ParamsMap paramsMap = CommonParams.commonParams();
        paramsMap.put("user_id", UserManager.getInstance().getUserId());
        ApiClient.getApiService()
                .missionShare(paramsMap)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<String>>() {
                    @Override
                    public void onNext(Result<String> result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    // 上传拍照
    @Override
    public void photographMission() {
        // Posts to mission/photograph with only the common parameters and user_id, with no image
        // data; as with shareMission, nothing reaches the view.
        ParamsMap paramsMap = CommonParams.commonParams();
        paramsMap.put("user_id", UserManager.getInstance().getUserId());
        ApiClient.getApiService()
                .photograph(paramsMap)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<String>>() {
                    @Override
                    public void onNext(Result<String> result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * type is sent to videoGold and also handed back with the result, so the view can tell which
     * reward request a response belongs to when several are in flight.
     */
    @Override
    public void fetchGoldByType(final String type) {
        ParamsMap paramsMap = CommonParams.commonParams();
        paramsMap.put("user_id", UserManager.getInstance().getUserId());
        paramsMap.put("type", type);
        ApiClient.getApiService()
                .videoGold(paramsMap)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<UserGoldBean>>() {
                    @Override
                    public void onNext(Result<UserGoldBean> result) {
                        // Logs the whole Result through its toString before forwarding it.
                        AppLogger.log("onSuccess: " + result);
                        view.onGoldLoaded(result, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.log("onFail: " + e.getMessage());
                        view.showError(e.getMessage());
                    }
                });
    }

    // 积分玩广告弹窗
    @Override
    public void showPopup(int site) {
        ParamsMap paramsMap = CommonParams.commonParams();
        paramsMap.put("user_id", UserManager.getInstance().getUserId());
        // site is put into the query map as an int; the popup response and any error are ignored,
        // so nothing reaches the view.
        paramsMap.put("site", site);
        ApiClient.getApiService().popup(paramsMap)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<String>>() {
                    @Override
                    public void onNext(Result<String> result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
