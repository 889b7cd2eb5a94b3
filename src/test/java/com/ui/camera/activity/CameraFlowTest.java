/*
 * Runs CameraActivity from start-up as the app launches it, against the TestBackend stub server
 * and the TestCameras harness. It covers the screen's jobs other than camera controls: first-run
 * agreement and guide, location, the distance gate, album thumbnail, navigation, sign-in and
 * reward gold, banners, back-press exit, update offers and download resumption. Login and VIP
 * purchase go through the real presenters, whose proxy views report callbacks into calls so a test
 * can wait for one by name. Dialogs are found by their class's simple name as fragment tag, and
 * started activities and services are read from the shadow application.
 */
package com.ui.camera.activity;

import static com.app.TestBackend.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.TestBackend;
import com.app.TestCameras;
import com.app.mier.camera.R;
import com.app.mier.camera.service.DownloadAppService;
import com.blankj.utilcode.util.SPUtils;
import com.jaygoo.widget.RangeSeekBar;
import com.mier.common.net.bean.Result;
import com.ui.camera.dialog.AgreeDialog;
import com.ui.camera.dialog.ExitDialog;
import com.ui.camera.dialog.FirstGuideDialog;
import com.ui.camera.dialog.RegisterSuccessDialog;
import com.ui.camera.dialog.SignDialog;
import com.ui.camera.dialog.SignNoLoginDialog;
import com.ui.main.dialog.UpdateDialog;
import com.ui.user.activity.OneKeyAuthActivity;
import com.ui.user.activity.OpenVipActivity;
import com.ui.user.activity.PictureActivity;
import com.ui.user.activity.UserCenterActivity;
import com.ui.user.bean.EventBusLoginBean;
import com.ui.user.bean.User;
import com.ui.user.dialog.OpenVipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import app.ads.AdConfigRepository;
import app.common.MediaFiles;
import app.common.SdkInitializer;
import app.core.base.util.user.UserManager;
import app.user.contract2.LoginContract;
import app.user.contract2.UserCenterContract;
import app.user.presenter2.LoginPresenterImpl;
import app.user.presenter2.UserCenterPresenterImpl;
import server.StubServer;

