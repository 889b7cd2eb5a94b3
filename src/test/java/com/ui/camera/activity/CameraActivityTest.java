/*
 * Drives CameraActivity's on-screen controls in Robolectric against the TestBackend stub server
 * and the two cameras TestCameras installs. The tests check labels, dialogs, preferences and the
 * CameraX state that the controls change. Each test calls open(), which builds the screen and
 * blocks until the back camera is bound and the user info has arrived. click() and shown() then
 * idle the main looper, so posted work has landed before the asserts. Timers on RxJava's
 * computation scheduler move only when a test advances the TestScheduler clock.
 */
package com.ui.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.TestBackend;
import com.app.TestCameras;
import com.app.mier.camera.R;
import com.blankj.utilcode.util.SPUtils;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.ads.AdConfigRepository;
import app.common.MediaFiles;
import app.common.SdkInitializer;
import app.core.base.util.user.UserManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.StubServer;

/**
 * The camera screen's controls, through CameraActivity as the app starts it, with the host's two cameras. The
 * capture itself never completes here, so photo saving is driven with a bitmap through saveWatermarkedPhoto.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private StubServer server;
    private CameraActivity activity;
    /**
     * Installed in setUp as every computation scheduler, so such timers fire only when a test
     * calls advanceTimeBy, as with the 5 s exposure-panel timeout.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestCameras.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // This must be in place before open(), since a scheduler the screen takes before the
        // handler is set would run on real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Clearing drops preferences left by an earlier test. With isFirstShowAgreement false the
        // agreement dialog stays shut, and guide state 1 skips the first-run guide; CameraFlowTest
        // shows both appearing otherwise.
        SPUtils.getInstance().clear();
        SPUtils.getInstance().put("isFirstShowAgreement", false);
        SPUtils.getInstance().put("showAdTime", 3600);
        UserManager.getInstance().setGuideState(1);
    }

    @After
    public void tearDown() {
        // Restoring the default schedulers and clearing the cached ad config keeps this test's
        // clock and loadAdConfig result out of the next test.
        RxJavaPlugins.reset();
        AdConfigRepository.clearCache();
        server.stop();
    }

    private void open() {
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        RangeSeekBar exposure = activity.findViewById(R.id.sbExposure);
        // The bar's maximum reaches 12 only once the back camera is bound, because its
        // compensation range [-12, 12] sets the bar to 0..12.
        TestCameras.await(() -> exposure.getMaxProgress() == 12);
        // The user info from the server (a guest here) sets the VIP flag once the screen opens.
        TestBackend.await(() -> SPUtils.getInstance().contains("vip"));
    }

    /**
     * Idling after the click lets dialogs, posted runnables and fragment transactions started by
     * the handler finish before the caller asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True once a fragment with this tag is attached, after idling so a pending show() is
     * committed; it does not check that the dialog window still shows.
     */
    private boolean shown(String dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(dialog) != null;
    }

    /**
     * Blocks on the provider future and keeps the first camera info matching the lens facing;
     * get(0) throws when no installed camera faces that way.
     */
    private static CameraInfo camera(int lensFacing) throws Exception {
        ProcessCameraProvider provider = ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication()).get();
        return new CameraSelector.Builder().requireLensFacing(lensFacing).build()
                .filter(provider.getAvailableCameraInfos()).get(0);
    }

    @Test
    public void zoomStepsByHalfWithinOneToFiftyAndTheLabelShowsOneAndAHalfTimes() throws Exception {
        open();
        // One step up moves the ratio from 1.0 to 1.5, and the label shows 1.5 × 1.5 = 2.25 to one
        // decimal, hence 2.3.
        click(R.id.ivZoomUp);
        assertEquals("2.3", text(R.id.tvZoom));
        CameraInfo back = camera(CameraSelector.LENS_FACING_BACK);
        // The ratio is applied on CameraX's thread, so the check waits for it instead of reading
        // once.
        TestCameras.await(() -> back.getZoomState().getValue().getZoomRatio() == 1.5f);

        // Two steps down from 1.5 end at the lower bound, where the label reads 1.0.
        click(R.id.ivZoomDown);
        click(R.id.ivZoomDown);
        assertEquals("1.0", text(R.id.tvZoom));
        // 80 lies above the top of the range, so the ratio is held at 50 and the label shows 50 ×
        // 1.5 = 75.0.
        activity.setZoomRatio(80);
        assertEquals("75.0", text(R.id.tvZoom));
    }

    @Test
    public void zoomingPastTheHardwareMaximumNeedsVipOrARewardVideoWithinTheHour() {
        // Loading the ad config and initialising the SDKs is what lets the dialog's watch-video
        // button play a reward video.
        TestBackend.loadAdConfig();
        SdkInitializer.initAll();  // as the app does once the agreement is accepted
        open();
        // From 8 the next step passes the hardware maximum, so it is refused and the label stays
        // at 8 × 1.5 = 12.0.
        activity.setZoomRatio(8);
        click(R.id.ivZoomUp);
        assertTrue(shown("OpenVipDialog"));
        assertEquals("12.0", text(R.id.tvZoom));

        View dialog = activity.getSupportFragmentManager().findFragmentByTag("OpenVipDialog").requireView();
        dialog.findViewById(R.id.btn_watch_video).performClick();
        // the stand-in's video shows and closes at once; the zoom steps on 200 ms after it closes
        TestBackend.await(() -> SPUtils.getInstance().contains("currentDayAdZoom"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The refused step goes through after the reward: 8.5 × 1.5 = 12.75, shown as 12.8.
        assertEquals("12.8", text(R.id.tvZoom));
        // Backdating the reward time by 3601 s puts it just outside the one-hour window, so the
        // next step is refused again.
        SPUtils.getInstance().put("currentDayAdZoom", String.valueOf(System.currentTimeMillis() - 3601_000L));
        click(R.id.ivZoomUp);
        assertEquals("12.8", text(R.id.tvZoom));
    }

    @Test
    public void tapToFocusShowsTheRingAndTheExposurePanelForFiveSeconds() {
        open();
        // The preview is the first child of flCamera; a lone ACTION_DOWN at its centre is enough
        // to start focusing.
        ViewGroup preview = activity.findViewById(R.id.flCamera);
        View cameraView = preview.getChildAt(0);
        float x = cameraView.getWidth() / 2f;
        float y = cameraView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        cameraView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewFocus).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llExposure).getVisibility());
        // The hide timer runs on the TestScheduler, so 5 s of clock time fires it, and idling lets
        // its main-thread work run.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.llExposure).getVisibility());
    }

    @Test
    public void theExposureButtonTogglesThePanelAndTheSliderSetsTheCompensation() throws Exception {
        open();
        click(R.id.tvExposure);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llExposure).getVisibility());
        click(R.id.tvExposure);
        assertEquals(View.GONE, activity.findViewById(R.id.llExposure).getVisibility());

        ((RangeSeekBar) activity.findViewById(R.id.sbExposure)).setProgress(6);
        CameraInfo back = camera(CameraSelector.LENS_FACING_BACK);
        // Progress 6 on the 0..12 bar is expected to give compensation index 6, the same number,
        // once CameraX has applied it.
        TestCameras.await(() -> back.getExposureState().getExposureCompensationIndex() == 6);
    }

    @Test
    public void theTorchWorksOnTheBackLensOnlyAndTheLensSwitches() throws Exception {
        open();
        CameraInfo back = camera(CameraSelector.LENS_FACING_BACK);
        click(R.id.ivFlash);
        // In CameraX, torch state 1 is ON and 0 is OFF.
        TestCameras.await(() -> back.getTorchState().getValue() == 1);
        click(R.id.ivFlash);
        TestCameras.await(() -> back.getTorchState().getValue() == 0);

        // The flash is pressed only after the front camera reports OPEN, so the last assert checks
        // that the press left the back torch off rather than racing the switch.
        click(R.id.ivChange);
        CameraInfo front = camera(CameraSelector.LENS_FACING_FRONT);
        TestCameras.await(() -> front.getCameraState().getValue() != null
                && front.getCameraState().getValue().getType() == androidx.camera.core.CameraState.Type.OPEN);
        click(R.id.ivFlash);
        assertEquals(0, (int) back.getTorchState().getValue());
    }

    @Test
    public void nightVisionIsForVipsOthersGetThePopup() {
        open();
        click(R.id.tvFilter);
        assertTrue(shown("OpenVipDialog"));
        // For a non-VIP the tap only opens the VIP dialog, and the nightVision preference stays
        // false.
        assertFalse(SPUtils.getInstance().getBoolean("nightVision", false));

        // The open screen reads the VIP flag at tap time, so setting it locally is enough.
        UserManager.getInstance().setVip(1);
        RangeSeekBar exposure = activity.findViewById(R.id.sbExposure);
        // Night vision raises the slider by 12 / 5 = 2.4 and lowers it by the same amount when
        // switched off, so both checks compare against this starting value.
        float before = exposure.getLeftSeekBar().getProgress();
        click(R.id.tvFilter);
        assertTrue(SPUtils.getInstance().getBoolean("nightVision", false));
        assertEquals(before + 12 / 5f, exposure.getLeftSeekBar().getProgress(), 0.01f);
        click(R.id.tvFilter);
        assertFalse(SPUtils.getInstance().getBoolean("nightVision", true));
        assertEquals(before, exposure.getLeftSeekBar().getProgress(), 0.01f);
    }

    /**
     * Opens the skin dialog and taps the item at that adapter position. The item must already be
     * laid out, because findViewHolderForAdapterPosition gives null for one that isn't.
     */
    private void pickSkin(int index) {
        click(R.id.tvSkin);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("CameraSkinDialog").requireView();
        RecyclerView skins = dialog.findViewById(R.id.rv_skin);
        skins.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skinsZeroToThreeAreFreeOthersNeedVip() {
        open();
        pickSkin(2);
        // The skin image is set asynchronously, so the test waits for ivSkin's drawable before
        // checking that no VIP dialog appeared.
        TestBackend.await(() -> ((ImageView) activity.findViewById(R.id.ivSkin)).getDrawable() != null);
        assertFalse(shown("OpenVipDialog"));

        pickSkin(5);
        assertTrue(shown("OpenVipDialog"));
    }

    @Test
    public void photoAndVideoModesSwitch() {
        open();
        click(R.id.ivTakePhotoSwitch);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llRecordTime).getVisibility());
        click(R.id.ivTakePhotoSwitch);
        assertEquals(View.GONE, activity.findViewById(R.id.llRecordTime).getVisibility());
    }

    /**
     * Switches to video mode and presses the shutter, then gives recording 200 ms of looper time
     * to start. It then moves the TestScheduler by the given seconds, which the record timer
     * counts.
     */
    private void recordFor(int seconds) {
        click(R.id.ivTakePhotoSwitch);
        click(R.id.ivTakePhoto);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordingStopsAfterTwelveSecondsForOthersWithThePopup() {
        open();
        recordFor(5);
        assertEquals("00:00:05", text(R.id.tvRecordTime));
        assertFalse(activity.findViewById(R.id.ivChange).isEnabled());
        // Seven more seconds reach the 12 s limit for a non-VIP: recording stops, the lens switch
        // is enabled again and the VIP dialog opens.
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.ivChange).isEnabled());
        assertTrue(shown("OpenVipDialog"));
    }

    @Test
    public void vipsRecordPastTwelveSeconds() {
        open();
        // With the VIP flag set before recording, 20 s passes the 12 s limit and recording is
        // still running, as the disabled lens switch shows.
        UserManager.getInstance().setVip(1);
        recordFor(20);
        assertEquals("00:00:20", text(R.id.tvRecordTime));
        assertFalse(activity.findViewById(R.id.ivChange).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoIsSavedWithTheWatermarkIntoTheAlbumFolder() {
        open();
        File folder = new File(MediaFiles.getSaveDirectory());
        // Native graphics mode lets the watermark be drawn and the file written for real. Counting
        // files first makes files left by earlier runs irrelevant.
        int before = folder.exists() ? folder.listFiles().length : 0;

        activity.saveWatermarkedPhoto(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888), true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, folder.listFiles().length);
        assertEquals("照片已保存", TestBackend.toastText());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("OpenVipDialog"));
    }
}
