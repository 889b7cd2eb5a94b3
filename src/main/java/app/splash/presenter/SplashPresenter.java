/*
 * Fetches the app start data and the ad configuration for the splash screen through ApiService and
 * delivers them to SplashContract.View. Each is an independent request built from the common
 * parameters and composed with Schedulers.io() and the view's bindLifecycle transformer. The two
 * loads share no state and can be called in either order. A failed loadAd is reported through
 * onAdFailed, while a failed loadAppStart reaches the view through no callback.
 */
package app.splash.presenter;

import com.base.BasePresenter;
import com.blankj.utilcode.util.SPUtils;
import com.mier.common.net.bean.Result;
import com.mier.common.net.utils.ParamsMap;
import com.ui.main.bean.AdConfigBean;
import com.ui.main.bean.AppStart;

import app.common.ApiClient;
import app.common.CommonParams;
import app.net.BaseObserver;
import app.splash.contract.SplashContract;
import app.net.Schedulers;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

    @Override
    public void loadAppStart() {
        ParamsMap paramsMap = CommonParams.commonParams();
        // client_id is read from SharedPreferences under the key clientId and sent only with the
        // start request; loadAd sends just the common parameters.
        paramsMap.put("client_id", SPUtils.getInstance().getString("clientId"));
        ApiClient.getApiService()
                .startApp(paramsMap)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<AppStart>>() {
                    @Override
                    public void onNext(Result<AppStart> result) {
                        view.onAppStartLoaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void loadAd() {
        ParamsMap paramsMap = CommonParams.commonParams();
        ApiClient.getApiService().adConfig(paramsMap)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<AdConfigBean>>() {
                    @Override
                    public void onNext(Result<AdConfigBean> result) {
                        view.onAdLoaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onAdFailed();
                    }
                });
    }
}
