/*
 * Registers two fake camera2 cameras with the shadow CameraManager, turns on the camera system
 * features, grants CAMERA and adds an H.264 encoder to the shadow codec list. All of this is set
 * on the current Robolectric application. The camera helper builds the characteristics each camera
 * reports, and await drives both the main looper and the fake clock while waiting.
 */
package com.app;

import static android.hardware.camera2.CameraCharacteristics.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's devices under Robolectric: a back camera "0" with a flash and a front camera "1", the camera
 * features, the CAMERA permission and a video/avc encoder (camera-video's VideoCapture looks one up).
 */
public final class TestCameras {

    public static void install() {
        // Reads the application Robolectric created for the running test, so install has to run
        // inside a test.
        Application app = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The ids are the strings camera2 callers open; only the back camera reports a flash.
        shadowOf(manager).addCamera("0", camera(LENS_FACING_BACK, true));
        shadowOf(manager).addCamera("1", camera(LENS_FACING_FRONT, false));
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The encoder advertises 1920x1080 with the High profile at level 4.2 and surface input.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel42;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("fake.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
    }

    /**
     * Builds the characteristics for one camera: a LIMITED, backward-compatible device with sensor
     * orientation 90 and the same four output sizes in each of three formats.
     */
    private static CameraCharacteristics camera(int facing, boolean flash) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(c);
        s.set(LENS_FACING, facing);
        s.set(SENSOR_ORIENTATION, 90);
        s.set(INFO_SUPPORTED_HARDWARE_LEVEL, INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        s.set(REQUEST_AVAILABLE_CAPABILITIES, new int[]{REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        StreamConfigurationMapBuilder b = StreamConfigurationMapBuilder.newBuilder();
        for (Size z : new Size[]{new Size(1920, 1080), new Size(1280, 720), new Size(640, 480), new Size(320, 240)}) {
            b.addOutputSize(ImageFormat.PRIVATE, z);
            b.addOutputSize(ImageFormat.YUV_420_888, z);
            b.addOutputSize(0x21, z); // HAL BLOB: ImageFormat.JPEG is refused as an unknown internal format
        }
        s.set(SCALER_STREAM_CONFIGURATION_MAP, b.build());
        // Digital zoom is allowed up to 8x.
        s.set(SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        // The AE range counts in the next line's 1/6 steps, so -12 to 12 spans -2 to +2 EV.
        s.set(CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        s.set(CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        s.set(FLASH_INFO_AVAILABLE, flash);
        // The active array matches the largest output size, 1920x1080.
        s.set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1920, 1080));
        s.set(SENSOR_INFO_TIMESTAMP_SOURCE, SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME);
        return c;
    }

    /**
     * Like TestBackend.await, but the fake clock moves on too, so CameraX's delayed messages fire while its own
     * threads run.
     */
    public static void await(BooleanSupplier condition) {
        // Each check first lets 10 ms of fake time pass on the main looper, so the condition is
        // tested after any delayed messages due in that time have run.
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }
}