/** The camera screen's jobs other than its controls, from the start as the app opens it, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class CameraFlowTest {
    private StubServer server;
    private Application app;
    /**
     * Filled through the proxy views from TestBackend.view. The tests wait for a callback's name
     * to appear as a key and read its arguments from the value.
     */
    private final Map<String, Object[]> calls = TestBackend.calls();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestCameras.install();
        app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance().clear();
        // Keeps the agreement dialog away unless a test removes the key. Guide state 1 keeps the
        // first-run guide away unless a test sets it to -1.
        SPUtils.getInstance().put("isFirstShowAgreement", false);
        UserManager.getInstance().setGuideState(1);
    }

    @After
    public void tearDown() {
        AdConfigRepository.clearCache();
        // pendingDownload is static, so it is reset here; otherwise a test that set it would leak
        // into the next.
        com.app.Application.pendingDownload = false;
        server.stop();
    }

    /**
     * A null intent gives a plain launch; the register test passes an intent carrying a loginBean
     * extra.
     */
    private CameraActivity open(Intent intent) {
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private static void awaitCamera(CameraActivity a) {
        RangeSeekBar bar = a.findViewById(R.id.sbExposure);
        TestCameras.await(() -> bar.getMaxProgress() == 12f);
    }

    /**
     * The tag is the dialog class's simple name. The fragment counts only while its dialog is
     * showing, so a dismissed one gives null.
     */
    private static DialogFragment dialog(CameraActivity a, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports the next start,
     * and null means nothing started since the last call.
     */
    private String started() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The gold result dialog once it shows: its text and gold. */
    private static String[] goldDialog() {
        // The gold dialog is a plain Dialog rather than a fragment, so it is found through
        // ShadowDialog once its content view exists.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        View v = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return new String[]{text(v, R.id.tv_content), text(v, R.id.tvGoldNum)};
    }

    /** A new stub user logged in by SMS, stored as the login screen does. */
    @SuppressWarnings("unchecked")
    private void logIn() {
        LoginPresenterImpl p = new LoginPresenterImpl();
        p.attachView(TestBackend.view(LoginContract.LoginView.class, calls));
        String phone = "13800000002";
        p.sendSms(phone);
        await(() -> calls.containsKey("onSmsSent"));
        // The stub reports the code it issued for this phone, so the login completes without a
        // real SMS.
        p.login(phone, server.smsCode(phone));
        await(() -> calls.containsKey("onLoginResult"));
        // The Result passed to onLoginResult holds the new user, whose id is stored so that the
        // screens treat the user as logged in.
        UserManager.getInstance().setUserId(((Result<User>) calls.get("onLoginResult")[0]).getData().getUser_id());
    }

    /** A logged-in user who bought VIP with gold at the stub (the VIP page's goods "0"). */
    private void logInAsVip() {
        logIn();
        // The 1000 gold is credited at the stub before ordering goods "0" with gold. The VIP flag
        // is set locally only after the order callback arrives.
        server.addGold(UserManager.getInstance().getUserId(), 1000);
        UserCenterPresenterImpl p = new UserCenterPresenterImpl();
        p.attachView(TestBackend.view(UserCenterContract.UserCenterView.class, calls));
        p.getVipOrder("0", 0);
        await(() -> calls.containsKey("onVipOrder"));
        UserManager.getInstance().setVip(1);
    }

    @Test
    public void firstRunShowsTheAgreementAndAgreeingBindsTheBackCamera() {
        // Removing the key makes this a first run. The back camera is bound only after Agree is
        // pressed, and the key is then stored as false.
        SPUtils.getInstance().remove("isFirstShowAgreement");
        CameraActivity a = open(null);
        DialogFragment agree = dialog(a, AgreeDialog.class);
        assertNotNull(agree);

        agree.requireView().findViewById(R.id.agree).performClick();

        awaitCamera(a);  // the back camera's compensation range [-12, 12] gives the bar 0..12
        assertFalse(SPUtils.getInstance().getBoolean("isFirstShowAgreement", true));
    }

    @Test
    public void firstGuideThenTheUserInfoGivesALoggedOutUserTheSignInTip() {
        // With guide state -1 the guide shows first, and the sign-in tip stays away until the
        // guide is closed.
        UserManager.getInstance().setGuideState(-1);
        SPUtils.getInstance().put("is_show_tan", "1");
        CameraActivity a = open(null);
        DialogFragment guide = dialog(a, FirstGuideDialog.class);
        assertNotNull(guide);
        assertNull(dialog(a, SignNoLoginDialog.class));

        guide.requireView().findViewById(R.id.btn_guide_done).performClick();

        assertEquals(1, UserManager.getInstance().getGuideState());
        // the user info arrives: a logged-out user gets the "log in for gold" tip
        await(() -> dialog(a, SignNoLoginDialog.class) != null);
        assertNull(dialog(a, SignDialog.class));
    }

    @Test
    public void locationShowsCoordinatesWhenPermittedElseTheOpenButton() {
        CameraActivity a = open(null);
        // Without location permission the open-location button shows, and both coordinates read
        // ----.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvOpenLocation).getVisibility());
        assertEquals("----", text(a.getWindow().getDecorView(), R.id.tvLatitude));
        assertEquals("----", text(a.getWindow().getDecorView(), R.id.tvLongitude));

        // The checks use a second screen, b, created after the permission, the enabled GPS
        // provider and the fix are in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        shadowOf(lm).simulateLocation(here);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity b = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, b.findViewById(R.id.tvOpenLocation).getVisibility());
        // 39.9087° is 39° and 54.522′, shown as 39°54'31"; 116.3975° is 116° and 23.85′, shown as
        // 116°23'51".
        assertEquals("39°54'31\"", text(b.getWindow().getDecorView(), R.id.tvLatitude));
        assertEquals("116°23'51\"", text(b.getWindow().getDecorView(), R.id.tvLongitude));

        // a fix whose latitude is unknown shows only the longitude
        here.setLatitude(Double.MIN_VALUE);
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("----", text(b.getWindow().getDecorView(), R.id.tvLatitude));
        assertEquals("116°23'51\"", text(b.getWindow().getDecorView(), R.id.tvLongitude));

        // leaving the screen stops the updates
        controller.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void distanceNeedsAnOrientationSensorThenVipOrTheVipDialog() {
        TestBackend.loadAdConfig();
        CameraActivity a = open(null);
        awaitCamera(a);
        // No orientation sensor is registered yet, so the tap shows an alert, whose message is
        // read from the latest dialog.
        a.findViewById(R.id.tvDistance).performClick();
        assertEquals("您的手机不支持方向传感器，无法使用测距功能",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added after this screen was created, so the check runs at tap time. A
        // non-VIP then gets the VIP dialog, and no screen starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        a.findViewById(R.id.tvDistance).performClick();
        assertNotNull(dialog(a, OpenVipDialog.class));
        assertNull(started());

        logInAsVip();
        // A fresh screen opened after the VIP purchase starts CameraDistanceActivity instead of
        // showing the dialog.
        CameraActivity b = open(null);
        awaitCamera(b);
        b.findViewById(R.id.tvDistance).performClick();
        assertEquals(CameraDistanceActivity.class.getName(), started());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumOpensThePicturesAndItsThumbnailIsTheNewestFile() throws Exception {
        File dir = new File(MediaFiles.getSaveDirectory());
        dir.mkdirs();
        // The green file gets the later modification time, 3,000,000 ms against 2,000,000 ms, so
        // it is the newest. Native graphics mode makes the JPEG and thumbnail pixels real.
        jpeg(new File(dir, "img_2.jpg"), Color.GREEN, 3_000_000L);
        jpeg(new File(dir, "img_1.jpg"), Color.RED, 2_000_000L);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraActivity a = open(null);
        ImageView album = a.findViewById(R.id.ivAlbum);

        await(() -> album.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) album.getDrawable()).getBitmap();
        // JPEG compression shifts colours slightly, so the centre pixel is tested against
        // thresholds rather than exact values.
        int px = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.green(px) > 200 && Color.red(px) < 50);  // the green file, not the older red one

        album.performClick();
        assertEquals(PictureActivity.class.getName(), started());
    }

    /**
     * Writes a 40 × 40 single-colour JPEG at quality 100, then sets the modification time the
     * thumbnail choice depends on.
     */
    private static void jpeg(File file, int color, long modified) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        file.setLastModified(modified);
    }

    @Test
    public void userButtonOpensLoginOrUserCentreAndNoAdOpensVip() {
        CameraActivity a = open(null);
        // With no user id the user button opens the one-key login. The id is read on each tap, so
        // setting it on the same screen switches the target to the user centre.
        a.findViewById(R.id.tvUserCenter).performClick();
        assertEquals(OneKeyAuthActivity.class.getName(), started());
        a.findViewById(R.id.tv_no_ad).performClick();
        assertEquals(OpenVipActivity.class.getName(), started());

        UserManager.getInstance().setUserId("10001");
        a.findViewById(R.id.tvUserCenter).performClick();
        assertEquals(UserCenterActivity.class.getName(), started());
    }

    @Test
    public void dailySignInForAnUnsignedUserSignsAtTheStubAndShowsTheGold() {
        // After logging in, the user info brings up the sign-in dialog. Pressing sign replaces it
        // with the gold dialog showing 20 gold.
        SPUtils.getInstance().put("is_show_tan", "1");
        logIn();
        CameraActivity a = open(null);
        await(() -> dialog(a, SignDialog.class) != null);

        dialog(a, SignDialog.class).requireView().findViewById(R.id.btn_sign).performClick();

        assertArrayEquals(new String[]{"恭喜你签到成功", "20"}, goldDialog());
        assertNull(dialog(a, SignDialog.class));
    }

    @Test
    public void afterRegisteringTheRewardVideoGivesTheStubsGold() {
        // Reward videos need the loaded ad config and the initialised SDKs.
        TestBackend.loadAdConfig();
        SdkInitializer.initAll();  // as the app does once the agreement is accepted
        logIn();
        // The loginBean extra is what makes the screen show RegisterSuccessDialog at start.
        Intent registered = new Intent().putExtra("loginBean", new EventBusLoginBean(true, true, false, 0, 100, 200));
        CameraActivity a = open(registered);
        DialogFragment reward = dialog(a, RegisterSuccessDialog.class);
        assertNotNull(reward);

        reward.requireView().findViewById(R.id.btn_register_video).performClick();

        assertArrayEquals(new String[]{"恭喜你领取金币成功", "200"}, goldDialog());
    }

    @Test
    public void theBottomAndAfterAMinuteTheTimedBannerShowTheStubsImageExceptForVips() {
        TestBackend.loadAdConfig();
        CameraActivity a = open(null);
        ImageView ad = a.findViewById(R.id.flBottomBannerAd);
        // The bottom banner's image loads asynchronously; the timed banner appears only after 60 s
        // of looper time.
        await(() -> ad.getDrawable() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.flBottomBanner).getVisibility());
        ImageView timed = a.findViewById(R.id.flTimingBannerAd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> timed.getDrawable() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.clTimingBanner).getVisibility());

        // For a VIP, both banners on the second screen stay without images. The timed one need
        // only be non-VISIBLE, so GONE or INVISIBLE both pass.
        logInAsVip();
        CameraActivity b = open(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, b.findViewById(R.id.flBottomBanner).getVisibility());
        assertNull(((ImageView) b.findViewById(R.id.flBottomBannerAd)).getDrawable());
        assertNotEquals(View.VISIBLE, b.findViewById(R.id.clTimingBanner).getVisibility());
        assertNull(((ImageView) b.findViewById(R.id.flTimingBannerAd)).getDrawable());
    }

    @Test
    public void backGivesTheExitDialogButAVipQuitsWithTwoBacksWithin2500Ms() throws InterruptedException {
        CameraActivity a = open(null);
        // A non-VIP's back press opens the exit dialog, and confirming it finishes the screen.
        a.onBackPressed();
        dialog(a, ExitDialog.class).requireView().findViewById(R.id.btn_exit_app_confirm).performClick();
        assertTrue(a.isFinishing());

        logInAsVip();
        CameraActivity b = open(null);
        // For a VIP the first press shows a toast and opens a 2500 ms window for a second press.
        b.onBackPressed();
        assertEquals("再按一次退出程序", TestBackend.toastText());
        Thread.sleep(2600);  // the screen times the presses by the wall clock
        b.onBackPressed();
        // The second press came 2600 ms later, past the window, so it only starts a new one. The
        // third, 2200 ms after that, falls inside the window and finishes the screen.
        assertFalse(b.isFinishing());
        assertNull(dialog(b, ExitDialog.class));
        Thread.sleep(2200);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void resumingOffersTheStubsNewerVersion() {
        // The stub advertises version V99.0.0 with its own download link, and the update dialog is
        // expected once the screen has resumed.
        server.setUpdate(1, "V99.0.0", "新版本", server.downloadUrl());
        CameraActivity a = open(null);
        await(() -> dialog(a, UpdateDialog.class) != null);
    }

    @Test
    public void aPendingDownloadIsResumedTwoSecondsAfterStart() {
        com.app.Application.pendingDownload = true;
        open(null);
        // At 1900 ms no service has started; peekNextStartedService leaves the queue as it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).peekNextStartedService());

        // 200 ms more, 2100 ms in all, passes the 2 s delay. The download service starts with the
        // resume_all_task action, and the static flag is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadAppService.class.getName(), service.getComponent().getClassName());
        assertEquals("resume_all_task", service.getStringExtra("download_action"));
        assertFalse(com.app.Application.pendingDownload);
    }
}
