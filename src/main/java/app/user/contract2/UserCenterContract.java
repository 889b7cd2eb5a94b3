/*
 * Pairs the user-center screen's view callbacks with the presenter requests that feed them: user
 * info, VIP info, coupon, VIP order, payment result and video gold. The order callbacks and the
 * payment-result callback carry the goodsId passed to the request. This lets the view tell which
 * product a response belongs to.
 */
package app.user.contract2;

import com.base.BaseContract;
import com.mier.common.net.bean.Result;
import com.ui.user.bean.OrderResult;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;
import com.ui.user.bean.Vip;
import com.ui.user.bean.VipPayResult;

public interface UserCenterContract {
    interface UserCenterView extends BaseContract.View {
        void onUserInfo(Result<User> result);
        void onVipInfo(Result<Vip> result);
        void onCoupon(Result<String> result);
        void onVipOrder(Result<OrderResult> result, String goodsId);
        void onVipPayResult(Result<VipPayResult> result, String goodsId);
        void onVipPayError();
        void onVipOrderError(String goodsId);
        void onVideoGold(Result<UserGoldBean> result);
    }

    interface UserCenterPresenter extends BaseContract.Presenter<UserCenterView> {
        // 获取用户信息
        void getUserInfo();

        // vip
        void getVipIndex();

        void getCoupon();

        void getVipOrder(String goodsId, int site);

        void getVipPayResult(String orderSn, String goodsId);

        void getVideoGold(String videoType);
    }
}
