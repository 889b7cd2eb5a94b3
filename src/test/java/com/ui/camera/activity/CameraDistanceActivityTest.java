/*
 * Tests CameraDistanceActivity, which combines a typed height with the phone's pitch to show a
 * distance, under Robolectric with the TestCameras harness and a shadow orientation sensor. open()
 * registers the sensor, if asked, before the activity is created, then waits for the camera to
 * bind. tiltTo() feeds pitch readings to the listeners the screen registered, so it must follow
 * open(true).
 */
package com.ui.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.DialogFragment;

import com.app.TestCameras;
import com.app.TestBackend;
import com.app.mier.camera.R;
import com.blankj.utilcode.util.SPUtils;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The distance screen with the harness's cameras and Robolectric's orientation sensor. */
@RunWith(RobolectricTestRunner.class)
public class CameraDistanceActivityTest {
    /**
     * Set by each open() call and used by tiltTo(); the sensor is created even when it is not
     * registered.
     */
    private SensorManager sensors;
    private Sensor tilt;

    @Before
    public void setUp() {
        TestCameras.install();
        // Clearing the preferences keeps values from an earlier test out of this one.
        SPUtils.getInstance().clear();
    }

    /** Opens the screen, with or without an orientation sensor; with one, waits until the camera is bound. */
    private CameraDistanceActivity open(boolean withSensor) {
        ActivityController<CameraDistanceActivity> c = Robolectric.buildActivity(CameraDistanceActivity.class);
        // c.get() returns the activity before it is created, here used only to reach the
        // SensorManager. The sensor has to be added before setup(), because a screen built without
        // one finishes at once.
        sensors = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        tilt = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        if (withSensor) {
            shadowOf(sensors).addSensor(tilt);
        }
        CameraDistanceActivity a = c.setup().get();
        if (withSensor) {
            RangeSeekBar bar = a.findViewById(R.id.exposureSeekBar);
            // Without a sensor the screen finishes, so the wait for the 0..12 bar, which marks the
            // bound camera, happens only with one.
            TestCameras.await(() -> bar.getMaxProgress() == 12f);
        }
        return a;
    }

    /**
     * values[1] carries the pitch; a pitch of -60 is shown as an angle of 60.00.
     */
    private void tiltTo(float pitch) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(tilt).setValues(new float[]{0, pitch, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private static String text(CameraDistanceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(CameraDistanceActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns the fragment only while its dialog is showing, so a dismissed dialog reads as
        // null.
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    /**
     * The height dialog must be showing after the click; otherwise d is null and the next lines
     * throw.
     */
    private static void enterHeight(CameraDistanceActivity a, String height) {
        a.findViewById(R.id.heightButton).performClick();
        DialogFragment d = dialog(a, "DistanceDialog");
        ((EditText) d.getDialog().findViewById(R.id.heightEdit)).setText(height);
        d.getDialog().findViewById(R.id.confirmButton).performClick();
    }

    private static CameraInfo backCamera(Context context) throws Exception {
        return ProcessCameraProvider.getInstance(context).get().getCameraInfo(CameraSelector.DEFAULT_BACK_CAMERA);
    }

    @Test
    public void opensWithTutorialOnceKeepsScreenOnAndBindsExposureRange() {
        CameraDistanceActivity a = open(true);
        // The tutorial opens by itself on the first open of the screen.
        assertNotNull(dialog(a, "DistanceCourseDialog"));
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // and open() waited for the bound camera's range [-12, 12] to set the bar to 0..12

        assertNull(dialog(open(true), "DistanceCourseDialog"));
        // A second screen opened afterwards skips the tutorial, but the course button still opens
        // it on demand.
        a.findViewById(R.id.courseButton).performClick();
        assertNotNull(dialog(a, "DistanceCourseDialog"));
    }

    @Test
    public void enteringTwoThenTiltingShowsTheDistance() {
        CameraDistanceActivity a = open(true);
        enterHeight(a, "2");
        assertNull(dialog(a, "DistanceDialog"));
        assertEquals("2", text(a, R.id.heightText));

        tiltTo(-60);  // 2 m × tan 60°
        assertEquals("镜头角度：60.00", text(a, R.id.angleText));
        assertEquals("3.46 m", text(a, R.id.distanceText));
        // only every fifth event is shown
        for (int i = 0; i < 4; i++) {
            tiltTo(45);
        }
        assertEquals("3.46 m", text(a, R.id.distanceText));
        // The first reading updated the text, the next four were skipped, and this sixth one shows
        // 2 × tan 45° = 2.00.
        tiltTo(45);
        assertEquals("2.00 m", text(a, R.id.distanceText));
    }

    @Test
    public void aFractionalHeightKeepsItsFraction() {
        CameraDistanceActivity a = open(true);
        enterHeight(a, "1.5");
        // 1.5 × tan 45° = 1.50, so the entered height keeps its decimal part.
        tiltTo(45);
        assertEquals("1.50 m", text(a, R.id.distanceText));
    }

    @Test
    public void heightDialogRefusesAnEmptyEntry() {
        CameraDistanceActivity a = open(true);
        // An empty height is refused with a toast; the dialog stays open and the height label
        // keeps its empty text.
        enterHeight(a, "");
        assertEquals("请输入正确的高度", TestBackend.toastText());
        assertNotNull(dialog(a, "DistanceDialog"));
        assertEquals("", text(a, R.id.heightText));
    }

    @Test
    public void withoutOrientationSensorTheScreenClosesWithAToast() {
        // With no orientation sensor registered, the screen finishes during setup and shows a
        // toast.
        CameraDistanceActivity a = open(false);
        assertTrue(a.isFinishing());
        assertEquals("此手机不支持此功能", TestBackend.toastText());
    }

    @Test
    public void flashExposureAndBack() throws Exception {
        CameraDistanceActivity a = open(true);
        // the camera's state changes on CameraX's thread
        CameraInfo back = backCamera(a);
        a.findViewById(R.id.flashButton).performClick();
        // Comparing through Integer.equals also copes with a torch state that is still null before
        // CameraX's first update.
        TestCameras.await(() -> Integer.valueOf(1).equals(back.getTorchState().getValue()));
        a.findViewById(R.id.flashButton).performClick();
        TestCameras.await(() -> Integer.valueOf(0).equals(back.getTorchState().getValue()));

        // a drag to the middle of the 0..12 bar sets compensation index 6
        RangeSeekBar bar = a.findViewById(R.id.exposureSeekBar);
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        TestCameras.await(() -> back.getExposureState().getExposureCompensationIndex() == 6);

        a.findViewById(R.id.backButton).performClick();
        assertTrue(a.isFinishing());
    }
}
