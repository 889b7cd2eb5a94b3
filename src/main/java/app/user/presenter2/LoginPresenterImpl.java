/*
 * Runs the login screen's network calls: requesting an SMS code, logging in with phone and code,
 * and token-based flash login. Each method starts from the shared common parameters and adds its
 * own fields. It then subscribes on the IO scheduler, bound to the view's lifecycle, and reports
 * to the view's success or failure callback. view must already be attached, because each method
 * uses it immediately.
 */
package app.user.presenter2;

import com.base.BasePresenter;
import com.mier.common.net.bean.Result;
import com.mier.common.net.utils.ParamsMap;
import com.ui.user.bean.SendSms;
import com.ui.user.bean.User;

import app.common.ApiClient;
import app.common.CommonParams;
import app.net.BaseObserver;
import app.net.Schedulers;
import app.user.contract2.LoginContract;

public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter{

    public LoginPresenterImpl() {
    }

    @Override
    public void login(String phoneNum, String smsCode) {
        // Loading is shown before the request and hidden in both onNext and onError, so the
        // indicator clears on either outcome.
        view.showLoading(true);
        ParamsMap map = CommonParams.commonParams();
        map.put("mobile",phoneNum);
        map.put("captcha",smsCode);
        map.put("platform", 1);
        ApiClient.getApiService()
                .login(map)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<User>>() {

                    @Override
                    public void onNext(Result<User> result) {
                        view.hideLoading();
                        // The Result goes to the view unchanged; this presenter does not inspect
                        // it.
                        view.onLoginResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.onLoginFailed();
                    }
                });
    }

    @Override
    public void flashLogin(String token) {
        ParamsMap map = CommonParams.commonParams();
        map.put("token",token);
        ApiClient.getApiService().flashLogin(map)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<User>>() {
                    @Override
                    public void onNext(Result<User> result) {
                        view.onLoginResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoginFailed();
                    }
                });
    }

    @Override
    public void sendSms(String phoneNum) {
        view.showLoading(true);
        ParamsMap map = CommonParams.commonParams();
        map.put("mobile",phoneNum);
        ApiClient.getApiService()
                .sendSms(map)
                .compose(Schedulers.io())
                .compose(view.bindLifecycle())
                .subscribe(new BaseObserver<Result<SendSms>>() {
                    @Override
                    public void onNext(Result<SendSms> result) {
                        view.hideLoading();
                        view.onSmsSent(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        // Failure to send the SMS has its own callback, separate from login
                        // failure.
                        view.onSmsError();
                    }
                });
    }
}
