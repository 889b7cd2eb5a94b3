/*
 * Drives the login, user and user-center presenters against the stub backend. Each presenter is
 * attached to a proxy view that records its calls by method name into one shared map. A test
 * triggers a presenter method, runs the main looper until the expected view method appears in the
 * map, and then reads its arguments. Logging in stores the user id in UserManager before the other
 * presenters are used; the last test stops the server first to reach the error callbacks.
 */
package app.user.presenter;

import static com.app.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.TestBackend;
import com.mier.common.net.bean.Result;
import com.ui.user.bean.OrderResult;
import com.ui.user.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.core.base.util.user.UserManager;
import app.user.contract.UserContract;
import app.user.contract2.LoginContract;
import app.user.contract2.UserCenterContract;
import app.user.presenter2.LoginPresenterImpl;
import app.user.presenter2.UserCenterPresenterImpl;
import server.StubServer;

/** The presenters as the app joins them: ApiClient, RetrofitClient, the stub backend, a plain view. */
@RunWith(RobolectricTestRunner.class)
public class PresenterBackendTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    /**
     * Each test instance gets a new map; a repeated call overwrites the earlier entry, so tests
     * remove a key before waiting for a fresh answer.
     */
    private final Map<String, Object[]> calls = TestBackend.calls();

    @Before
    public void setUp() throws Exception {
        // Started before each test, so the base URL property is set before any presenter is
        // created.
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginPresenterImpl loginPresenter() {
        LoginPresenterImpl presenter = new LoginPresenterImpl();
        presenter.attachView(TestBackend.view(LoginContract.LoginView.class, calls));
        return presenter;
    }

    @SuppressWarnings("unchecked")
    private Result<User> loginWith(LoginPresenterImpl presenter, String code) {
        calls.remove("onLoginResult");
        presenter.login(PHONE, code);
        await(() -> calls.containsKey("onLoginResult"));
        return (Result<User>) calls.get("onLoginResult")[0];
    }

    /** Logs in through the SMS flow and stores the user as the login screens do. */
    private void logIn() {
        LoginPresenterImpl presenter = loginPresenter();
        presenter.sendSms(PHONE);
        await(() -> calls.containsKey("onSmsSent"));
        // The code is read back from the stub, so this is the login the server accepts.
        UserManager.getInstance().setUserId(loginWith(presenter, server.smsCode(PHONE)).getData().getUser_id());
    }

    @Test
    public void smsLoginWithTheSentCodeSucceedsAndAWrongCodeFails() {
        LoginPresenterImpl presenter = loginPresenter();
        presenter.sendSms(PHONE);
        await(() -> calls.containsKey("onSmsSent"));
        assertTrue(((Result<?>) calls.get("onSmsSent")[0]).isSuccess());
        String code = server.smsCode(PHONE);

        // The wrong code is picked to differ from the sent one: if the stub sent 000000, then
        // 111111 is tried, otherwise 000000.
        assertFalse(loginWith(presenter, code.equals("000000") ? "111111" : "000000").isSuccess());
        Result<User> result = loginWith(presenter, code);
        assertTrue(result.isSuccess());
        assertFalse(result.getData().getUser_id().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dailySignInIsRefusedTheSecondTimeTheSameDay() {
        logIn();
        UserPresenter presenter = new UserPresenter();
        presenter.attachView(TestBackend.view(UserContract.View.class, calls));

        presenter.loadSignIn();
        await(() -> calls.containsKey("onSignInLoaded"));
        // remove both reads and clears the entry, so the next await waits for the second sign-in
        // answer instead of seeing this one.
        assertTrue(((Result<Object>) calls.remove("onSignInLoaded")[0]).isSuccess());
        presenter.loadSignIn();
        await(() -> calls.containsKey("onSignInLoaded"));
        assertFalse(((Result<Object>) calls.get("onSignInLoaded")[0]).isSuccess());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void vipOrderStaysUnpaid() {
        logIn();
        UserCenterPresenterImpl presenter = new UserCenterPresenterImpl();
        presenter.attachView(TestBackend.view(UserCenterContract.UserCenterView.class, calls));

        presenter.getVipOrder("1", 1);
        await(() -> calls.containsKey("onVipOrder"));
        Result<OrderResult> order = (Result<OrderResult>) calls.get("onVipOrder")[0];
        assertTrue(order.isSuccess());
        // The second argument the view receives must be the same "1" given as getVipOrder's first
        // argument.
        assertEquals("1", calls.get("onVipOrder")[1]);

        presenter.getVipPayResult(order.getData().getOrder_sn(), "1");
        await(() -> calls.containsKey("onVipPayResult"));
        // No payment is made, so the pay result for the new order number must be a failure.
        assertFalse(((Result<Object>) calls.get("onVipPayResult")[0]).isSuccess());
    }

    @Test
    public void anUnreachableServerReachesTheViewsErrorPath() {
        // Stopping the server before any request makes every call fail to connect.
        server.stop();
        loginPresenter().login(PHONE, "123456");
        await(() -> calls.containsKey("onLoginFailed"));
        // The failure path must also call hideLoading.
        assertTrue(calls.containsKey("hideLoading"));

        UserPresenter user = new UserPresenter();
        user.attachView(TestBackend.view(UserContract.View.class, calls));
        UserCenterPresenterImpl center = new UserCenterPresenterImpl();
        center.attachView(TestBackend.view(UserCenterContract.UserCenterView.class, calls));
        for (Runnable request : new Runnable[]{user::loadSignIn, user::refreshUser, () -> user.loadUserInfo(0),
                () -> user.fetchGoldByType("8"), center::getUserInfo, center::getVipIndex, center::getCoupon,
                () -> center.getVideoGold("9")}) {
            // Cleared before each request, so each await sees that request's own showError.
            calls.remove("showError");
            request.run();
            await(() -> calls.containsKey("showError"));
        }
    }
}
