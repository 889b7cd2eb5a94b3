/*
 * Pairs the splash presenter's two loads with the callbacks they report to: loadAppStart to
 * onAppStartLoaded, and loadAd to onAdLoaded or, on error, onAdFailed.
 */
package app.splash.contract;

import com.base.BaseContract;
import com.mier.common.net.bean.Result;
import com.ui.main.bean.AdConfigBean;
import com.ui.main.bean.AppStart;

public interface SplashContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void loadAd();

        void loadAppStart();
    }

    interface View extends BaseContract.View {
        void onAppStartLoaded(Result<AppStart> result);

        void onAdLoaded(Result<AdConfigBean> result);

        void onAdFailed();
    }
}
