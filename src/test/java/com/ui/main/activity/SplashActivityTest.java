/*
 * Launches the splash screen from the package's launcher intent, with the stub backend and the
 * test cameras installed, and checks which screen it hands over to. On the first run only the
 * agreement shows until agree is clicked. Agreeing loads start-up data, such as the agreement URL,
 * and then an image ad whose progress countdown ends, or is skipped, by starting the camera. A
 * failed request, a silent server and a VIP user must all still reach the camera. tearDown
 * destroys the controller and clears the ad config cache so one test's ad does not carry into the
 * next.
 */
package com.ui.main.activity;

import static com.app.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.TestBackend;
import com.app.TestCameras;
import com.app.mier.camera.R;
import com.blankj.utilcode.util.SPUtils;
import com.ui.camera.dialog.AgreeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import app.ads.AdConfigRepository;
import app.core.base.util.user.UserManager;
import app.net.core.RetrofitClient;
import server.StubServer;

/** The splash screen as the host starts it: the launcher intent, with the stub backend and the host's cameras. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The class name every path that succeeds is expected to start.
     */
    private static final String CAMERA = "com.ui.camera.activity.CameraActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Set by launch; tearDown destroys it, so every test must launch at least once.
     */
    private ActivityController<SplashActivity> controller;

    @Before
    public void setUp() throws Exception {
        SPUtils.getInstance().clear();
        server = TestBackend.start();
        TestCameras.install();
    }

    @After
    public void tearDown() {
        controller.destroy();
        AdConfigRepository.clearCache();
        server.stop();
    }

    private SplashActivity launch() {
        // The launcher intent means the test starts the activity the manifest marks as the
        // launcher, with the intent the system would use.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return controller.get();
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, so assertNull(started()) means no navigation yet;
        // each call takes one queued intent off the queue.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsOnlyTheAgreementAndAgreeLoadsTheStartUpThenTheCamera() {
        SplashActivity activity = launch();
        // Ten seconds of fake time pass without agreeing, and no ad countdown or timeout may move
        // on while the agreement is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AgreeDialog dialog = (AgreeDialog) activity.getSupportFragmentManager().findFragmentByTag("AgreeDialog");
        assertNotNull(dialog);
        assertNull(started());
        assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());

        dialog.requireView().findViewById(R.id.agree).performClick();
        // Polls until the start-up data has stored the agreement URL, which is built from the
        // stub's base URL.
        await(() -> !SPUtils.getInstance().getString("user_agreement_url").isEmpty());
        assertEquals(server.baseUrl() + "page/user_agreement.html", SPUtils.getInstance().getString("user_agreement_url"));
        // the image ad's countdown runs out
        await(() -> activity.isFinishing());
        assertEquals(CAMERA, started());
    }

    @Test
    public void laterLaunchesSkipTheAgreementAndShowTheImageAdCountingDown() {
        SPUtils.getInstance().put("isFirstShowAgreement", false);
        SplashActivity activity = launch();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AgreeDialog"));
        ProgressBar progress = activity.findViewById(R.id.skipProgress);
        // Waits until the ad image is set and the countdown has begun.
        await(() -> ((ImageView) activity.findViewById(R.id.adImage)).getDrawable() != null && progress.getProgress() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLayout).getVisibility());
        int first = progress.getProgress();
        // The progress still rising, with nothing started, shows the countdown is running.
        await(() -> progress.getProgress() > first);
        assertNull(started());

        // Clicking the progress bar skips the ad and goes straight to the camera.
        progress.performClick();
        assertEquals(CAMERA, started());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailingOrUnansweredAdRequestStillReachesTheCamera() throws Exception {
        SPUtils.getInstance().put("isFirstShowAgreement", false);
        // With the server stopped, the ad request fails and the splash must still move on to the
        // camera.
        server.stop();
        launch();
        await(() -> controller.get().isFinishing());
        assertEquals(CAMERA, started());

        // a server that never answers: the 5 s timeout of the fake clock
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The socket accepts connections but never answers, and the property points the next
            // launch's requests at it so they hang until the timeout.
            System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            launch();
            // A real-time pause lets the request get under way before the fake clock is advanced.
            Thread.sleep(300);
            // After 4900 ms of fake time nothing has started; the next 100 ms brings the total to
            // 5000 ms, the timeout, and the camera starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertNull(started());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(CAMERA, started());
        }
    }

    @Test
    public void aVipGoesStraightToTheCamera() {
        SPUtils.getInstance().put("isFirstShowAgreement", false);
        // With the VIP flag set, the splash skips the ad, so the ad image never gets a drawable.
        UserManager.getInstance().setVip(1);
        SplashActivity activity = launch();
        await(() -> activity.isFinishing());
        assertEquals(CAMERA, started());
        assertNull(((ImageView) activity.findViewById(R.id.adImage)).getDrawable());
    }

    @Test
    public void theVipButtonOpensTheLoginWhenLoggedOut() {
        SPUtils.getInstance().put("isFirstShowAgreement", false);
        SplashActivity activity = launch();
        // While logged out, the VIP button leads to OneKeyAuthActivity with openVip set to true
        // and finishes the splash.
        activity.findViewById(R.id.vipButton).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ui.user.activity.OneKeyAuthActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("openVip", false));
        assertTrue(activity.isFinishing());
    }
}
