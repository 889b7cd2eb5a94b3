/*
 * Runs the SMS login screen, the one-key entry screen and the user centre against a StubServer
 * started by TestBackend. The tests check the stored user id, the logInSuccess event and which
 * screen is started next. setUp installs an ARouter logger that records warnings, so a route with
 * no registered page still counts as requested, and it registers a forever-observer that collects
 * login events. tearDown removes the observer and stops the server, so events from one test do not
 * reach the next. Toasts, finishing and loaded text arrive later, so the tests wait on them with
 * TestBackend.await instead of checking at once.
 */
package com.ui.user.activity;

import static com.app.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;
import com.app.TestBackend;
import com.app.mier.camera.R;
import com.blankj.utilcode.util.SPUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ui.user.bean.EventBusLoginBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.base.util.user.UserManager;
import server.StubServer;

/** The login screens and the user centre as the app starts them, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivitiesTest {
    private static final String PHONE = "13800000002";
    private StubServer server;
    // Routes ARouter could not find.
    private final List<String> lost = new CopyOnWriteArrayList<>();
    /**
     * Filled by loginObserver and read by await polling; CopyOnWriteArrayList lets it be read
     * while it grows.
     */
    private final List<EventBusLoginBean> loginEvents = new CopyOnWriteArrayList<>();
    /**
     * Held in a field so that tearDown removes the same instance it registered.
     */
    private final Observer<EventBusLoginBean> loginObserver = loginEvents::add;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // SPUtils keeps the preferences of an earlier test's application.
        SPUtils.getInstance().clear();
        // Only warning is overridden; assertRouted looks in these messages for the path in square
        // brackets.
        ARouter.setLogger(new DefaultLogger() {
            @Override
            public void warning(String tag, String message) {
                lost.add(message);
            }
        });
        // observeForever needs no lifecycle owner, so events are collected even when no activity
        // is running.
        LiveEventBus.get("logInSuccess", EventBusLoginBean.class).observeForever(loginObserver);
    }

    @After
    public void tearDown() {
        LiveEventBus.get("logInSuccess", EventBusLoginBean.class).removeObserver(loginObserver);
        ARouter.setLogger(ARouter.logger);
        server.stop();
    }

    /** The camera or VIP screen was asked for: started, or reported lost by ARouter. */
    private void assertRouted(String path, String activity) {
        // Passes if the next started intent names the given activity or, when nothing was started,
        // if a recorded warning contains "[path]". The path serves as the failure message.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(path, next != null ? next.getComponent().getClassName().equals(activity)
                : lost.stream().anyMatch(m -> m.contains("[" + path + "]")));
    }

    private LoginActivity loginScreen(boolean openVip) {
        // openVip decides where a successful login leads: the camera route when false, the VIP
        // route when true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("openVip", openVip);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Sends a code to PHONE and logs in with the given code, or with the one the stub sent when null. */
    private void logIn(LoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.etPhone)).setText(PHONE);
        activity.findViewById(R.id.btnSendCode).performClick();
        // Waiting for the toast ensures the server has made the code before smsCode reads it; for
        // a number with no code it gives null.
        await(() -> "验证码已发送".equals(TestBackend.toastText()));
        ((EditText) activity.findViewById(R.id.etCode))
                .setText(code != null ? code : server.smsCode(PHONE));
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void oneKeyLoginFallsBackToSmsLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyAuthActivity.class).putExtra("openVip", true);
        // This machine cannot open the one-key page, so the activity forwards to SMS login.
        OneKeyAuthActivity activity = Robolectric.buildActivity(OneKeyAuthActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // openVip is carried over to LoginActivity.
        assertTrue(next.getBooleanExtra("openVip", false));
        // Advancing the looper by 200 ms runs the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsLoginStoresTheUserPostsLogInSuccessAndOpensTheCamera() {
        LoginActivity activity = loginScreen(false);
        logIn(activity, null);
        // Finishing marks the end of the login flow; the id, the event and the route are checked
        // only after it.
        await(activity::isFinishing);

        assertFalse(UserManager.getInstance().getUserId().isEmpty());
        // The event is awaited on its own, because finishing does not prove the event has been
        // delivered yet.
        await(() -> !loginEvents.isEmpty());
        assertTrue(loginEvents.get(0).isLoginSuccess);
        assertTrue(loginEvents.get(0).isRegister);
        assertRouted("/camera/CameraActivity", "com.ui.camera.activity.CameraActivity");
    }

    @Test
    public void loginForVipGoesToTheVipPageWithoutTheEvent() {
        LoginActivity activity = loginScreen(true);
        logIn(activity, null);
        await(activity::isFinishing);

        assertRouted("/user/OpenVipActivity", "com.ui.user.activity.OpenVipActivity");
        shadowOf(Looper.getMainLooper()).idle();
        // After idling the looper, still no logInSuccess was posted: the VIP route takes the
        // event's place.
        assertTrue(loginEvents.isEmpty());
    }

    @Test
    public void anEmptyPhoneGetsNoCodeAndAWrongCodeStoresNothing() {
        LoginActivity activity = loginScreen(false);
        // With no phone entered, sending shows the format toast and creates no code for the empty
        // number.
        activity.findViewById(R.id.btnSendCode).performClick();
        await(() -> "手机号格式不正确".equals(TestBackend.toastText()));
        assertNull(server.smsCode(""));

        // Goes through the full send-and-login path, but with a code the server did not issue.
        logIn(activity, "wrong");
        await(() -> "验证码错误".equals(TestBackend.toastText()));
        assertEquals("", UserManager.getInstance().getUserId());
        // A wrong code stores no user id and leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void userCenterShowsTheLoggedInUser() {
        LoginActivity login = loginScreen(false);
        logIn(login, null);
        await(login::isFinishing);
        String userId = UserManager.getInstance().getUserId();

        // The user centre loads the profile of the user logged in just before; the await covers
        // that load.
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView id = activity.findViewById(R.id.tvUserId);
        await(() -> id.getText().length() > 0);
        assertEquals("用户ID：" + userId, id.getText().toString());
        // Expected values for a new account on this server: not VIP, 100 gold.
        assertEquals("会员：否", ((TextView) activity.findViewById(R.id.tvVip)).getText().toString());
        assertEquals("金币：100", ((TextView) activity.findViewById(R.id.tvGold)).getText().toString());
    }
}
