/*
 * Fetches user-center data for the current user: profile, VIP index, coupon, VIP order creation,
 * VIP payment result and video gold reward. Every request starts from the common parameters plus
 * the user id from UserManager. It runs on the IO scheduler, bound to the view's lifecycle, and
 * forwards the raw Result to the matching view callback. Errors go to view.showError with the
 * exception message, except for order and payment, which have their own error callbacks.
 */
package app.user.presenter2;

import android.text.TextUtils;

import com.base.BasePresenter;
import com.mier.common.net.bean.Result;
import com.mier.common.net.utils.ParamsMap;
import com.ui.user.bean.OrderResult;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;
import com.ui.user.bean.Vip;
import com.ui.user.bean.VipPayResult;

import app.common.ApiClient;
import app.common.CommonParams;
import app.net.BaseObserver;
import app.net.Schedulers;
import app.user.contract2.UserCenterContract;
import app.core.base.util.user.UserManager;

public class UserCenterPresenterImpl extends BasePresenter<UserCenterContract.UserCenterView> implements UserCenterContract.UserCenterPresenter {

    public UserCenterPresenterImpl() {

    }

    @Override
    public void getUserInfo() {
        ParamsMap map = CommonParams.commonParams();
        // The user id is read when the call is made, so the request carries whatever UserManager
        // holds at that moment.
        map.put("user_id", UserManager.getInstance().getUserId());
        ApiClient.getApiService()
                .userIndex(map)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<User>>() {
                    @Override
                    public void onNext(Result<User> result) {
                        view.onUserInfo(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // getMessage() can be null, so showError may receive null.
                        view.showError(e.getMessage());
                    }
                });
    }

    // vip
    @Override
    public void getVipIndex(){
        ParamsMap map = CommonParams.commonParams();
        map.put("user_id",UserManager.getInstance().getUserId());
        ApiClient.getApiService().vipIndex(map)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<Vip>>() {
                    @Override
                    public void onNext(Result<Vip> result) {
                        view.onVipInfo(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }

    // 优惠券
    @Override
    public void getCoupon(){
        ParamsMap map = CommonParams.commonParams();
        map.put("user_id",UserManager.getInstance().getUserId());
        ApiClient.getApiService().getCoupon(map)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<String>>() {
                    @Override
                    public void onNext(Result<String> result) {
                        view.onCoupon(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }

    @Override
    public void getVipOrder(String goodsId, int site) {
        // Unlike the other requests, this one puts goods_id ahead of user_id. The map does not
        // depend on order for lookup, so only the fields matter.
        ParamsMap map = CommonParams.commonParams();
        map.put("goods_id", goodsId);
        map.put("user_id", UserManager.getInstance().getUserId());
        // site is passed through exactly as the caller gives it.
        map.put("site", site);
        ApiClient.getApiService().vipOrder(map)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<OrderResult>>() {
                    @Override
                    public void onNext(Result<OrderResult> result) {
                        // goodsId is captured by the observer and echoed back on both success and
                        // error, so responses for different goods stay distinguishable.
                        view.onVipOrder(result, goodsId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onVipOrderError(goodsId);
                    }
                });
    }

    @Override
    public void getVipPayResult(String order_sn, String goodsId) {
        ParamsMap map = CommonParams.commonParams();
        map.put("user_id",UserManager.getInstance().getUserId());
        // order_sn is sent only when non-empty. With null or "", the query carries just the common
        // parameters and user_id.
        if (!TextUtils.isEmpty(order_sn)) {
            map.put("order_sn",order_sn);
        }
        // The payment status is queried through the vipInfo endpoint, not vipOrder.
        ApiClient.getApiService().vipInfo(map)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<VipPayResult>>() {
                    @Override
                    public void onNext(Result<VipPayResult> result) {
                        view.onVipPayResult(result, goodsId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The payment error callback carries no goodsId, unlike onVipOrderError.
                        view.onVipPayError();
                    }
                });
    }

    @Override
    public void getVideoGold(String type) {
        ParamsMap map = CommonParams.commonParams();
        map.put("user_id",UserManager.getInstance().getUserId());
        // The argument is sent under the key "type"; the contract calls this parameter videoType.
        map.put("type", type);
        ApiClient.getApiService().videoGold(map)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<UserGoldBean>>() {
                    @Override
                    public void onNext(Result<UserGoldBean> result) {
                        view.onVideoGold(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure here surfaces through the general showError path, like the
                        // profile, VIP and coupon requests.
                        view.showError(e.getMessage());
                    }
                });
    }
}
