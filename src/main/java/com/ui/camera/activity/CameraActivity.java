/*
 * Runs the main camera screen: a GL viewfinder fed by CameraX, photo and video capture, zoom past
 * the lens limit by scaling the preview, a night-vision filter, an exposure slider, crosshair
 * skins, a compass and a coordinate readout. initView either shows the agreement dialog or checks
 * camera permission. On grant, bindCamera builds a fresh GLCameraView and binds the CameraX use
 * cases, and initAfterPermission runs the one-time UI and sound setup. Most actions first check
 * isCameraReady, which needs camera, cameraView and the camera permission all present. For non-VIP
 * users, paid features go through one pattern: a preference key holds the last ad time,
 * OpenVipDialog offers a reward ad, and showRewardAd records the time and applies the feature
 * named by that key when the ad closes.
 */
package com.ui.camera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.TorchState;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.utils.Exif;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoCapture;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.Application;
import com.app.mier.camera.R;
import com.app.mier.camera.databinding.CameraActivityBinding;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.base.BaseActivity;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BrightnessUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mier.common.net.bean.Result;
import com.ui.camera.bean.CameraSkin;
import com.ui.camera.dialog.AgreeDialog;
import com.ui.camera.dialog.CameraSkinDialog;
import com.ui.camera.dialog.ExitDialog;
import com.ui.camera.dialog.FirstGuideDialog;
import com.ui.camera.dialog.RegisterSuccessDialog;
import com.ui.camera.dialog.SignDialog;
import com.ui.camera.dialog.SignNoLoginDialog;
import com.ui.camera.view.GLCameraView;
import com.ui.main.bean.AdConfigBean;
import com.ui.main.bean.Sign;
import com.ui.user.bean.EventBusLoginBean;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;
import com.ui.user.dialog.OpenVipDialog;

import app.ads.AdConfigRepository;
import app.ads.BannerAdHelper;
import app.ads.InteractionAdHelper;
import app.ads.RewardAdHelper;
import app.camera.common.CameraConfig;
import app.common.AnalyticsEvents;
import app.common.AppDownloader;
import app.common.BitmapMirror;
import app.common.CoordinateFormatter;
import app.common.DialogUtils;
import app.common.MediaFiles;
import app.common.OrientationSensor;
import app.common.SoundPlayer;
import app.common.TimeFormatter;
import app.common.UpdateChecker;
import app.common.ViewSizer;
import app.core.base.rx.RxSchedulers;
import app.core.base.util.AdTimeUtils;
import app.common.utils.list.ListUtils;
import app.core.base.util.image.ImageLoader;
import app.core.base.util.user.UserManager;
import app.module.common.net.NetworkUtils;
import app.user.contract.UserContract;
import app.module.user.listener.DialogClickListener;
import app.user.presenter.UserPresenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * UserPresenter is the presenter, and the UserContract.View callbacks below (onUserLoaded,
 * onUserInfoLoaded, onUserRefreshed, onSignInLoaded, onGoldLoaded) receive its request results on
 * this screen.
 */
@Route(path = "/camera/CameraActivity")
public class CameraActivity extends BaseActivity<UserPresenter> implements UserContract.View {

    /**
     * Set to true once by initAfterPermission and never reset, so a later rebind in onRestart
     * re-runs camera binding but not the UI setup.
     */
    private boolean initialized;

    // CameraX use cases
    private ImageCapture imageCapture;
    /**
     * Built in startCamera next to imageCapture; if binding all three use cases throws, the camera
     * is bound without it, but the field still holds the instance. Recording in this class goes
     * through cameraView, not through this use case.
     */
    private VideoCapture<Recorder> videoCapture;

    /**
     * Created and started by startLocation, stopped in onDestroy; stays null when location
     * permission was never granted or the constructor threw.
     */
    public LocationClient locationClient = null;
    /**
     * Static, so every instance of the screen shares it; with one thread, queued ImageCapture
     * saves are handled one after another.
     */
    private static final Executor PHOTO_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Writes each received fix into the longitude and latitude text views.
     */
    private LocationListener locationListener = new LocationListener();

    /**
     * Null until startCamera's listener binds the use cases; onRestart clears it so isCameraReady
     * reports false until the rebind completes.
     */
    private Camera camera;

    /**
     * File of the most recently started recording; stopRecording loads it into the album
     * thumbnail.
     */
    private File videoFile;

    /**
     * 协议弹框
     */
    private AgreeDialog agreeDialog = AgreeDialog.newInstance();

    /**
     * Time of the previous back press for VIP users; a second press within 2500 ms of it finishes
     * all activities.
     */
    private long lastBackPressTime;

    /**
     * 屏幕亮度在夜视仪打开前的亮度
     */
    private int brightnessBeforeNightVision;

    /**
     * Replaced by a new instance on every lens switch, so references to an older view must not be
     * kept.
     */
    private GLCameraView cameraView;

    /**
     * 当前是否是夜视功能开启中
     */
    private boolean nightVisionOn;

    /**
     * 曝光调节是否已触发过
     */
    private boolean exposureChangedOnce;

    /**
     * 夜视仪打开前的曝光值
     */
    private float savedExposure;

    /**
     * Shown by checkFirstGuide when the stored guide state is -1; its onGuideDone listener then
     * loads the user info.
     */
    private FirstGuideDialog firstGuideDialog = new FirstGuideDialog();

    /**
     * Inflated in getContentView; every view access in the class goes through it.
     */
    private CameraActivityBinding binding;

    /**
     * 是否获取过VIP信息
     */
    private boolean vipInfoLoaded;

    /**
     * 是否打开广告
     */
    private boolean adEnabled;

    /**
     * 展示广告的时间间隔，默认1
     */
    private int showAdTimeSeconds;

    /**
     * True between startRecording and stopRecording; onStop checks it to end and save a running
     * recording.
     */
    private boolean recording;

    /**
     * One-second ticker that drives the recording clock and stops recording at recordLimitSeconds.
     */
    private Disposable recordTimerSubscription;

    /**
     * Five-second timer that hides the exposure bar; replaced on every scheduleHideTip call.
     */
    private Disposable hideTipSubscription;

    /**
     * Logical zoom kept in [1, 50] by setZoomRatio; it may be larger than the lens maximum, with
     * the rest made up by scaling the preview.
     */
    private float zoomRatio = 1;

    /**
     * Extra scale applied to the GL preview; stays 1 while zoomRatio is within the lens range,
     * e.g. zoomRatio 20 with a lens maximum of 10 gives 2.
     */
    private float previewZoomRatio = 1;

    /**
     * Amount added or removed per zoom button press and per unlocked zoom step.
     */
    private float zoomStep = 0.5F;

    private CameraSkinDialog skinDialog = CameraSkinDialog.newInstance();

    private boolean unusedFlag;

    private int unusedValue;

    /**
     * True when the shutter button takes photos, false when it records; flipped by the mode switch
     * button.
     */
    private boolean photoMode = true;

    /**
     * 退出弹框
     */
    private ExitDialog exitDialog = ExitDialog.newInstance();

    /**
     * 定时banner广告辅助类
     */
    private InteractionAdHelper timingBannerHelper = new InteractionAdHelper();
    /**
     * Created by initSkinBanner and destroyed in onDestroy; null if initView took the agreement
     * branch.
     */
    private BannerAdHelper bannerHelper = null;
    /**
     * Its show and hide swap the image of skin 3; onResume calls hide when a VIP user still sees
     * the bottom banner.
     */
    private BannerAdHelper.BannerAdCallback bannerCallback = null;

    /**
     * 签到弹窗提示，金币数量也对应ui中提示
     * signGoldVideo：广告奖励金币；signGold：普通签到奖励金币
     */
    private int signGoldVideo = 0;
    private int signGold = 0;
    /**
     * 签到弹窗提示
     */
    private SignDialog signDialog;

    /**
     * Comes from the launch intent or the "logInSuccess" event; checkLoginReward consumes it once
     * on the next onResume and clears it.
     */
    private EventBusLoginBean loginEvent;

    /**
     * Cleared when a shot starts and set again in the save callback or on error; while cleared,
     * further shutter taps only show a toast.
     */
    private boolean photoReady = true;

    /**
     * Index into CameraConfig.skinList; skins 0 and 2 keep the full frame when saving, the others
     * crop the photo to the skin area.
     */
    private int skinIndex = 0;

    /**
     * All the sound players are created in initAfterPermission.
     */
    private SoundPlayer soundShutter;
    private SoundPlayer soundExposure;
    private SoundPlayer soundZoom;
    private SoundPlayer soundShooting;
    private SoundPlayer soundSniping;
    private SoundPlayer soundSound01;
    private SoundPlayer soundSound04;
    private SoundPlayer soundSound05;
    private SoundPlayer soundSound08;
    private SoundPlayer soundSound09;
    private SoundPlayer soundSound10;

    private final int NO_LENS = -1;

    /**
     * Toggled by switchLens; the front lens turns the torch button into a no-op and mirrors
     * ImageCapture photos.
     */
    private int lensFacing = CameraSelector.LENS_FACING_BACK;

    /**
     * Handles only message -1, posted by initAfterPermission after fixedDelayMs: it resumes
     * pending downloads once and clears the flag so it cannot run twice. onDestroy removes any
     * pending message.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1 && Application.pendingDownload){
                AppDownloader.resumeAllTasks();
                Application.pendingDownload = false;
            }
        }
    };

    /**
     * 延迟2秒
     */
    private final int fixedDelayMs = 2000;

    /**
     * Set by startRecordTimer before each recording: 12 for a non-VIP user whose ad is due, 7200
     * otherwise.
     */
    private int recordLimitSeconds = 12;

    /**
     * Opens the sign-in dialog only when the activity is not finishing and isSignTipEnabled is
     * true. The senior button loads a reward ad whose onReward fetches gold by reward type; the
     * plain button calls loadSignIn, answered in onSignInLoaded.
     */
    private void showSignDialog() {
        if (!isFinishing() && isSignTipEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putInt("gold", signGoldVideo);
            signDialog = SignDialog.newInstance(bundle);
            signDialog.setListener(new DialogClickListener() {
                @Override
                public void onButtonClick(int btnId) {
                    // The dialog is dismissed before either action, so the ad or result dialog
                    // does not open on top of it.
                    signDialog.dismiss();
                    if (btnId == R.id.btn_sign_senior) {
                        RewardAdHelper rewardAdHelper = new RewardAdHelper(CameraActivity.this);
                        rewardAdHelper.setCallback(new RewardAdHelper.RewardAdCallback() {
                            @Override
                            public void onAdReady(String adAction) {
                                RewardAdHelper.RewardAdCallback.super.onAdReady(adAction);
                            }

                            @Override
                            public void onAdError(String adAction, int errorCode) {
                                RewardAdHelper.RewardAdCallback.super.onAdError(adAction, errorCode);
                            }

                            @Override
                            public void onAdLoaded(String adAction, boolean isPreload) {
                                RewardAdHelper.RewardAdCallback.super.onAdLoaded(adAction, isPreload);
                            }

                            @Override
                            public void onReward(String adAction, String rewardType) {
                                LogUtils.e("onReward", adAction + "  , rewardType: " + rewardType);
                                presenter.fetchGoldByType(rewardType);
                            }

                            @Override
                            public void onAdClose() {
                                RewardAdHelper.RewardAdCallback.super.onAdClose();
                            }
                        });
                        // Reward type "8" comes back through fetchGoldByType to onGoldLoaded,
                        // which then shows the sign-in success text.
                        rewardAdHelper.loadRewardAd("signPopVideo", "8");
                    } else if (btnId == R.id.btn_sign) {
                        presenter.loadSignIn();
                    }
                }
            });
            signDialog.showDialog(getSupportFragmentManager());
        }
    }


    /**
     * 5秒后自动隐藏曝光调节栏
     */
    private void scheduleHideTip() {
        // Disposing the running timer first keeps only one pending hide, so every call restarts
        // the five-second window.
        cancelHideTip();
        hideTipSubscription = Observable.timer(5L, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                binding.llExposure.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        if (!isCameraReady()) {
            return;
        }
        // Lens switching and mode switching stay disabled for the whole recording and are enabled
        // again in stopRecording.
        recording = true;
        binding.ivChange.setEnabled(false);
        binding.ivTakePhotoSwitch.setEnabled(false);
        // The timer also decides recordLimitSeconds, so it must start before any limit is
        // enforced.
        startRecordTimer();
        videoFile = MediaFiles.createVideoFile();
        // The recording is sized to the screen, not to a camera resolution.
        cameraView.startRecording(videoFile.getAbsolutePath(), ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    /**
     * Chooses the length limit and then ticks once per second from 0. Example: a non-VIP user
     * whose ad is due gets recordLimitSeconds 12, ticks 0 to 11 are emitted, and tick 11 stops
     * recording about 11 seconds in and may offer the VIP dialog.
     */
    private void startRecordTimer() {
        cancelRecordTimer();
        // Read once when recording starts; the tick handler uses this same value when the limit is
        // reached.
        String lastAdTime = SPUtils.getInstance().getString("currentDayAdRecordVideo");
        if (UserManager.getInstance().isVip() || !AdTimeUtils.isAdDue(AdTimeUtils.parse(lastAdTime), showAdTimeSeconds)) {
            recordLimitSeconds = 7200;
        } else {
            recordLimitSeconds = 12;
        }
        recordTimerSubscription = Observable.intervalRange(0L, recordLimitSeconds, 0L, 1L, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // The last tick of the range ends the recording instead of updating the clock.
                if (((recordLimitSeconds - 1) == aLong.intValue())) {
                    stopRecording(false);
                    if (!UserManager.getInstance().isVip()) {
                        AnalyticsEvents.recordEvent("member_video", "会员视频弹框");
                        // The VIP offer needs ads on, the ad due, and a network; otherwise
                        // recording just stops.
                        if (adEnabled && AdTimeUtils.isAdDue(AdTimeUtils.parse(lastAdTime), showAdTimeSeconds)) {
                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                OpenVipDialog.newInstance("currentDayAdRecordVideo", CameraConfig.VipPopup.RECORD_VIDEO)
                                        .setListener(new OpenVipDialog.OnRewardListener() {
                                            @Override
                                            public void onReward(String action) {
                                                showRewardAd(action);
                                            }
                                        })
                                        .showDialog(getSupportFragmentManager());
                                // 统计弹窗量
                                presenter.showPopup(CameraConfig.VipPopup.RECORD_VIDEO);
                            }
                        }
                    }
                } else {
                    // The red dot blinks by alternating visibility between even and odd seconds.
                    if (aLong % 2 == 0) {
                        binding.viewRecordDot.setVisibility(View.VISIBLE);
                    } else {
                        binding.viewRecordDot.setVisibility(View.INVISIBLE);
                    }
                    binding.tvRecordTime.setText(TimeFormatter.format(aLong.intValue()));
                }
            }
        });
    }

    private void cancelHideTip() {
        if (hideTipSubscription != null) {
            hideTipSubscription.dispose();
        }
    }

    private void cancelRecordTimer() {
        if (recordTimerSubscription != null) {
            recordTimerSubscription.dispose();
        }
    }

    /**
     * Reads the torch state from the camera's LiveData and requests the opposite, updating the
     * flash icon to match. The front lens is skipped.
     */
    @SuppressLint("RestrictedApi")
    private void toggleTorch() {
        if (!isCameraReady()) {
            return;
        }
        if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            return;
        }
        if (TorchState.ON == camera.getCameraInfo().getTorchState().getValue()) {
            camera.getCameraControl().enableTorch(false);
            binding.ivFlash.setImageResource(R.mipmap.camera_flash_off);
        } else {
            camera.getCameraControl().enableTorch(true);
            binding.ivFlash.setImageResource(R.mipmap.camera_flash_on);
        }
    }

    /**
     * Picks a capture path after the guards: above the lens maximum (the preview is being scaled)
     * or with night vision on it takes a snapshot from cameraView, otherwise a full-quality
     * ImageCapture shot to a file.
     */
    private void takePhotoOrCapture() {
        if (!isCameraReady()) {
            return;
        }
        if (!photoReady) {
            ToastUtils.showShort("正在保存图片");
            return;
        }
        photoReady = false;
        if (camera == null) {
            return;
        }
        if (UserManager.getInstance().isSoundEnabled()) {
            soundShutter.play();
        }
        // Vibration on shutter is on unless the "switchVibrate" preference is false.
        boolean isVibrate = SPUtils.getInstance().getBoolean("switchVibrate", true);
        if (isVibrate) {
            VibrateUtils.vibrate(100);
        }
        // Read from the zoom LiveData each time, since the maximum depends on the bound lens.
        ZoomState currentZoomState = camera.getCameraInfo().getZoomState().getValue();
        float maxZoom = currentZoomState.getMaxZoomRatio();
        if (zoomRatio > maxZoom || nightVisionOn) {
            takeGlPhoto();
        } else {
            takePhotoToFile();
        }
    }

    /**
     * Saves the shot to a cache file, decodes it, rotates it by the EXIF rotation, mirrors it for
     * the front lens and passes it to saveWatermarkedPhoto, which runs on PHOTO_EXECUTOR here.
     */
    private void takePhotoToFile() {
        final File tempFile = new File(getCacheDir(), System.currentTimeMillis() + ",jpg");
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(tempFile).build();
        // Every shot is saved on the one photo thread, so onImageSaved runs off the main thread.
        // UI work inside it goes through ViewUtils.runOnUiThread.
        imageCapture.takePicture(outputFileOptions, PHOTO_EXECUTOR, new ImageCapture.OnImageSavedCallback() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                // photoReady is restored before decoding, so the next shot can be queued while
                // this one is still being processed.
                photoReady = true;
                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                if (bitmap == null) {
                    return;
                }
                Bitmap matrixBitmap = null;
                try {
                    // Rotation pivots at (0, 0) and the last argument asks ImageUtils to recycle
                    // the source; if reading EXIF fails, the unrotated bitmap is kept.
                    matrixBitmap = ImageUtils.rotate(bitmap, Exif.createFromFile(tempFile).getRotation(), 0f, 0f, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (matrixBitmap != null) {
                    bitmap = matrixBitmap;
                }
                // Front-lens shots are mirrored before saving; a null mirror result drops the
                // shot.
                if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                    bitmap = BitmapMirror.mirror(bitmap);
                    if (bitmap == null) {
                        return;
                    }
                    saveWatermarkedPhoto(bitmap, true);
                } else {
                    saveWatermarkedPhoto(bitmap, true);
                }
                tempFile.delete();

            }

            @Override
            public void onError(@NonNull ImageCaptureException e) {
                // Resetting the flag on error keeps the shutter usable after a failed capture.
                photoReady = true;
            }
        });
    }

    /**
     * 通过GLSurfaceView截图，获取图片，进行保存
     */
    private void takeGlPhoto() {
        if (!isCameraReady()) {
            return;
        }
        cameraView.captureBitmap(new GLCameraView.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                photoReady = true;
                saveWatermarkedPhoto(bitmap, false);
            }
        });
    }

    /**
     * Splits zoomRatio between lens and preview: the lens gets min(zoomRatio, max) and the preview
     * gets zoomRatio / max above that. Example: max 10 and zoomRatio 20 give lens 10 and preview
     * scale 2. Display text is zoomRatio for values up to 1 and zoomRatio times 1.5 above, so 2.0
     * shows "3.0".
     */
    private void applyZoomRatio() {
        if (!isCameraReady()) {
            return;
        }
        try {
            ZoomState currentZoomState = camera.getCameraInfo().getZoomState().getValue();
            float maxZoom = currentZoomState.getMaxZoomRatio();
            if (zoomRatio > maxZoom) {
                // When already at the lens maximum, no new zoom request is sent.
                if (camera.getCameraInfo().getZoomState().getValue().getZoomRatio() != maxZoom) {
                    camera.getCameraControl().setZoomRatio(maxZoom);
                }
            } else {
                camera.getCameraControl().setZoomRatio(zoomRatio);
            }
            if (zoomRatio <= maxZoom) {
                previewZoomRatio = 1;
            } else {
                // 应用预览放大
                previewZoomRatio = zoomRatio / maxZoom;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraView.setScale(previewZoomRatio);
        float virtualZoom = zoomRatio;

        if (virtualZoom <= 1f) {
            binding.tvZoom.setText(String.format(Locale.US, "%.1f", virtualZoom));
        } else {
            binding.tvZoom.setText(String.format(Locale.US, "%.1f", virtualZoom * 1.5));
        }
    }

    /**
     * VIP users exit with two presses within 2.5 seconds; others get the exit dialog, opened only
     * if it is not already added.
     */
    @Override
    public void onBackPressed() {
        if (UserManager.getInstance().isVip()) {
            if (System.currentTimeMillis() - lastBackPressTime > 2500) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityUtils.finishAllActivities();
            }
        } else {
            if (!exitDialog.isAdded()) {
                exitDialog.showDialog(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivTakePhoto:
                if (!isCameraReady()) {
                    showCameraPermissionDialog();
                    return;
                }
                // Both photo and video need storage permission; the rationale callback asks again
                // without showing anything.
                PermissionUtils.permission(PermissionConstants.STORAGE).rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                }).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (photoMode) {
                            AnalyticsEvents.recordEvent("takephoto_button", "拍照");
                            takePhotoOrCapture();
                        } else {
                            AnalyticsEvents.recordEvent("video_button", "录像按钮");
                            requestMicAndRecord();
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("请检查存储权限是否正常开启");
                    }
                }).request();
                break;
            case R.id.ivZoomUp:
                // 添加放大逻辑，放大倍率0.5
                UserManager.getInstance().isSoundEnabled();
                HashMap<String, Object> map = new HashMap<>();
                map.put("focus_big", "放大");
                AnalyticsEvents.recordEventWithParams("focus_button", map);
                if (!isCameraReady()) {
                    showCameraPermissionDialog();
                    return;
                }
                // Below the lens maximum zoom-up is free. At or above it, VIP users zoom on,
                // non-VIP users get the zoom offer, and with VIP status not yet loaded a
                // logged-out user gets the offer while a logged-in user triggers loadUserInfo(1),
                // finished in onUserInfoLoaded.
                if (zoomRatio < 0f) {
                    setZoomRatio(zoomRatio + zoomStep);
                    return;
                }
                if (zoomRatio >= camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio()) {
                    if (vipInfoLoaded) {
                        if (UserManager.getInstance().isVip()) {
                            setZoomRatio(zoomRatio + zoomStep);
                        } else {
                            showZoomVipDialog();
                        }
                    } else {
                        if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                            showZoomVipDialog();
                        } else {
                            presenter.loadUserInfo(1);
                        }
                    }
                } else {
                    setZoomRatio(zoomRatio + zoomStep);
                }
                break;
            case R.id.ivZoomDown:
                // 缩小逻辑，缩小倍率0.5
                UserManager.getInstance().isSoundEnabled();
                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("focus_small", "缩小");
                AnalyticsEvents.recordEventWithParams("focus_button", map1);
                if (!isCameraReady()) {
                    showCameraPermissionDialog();
                    return;
                }
                // setZoomRatio clamps the result to 1, so zoom-down stops at 1.
                setZoomRatio(zoomRatio - zoomStep);
                break;
            case R.id.ivTakePhotoSwitch:
                AnalyticsEvents.recordEvent("switch_button", "切换按钮");
                // Icons and the record clock are switched before photoMode flips, so the branch
                // reads the old mode.
                if (photoMode) {
                    binding.ivTakePhoto.setImageResource(R.mipmap.camera_record_video_n);
                    binding.ivTakePhotoSwitch.setImageResource(R.mipmap.camera_record_video_switch);
                    binding.llRecordTime.setVisibility(View.VISIBLE);
                } else {
                    binding.ivTakePhoto.setImageResource(R.mipmap.camera_take_photo_n);
                    binding.ivTakePhotoSwitch.setImageResource(R.mipmap.camera_take_photo_switch);
                    binding.llRecordTime.setVisibility(View.GONE);
                }
                photoMode = !photoMode;
                break;
            case R.id.ivFlash:
                // 闪光灯功能
                AnalyticsEvents.recordEvent("flashlight_button", "闪光灯");
                toggleTorch();
                break;
            case R.id.tvDistance:
                // Distance measuring needs an orientation sensor; without one an alert is shown
                // and nothing else runs.
                SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                if (defaultSensor == null) {
                    DialogUtils.showAlertDialog("您的手机不支持方向传感器，无法使用测距功能", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    return;
                }
                if (!isCameraReady()) {
                    showCameraPermissionDialog();
                    return;
                }
                AnalyticsEvents.recordEvent("range_button", "测距按钮");
                // VIP users open the distance screen directly; others pass the same ad check as
                // the other paid features, keyed by "currentDayAdDistance".
                if (UserManager.getInstance().isVip()) {
                    ARouter.getInstance().build("/camera/CameraDistanceActivity").navigation();
                } else {
                    String lastAdTime = SPUtils.getInstance().getString("currentDayAdDistance");
                    if (adEnabled && AdTimeUtils.isAdDue(AdTimeUtils.parse(lastAdTime), showAdTimeSeconds)) {
                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            OpenVipDialog.newInstance("currentDayAdDistance", CameraConfig.VipPopup.DISTANCE)
                                    .setListener(new OpenVipDialog.OnRewardListener() {
                                        @Override
                                        public void onReward(String action) {
                                            showRewardAd(action);
                                        }
                                    }).showDialog(getSupportFragmentManager());
                            // 统计弹窗量
                            presenter.showPopup(CameraConfig.VipPopup.DISTANCE);
                        }
                    } else {
                        ARouter.getInstance().build("/camera/CameraDistanceActivity").navigation();
                    }
                }
                break;
            case R.id.ivChange:
                // 镜头销毁，重新创建
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    AnalyticsEvents.recordEvent("reversal_button", "镜头反转");
                    switchLens();
                }
                break;
            case R.id.ivOpenFire:
                // 选择当前皮肤的声音播放
                playSkinSound();
                break;
            case R.id.tvExposure:
                AnalyticsEvents.recordEvent("brightness_button", "首页亮度按钮");
                // 曝光调节设置
                if (!isCameraReady()) {
                    showCameraPermissionDialog();
                    return;
                }
                // The exposure button toggles the bar; opening it starts the five-second
                // auto-hide.
                if (binding.llExposure.getVisibility() == View.VISIBLE) {
                    binding.llExposure.setVisibility(View.GONE);
                } else {
                    binding.llExposure.setVisibility(View.VISIBLE);
                    scheduleHideTip();
                }
                break;
            case R.id.tvSkin:
                AnalyticsEvents.recordEvent("telescope_button", "瞄准镜");
                // 选择皮肤
                skinDialog.dismiss();
                skinDialog.showDialog(getSupportFragmentManager());
                break;
            case R.id.tvUserCenter:
                // 进入登录页或个人中心
                AnalyticsEvents.recordEvent("person_button", "首页_个人中心");
                // Without a token the user goes to the login screen, otherwise to the user center.
                if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                    ARouter.getInstance().build("/user/OneKeyAuthActivity").navigation();
                } else {
                    ARouter.getInstance().build("/user/UserCenterActivity").navigation();
                }
                break;
            case R.id.tv_no_ad:
                ARouter.getInstance().build("/user/OpenVipActivity").navigation();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing message -1 keeps the delayed download resume from running after the screen is
        // gone.
        messageHandler.removeMessages(-1);
        super.onDestroy();
        timingBannerHelper.destroy();
        cancelRecordTimer();
        OrientationSensor.getInstance().stop();
        if (bannerHelper != null) {
            bannerHelper.destroy();
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        // The ad config cache is cleared with the screen, so the next screen reads it again.
        AdConfigRepository.clearCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GL rendering pauses with the activity and resumes in onResume.
        if (isCameraReady()) {
            cameraView.setPaused(true);
        }
        timingBannerHelper.setDestroyed(true);
    }

    /**
     * When camera permission is held, the old Camera is dropped and the use cases are bound again
     * with the current zoom; initAfterPermission returns early on this path.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            camera = null;
            requestCameraPermission(false, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCameraReady()) {
            cameraView.setPaused(false);
        }
        timingBannerHelper.setDestroyed(false);
        UpdateChecker.getInstance().update(false);
        OrientationSensor.getInstance().start();
        // Restores the saved night-vision state for VIP users each time the screen returns.
        applyNightVisionSetting();
        // Shows a pending registration or sign-in dialog from a recent login.
        checkLoginReward();
        // A user who became VIP while away has the bottom banner hidden and skin 3 switched back
        // to its regular image.
        if (UserManager.getInstance().isVip()) {
            if (binding.flBottomBanner.getVisibility() == View.VISIBLE) {
                binding.flBottomBanner.setVisibility(View.GONE);
                if (bannerCallback != null) {
                    bannerCallback.hide();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        timingBannerHelper.setDestroyed(true);
        OrientationSensor.getInstance().stop();
        // Recording that is still running when the screen stops is ended with save set to true.
        if (recording) {
            stopRecording(true);
        }
        if (isCameraReady()) {
            cameraView.onPause();
        }
    }

    /**
     * Undoes enableNightVision: clears the color filter, persists the off state, and restores the
     * saved exposure and window brightness.
     */
    private void disableNightVision() {
        if (!isCameraReady()) {
            return;
        }
        nightVisionOn = false;
        cameraView.clearColorScale();
        AnalyticsEvents.recordEvent("filter_button", "夜视仪 关");
        binding.tvFilter.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.camera_filter_off, 0, 0);
        SPUtils.getInstance().put("nightVision", false);
        setExposureProgress(savedExposure);
        setWindowBrightness(brightnessBeforeNightVision);
    }

    /**
     * Turns on the green-only filter, persists the on state, raises exposure by a fifth of the
     * slider range and sets full window brightness. Example: slider max 10 and current 3 give 5,
     * clamped to the range.
     */
    private void enableNightVision() {
        if (!isCameraReady()) {
            return;
        }

        nightVisionOn = true;
        cameraView.keepGreenOnly();
        AnalyticsEvents.recordEvent("filter_button", "夜视仪 开");
        binding.tvFilter.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.camera_filter_on, 0, 0);
        SPUtils.getInstance().put("nightVision", true);

        // The exposure is saved before raising it, so disableNightVision can put it back.
        savedExposure = binding.sbExposure.getLeftSeekBar().getProgress();
        setExposureProgress(savedExposure + (binding.sbExposure.getMaxProgress() / 5f));

        // The system brightness is saved before overriding, so disableNightVision can restore it.
        brightnessBeforeNightVision = BrightnessUtils.getBrightness();

        // 255 becomes 1.0f in setWindowBrightness, the brightest window setting.
        setWindowBrightness(255);

        // The exposure bar is shown so the raised value is visible; it hides after five seconds.
        binding.llExposure.setVisibility(View.VISIBLE);
        scheduleHideTip();
    }

    /**
     * Plays the fire sound of the current skin: skins 3 and 6 share the sniping sound, and skins 0
     * and 2, which hide the fire button in applySkin, play nothing.
     */
    private void playSkinSound() {
        if (skinIndex == 1) {
            soundSound01.play();
        } else if (skinIndex == 3) {
            soundSniping.play();
        } else if (skinIndex == 4) {
            soundSound04.play();
        } else if (skinIndex == 5) {
            soundSound05.play();
        } else if (skinIndex == 6) {
            soundSniping.play();
        } else if (skinIndex == 7) {
            soundShooting.play();
        } else if (skinIndex == 8) {
            soundSound08.play();
        } else if (skinIndex == 9) {
            soundSound09.play();
        } else if (skinIndex == 10) {
            soundSound10.play();
        }
    }

    /**
     * 单击录像按钮事件
     */
    private void onShutterTap() {
        if (!isCameraReady()) {
            return;
        }

        if (recording) {
            stopRecording(false);
            if (!UserManager.getInstance().isVip()) {
                AnalyticsEvents.recordEvent("member_video", "会员视频弹框");
                String lastAdTime = SPUtils.getInstance().getString("currentDayAdRecordVideo");
                if (adEnabled && AdTimeUtils.isAdDue(AdTimeUtils.parse(lastAdTime), showAdTimeSeconds)) {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        OpenVipDialog.newInstance("currentDayAdRecordVideo", CameraConfig.VipPopup.RECORD_VIDEO)
                                .setListener(new OpenVipDialog.OnRewardListener() {
                                    @Override
                                    public void onReward(String action) {
                                        showRewardAd(action);
                                    }
                                })
                                .showDialog(getSupportFragmentManager());
                        // 统计弹窗量
                        presenter.showPopup(CameraConfig.VipPopup.RECORD_VIDEO);
                    }
                }
            }
        } else {
            startRecording();
        }
    }

    /**
     * Lists .jpg and .mp4 files in the save directory, sorts them newest first and shows the first
     * as the album thumbnail; with no files the thumbnail is left as it is.
     */
    private void refreshLatestMedia() {
        List<File> files = FileUtils.listFilesInDirWithFilter(MediaFiles.getSaveDirectory(), new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".jpg")
                        || pathname.getName().endsWith(".mp4");
            }
        });
        if (ListUtils.getSize(files) > 0) {
            // Orders files by descending last-modified time so index 0 is the newest.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() == o2.lastModified()) {
                        return 0;
                    }
                    if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            ImageLoader.load(files.get(0), binding.ivAlbum);
        }
    }

    /**
     * 再次请求相机权限
     */
    private void retryCameraPermission() {
        requestCameraPermission(true, false);
    }

    /**
     * Sizes the top spacer to the screen height beyond 1920 px; dp2px(0) is 0. Example: a 2340 px
     * screen gets 420 px, a 1920 px screen gets 0.
     */
    private void adjustPreviewHeight() {
        // 计算屏幕高度
        int height = ScreenUtils.getScreenHeight();
        int defaultHeight = SizeUtils.dp2px(0);
        int delta = 0;
        if (height > 1920) {
            delta = height - 1920;
        }
        ViewSizer.setHeight(binding.viewTop, defaultHeight + delta);
    }

    /**
     * 相机权限申请完后要做的事情
     */
    private void initAfterPermission() {
        // Guards the one-time setup, because the permission grant, the denial and the initView
        // paths can each call this method.
        if (initialized) {
            return;
        }
        initialized = true;
        // 刷新图片
        refreshLatestMedia();
        // 设置广告开关
        AdConfigBean.AdListBean rewardVideoBean = AdConfigRepository.findAdListBean(AdConfigRepository.adPlacementKey);
        // A missing placement config counts as ads enabled.
        adEnabled = rewardVideoBean == null || rewardVideoBean.isShow();
        showAdTimeSeconds = SPUtils.getInstance().getInt("showAdTime", 1);
        // 播放器初始化
        soundShutter = new SoundPlayer("sound/takePhoto.mp3");
        soundExposure = new SoundPlayer("sound/exposure.wav");
        soundZoom = new SoundPlayer("sound/zoom.mp3");
        soundShooting = new SoundPlayer("sound/Shooting.mp3");
        soundSniping = new SoundPlayer("sound/Sniping.mp3");
        soundSound01 = new SoundPlayer("sound/Sound_01.mp3");
        soundSound04 = new SoundPlayer("sound/Sound_04.mp3");
        soundSound05 = new SoundPlayer("sound/Sound_05.mp3");
        soundSound08 = new SoundPlayer("sound/Sound_08.mp3");
        soundSound09 = new SoundPlayer("sound/Sound_09.mp3");
        soundSound10 = new SoundPlayer("sound/Sound_10.mp3");

        // 导入字体, 初始化
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Digital.ttf");
        binding.tvZoom.setTypeface(typeface);
        binding.tvZoomLabel.setTypeface(typeface);
        binding.tvRecordTime.setTypeface(typeface);
        binding.tvLatitudeLabel.setTypeface(typeface);
        binding.tvLatitude.setTypeface(typeface);
        binding.tvLongitudeLabel.setTypeface(typeface);
        binding.tvLongitude.setTypeface(typeface);

        adjustPreviewHeight();
        binding.sbExposure.setIndicatorTextDecimalFormat("0.0X");
        binding.ivZoomUp.setIntervalTime(80l);
        binding.ivZoomDown.setIntervalTime(80l);

        if (getIntent() != null) {
            // A login result passed in the intent is kept for checkLoginReward on the next
            // onResume.
            loginEvent = getIntent().getParcelableExtra("loginBean");
        }

        // Each orientation reading is passed to the compass view.
        OrientationSensor.getInstance().setCallback(new OrientationSensor.OrientationCallback() {
            @Override
            public void onOrientationChanged(int orientation) {
                binding.compassView.setValue(orientation, 0f, 460f, 1);
            }
        });

        // Either shows the first-run guide or loads user info for the sign-in flow.
        checkFirstGuide();

        // Both observers are tied to this activity's lifecycle: a login event waits in loginEvent,
        // and a deleted picture refreshes the thumbnail.
        LiveEventBus.get("logInSuccess", EventBusLoginBean.class)
                .observe(this, new Observer<EventBusLoginBean>() {
                    @Override
                    public void onChanged(EventBusLoginBean eventBusLoginBean) {
                        loginEvent = eventBusLoginBean;
                    }
                });
        LiveEventBus.get("delPic", Integer.class)
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer position) {
                        refreshLatestMedia();
                    }
                });

        // 初始化底部定时广告
        initTimingBanner();

        // 延迟2秒发送消息
        messageHandler.sendEmptyMessageDelayed(-1,fixedDelayMs);
    }

    /**
     * Chooses the ad key by the displayed zoom, zoomRatio times 1.5, so each tier tracks its own
     * last ad time. Example: zoomRatio 20 shows 30 and uses "currentDayAdZoom30"; zoomRatio 40
     * shows 60 and uses "currentDayAdZoom60".
     */
    private void showZoomVipDialog() {
        AnalyticsEvents.recordEvent("member_large", "会员放大弹框");
        if (zoomRatio * 1.5 >= 60) {
            showZoomAd("currentDayAdZoom60");
        } else if (zoomRatio * 1.5 >= 30) {
            showZoomAd("currentDayAdZoom30");
        } else {
            showZoomAd("currentDayAdZoom");
        }
    }

    /**
     * 初始化底部banner
     */
    private void initSkinBanner() {
        bannerHelper = new BannerAdHelper();
        bannerCallback = new BannerAdHelper.BannerAdCallback() {
            @Override
            public void show() {
                if (CameraConfig.skinList == null || CameraConfig.skinList.size() <= 3) {
                    return;
                }
                CameraConfig.skinList.get(3).setSkinOriginal(R.mipmap.camera_main_pre3_small);
                if (skinIndex == 3) {
                    ImageLoader.load(CameraConfig.skinList.get(3).getSkinOriginal(), binding.ivSkin);
                }
            }

            @Override
            public void hide() {
                if (CameraConfig.skinList == null || CameraConfig.skinList.size() <= 3) {
                    return;
                }
                CameraConfig.skinList.get(3).setSkinOriginal(R.mipmap.camera_main_pre3);
                if (skinIndex == 3) {
                    ImageLoader.load(CameraConfig.skinList.get(3).getSkinOriginal(), binding.ivSkin);
                }
            }
        };
        bannerHelper.setCallback(bannerCallback);
        bannerHelper.loadAd(this, "indexBottom"
                , binding.flBottomBanner, binding.flBottomBannerAd);
    }

    /**
     * The positive button requests camera permission again with the settings prompt; the negative
     * button only closes the dialog.
     */
    private void showCameraPermissionDialog() {
        DialogUtils.showPermissionRationaleDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retryCameraPermission();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Runs only for a successful login with a token. Registration takes priority and shows the
     * register reward; otherwise an unsigned user gets the sign dialog if none is visible.
     * loginEvent is then cleared, so each login triggers this once.
     */
    private void checkLoginReward() {
        if (loginEvent != null && loginEvent.isLoginSuccess && !TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            if (loginEvent.isRegister) {
                showRegisterSuccess(loginEvent.registerGold, loginEvent.registerGoldVideo);
            } else if (!loginEvent.isSigned) {
                if (signDialog == null || signDialog.isHidden()) {
                    showSignDialog();
                }
            }
            loginEvent = null;
        }
    }

    /**
     * Guide state -1 shows the guide, whose completion loads user info; any other state loads it
     * directly, and onUserLoaded handles the result.
     */
    private void checkFirstGuide() {
        if (UserManager.getInstance().getGuideState() == -1) {
            firstGuideDialog.showDialog(getSupportFragmentManager());
        } else {
            presenter.loadUserInfo(0);
        }
    }

    /**
     * 初始化定时出现底部下沉banner
     */
    private void initTimingBanner() {
        timingBannerHelper.scheduleAd("timingBanner", this, binding.flTimingBanner, binding.flTimingBannerAd, binding.clTimingBanner);
    }

    /**
     * Ends the recording with the given save flag, resets the clock and dot, and unlocks lens and
     * mode switching. The saved toast appears whether or not save is true.
     */
    private void stopRecording(boolean save) {
        if (!isCameraReady()) {
            return;
        }
        recording = false;
        cancelRecordTimer();
        cameraView.stopRecording(save);
        binding.tvRecordTime.setText("00:00:00");
        binding.viewRecordDot.setVisibility(View.VISIBLE);
        ToastUtils.showShort("视频已保存");
        binding.ivChange.setEnabled(true);
        binding.ivTakePhotoSwitch.setEnabled(true);
        if (videoFile != null) {
            // The thumbnail of the video is loaded 500 ms after stopping.
            ViewUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.load(videoFile, binding.ivAlbum);
                }
            }, 500);
        }
    }

    /**
     * Asks for the microphone. On grant onShutterTap runs after 200 ms; a permanent denial offers
     * app settings, and a plain denial offers to ask again through this same method.
     */
    private void requestMicAndRecord() {
        PermissionUtils.permission(PermissionConstants.MICROPHONE).rationale((activity, request) -> request.again(true)).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // 延迟开始录像
                ViewUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onShutterTap();
                    }
                }, 200);
                LogUtils.e("camera", "permissionsGranted->" + permissionsGranted.size());
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                LogUtils.e("camera", "permissionsDeniedForever->" + permissionsDeniedForever.size());
                LogUtils.e("camera", "permissionsDenied->" + permissionsDenied.size());
                if (CollectionUtils.isNotEmpty(permissionsDeniedForever)) {
                    DialogUtils.showPermissionForeverDeniedDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else if (CollectionUtils.isNotEmpty(permissionsDenied)) {
                    DialogUtils.showPermissionRationaleDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestMicAndRecord();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

        }).request();
    }

    /**
     * 应用夜视仪设置
     */
    private void applyNightVisionSetting() {
        // Only VIP users get the persisted night-vision state; brightness is read first so a
        // following disable restores the current value.
        if (UserManager.getInstance().isVip()) {
            boolean oldValue = SPUtils.getInstance().getBoolean("nightVision", false);
            brightnessBeforeNightVision = BrightnessUtils.getBrightness();
            if (oldValue) {
                enableNightVision();
            } else {
                disableNightVision();
            }
        }
    }

    /**
     * 初始化相机的view
     */
    private void initCameraView() {
        cameraView = new GLCameraView(this, lensFacing);
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handleFocusTouch(event);
                }
                return false;
            }
        });
        binding.flCamera.removeAllViews();
        binding.flCamera.addView(cameraView);
    }

    /**
     * Ready means both the view and the bound camera exist and the camera permission is still
     * granted, so revoking it in settings makes actions fall back to the permission dialog.
     */
    private boolean isCameraReady() {
        if (cameraView == null || camera == null) {
            return false;
        }
        return PermissionUtils.isGranted(Manifest.permission.CAMERA);
    }

    /**
     * Only the preference value "1" enables the sign prompts; a missing value counts as "0".
     */
    private boolean isSignTipEnabled() {
        return "1".equals(SPUtils.getInstance().getString("is_show_tan", "0"));
    }

    /**
     * Flips the lens and rebinds on a new view with restoreZoom true, so the zoom carries over to
     * the new lens.
     */
    private void switchLens() {
        if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        } else {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }
        initCameraView();
        startCamera(true);
    }

    private void startLocation() {
        // Privacy consent is set on the location library before the client is built; if the
        // constructor throws, locationClient stays as it was and location is skipped.
        LocationClient.setAgreePrivacy(true);
        try {
            locationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locationClient != null) {
            //注册监听函数
            locationClient.registerLocationListener(locationListener);
            //开始定位
            locationClient.start();
        }
    }

    @Override
    public void initListeners() {
        binding.tvOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location permission is asked only on tap; on grant the button hides and updates
                // start, and a denial leaves the placeholders.
                PermissionUtils.permission(PermissionConstants.LOCATION).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        binding.tvOpenLocation.setVisibility(View.GONE);
                        startLocation();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                    }
                }).request();
            }
        });
        // 新手向导弹框
        firstGuideDialog.setListener(new FirstGuideDialog.GuideListener() {
            @Override
            public void onGuideDone() {
                presenter.loadUserInfo(0);
            }
        });
        // 管理协议弹窗
        agreeDialog.setListener(new AgreeDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                // Accepting the agreement stores it, so later launches skip the dialog, and goes
                // straight to the camera permission request.
                SPUtils.getInstance().put("isFirstShowAgreement", false);
                requestCameraPermission(false, false);
            }
        });

        // 夜视仪开关
        binding.tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCameraReady()) {
                    showCameraPermissionDialog();
                    return;
                }
                // VIP users toggle freely. Non-VIP users can always turn night vision off; turning
                // it on shows the VIP offer when ads are on, the "currentDayAdFilter" ad is due
                // and a network exists, and otherwise just turns it on.
                if (UserManager.getInstance().isVip()) {
                    if (nightVisionOn) {
                        disableNightVision();
                    } else {
                        enableNightVision();
                    }
                } else {
                    if (nightVisionOn) {
                        disableNightVision();
                        return;
                    }
                    String lastAdTime = SPUtils.getInstance().getString("currentDayAdFilter");
                    if (adEnabled && AdTimeUtils.isAdDue(AdTimeUtils.parse(lastAdTime), showAdTimeSeconds)) {
                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            OpenVipDialog.newInstance("currentDayAdFilter", CameraConfig.VipPopup.NIGHT_VISION).setListener(new OpenVipDialog.OnRewardListener() {
                                @Override
                                public void onReward(String action) {
                                    showRewardAd(action);
                                }
                            }).showDialog(getSupportFragmentManager());
                            // 统计弹窗量
                            presenter.showPopup(CameraConfig.VipPopup.NIGHT_VISION);
                        }
                    } else {
                        if (nightVisionOn) {
                            disableNightVision();
                        } else {
                            enableNightVision();
                        }
                    }
                }
            }
        });
        // 曝光调整
        binding.sbExposure.setOnRangeChangedListener(new OnRangeChangedListener() {

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                scheduleHideTip();

                if (!isCameraReady()) {
                    return;
                }

                // The slider's left value is truncated to an int and used as the exposure
                // compensation index.
                camera.getCameraControl().setExposureCompensationIndex((int) leftValue);
                // No sound on the first change or when returning to savedExposure; other changes
                // play it if sound is enabled.
                if (savedExposure == leftValue || !exposureChangedOnce) {
                    exposureChangedOnce = true;
                } else {
                    if (UserManager.getInstance().isSoundEnabled()) {
                        soundExposure.play();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        // <editor-fold desc="准心界面，皮肤选择">
        skinDialog.setListener(new CameraSkinDialog.OnSkinSelectListener() {
            @Override
            public void onSkinSelected(int index) {
                // Indexes up to 3 are free for everyone. Higher ones for non-VIP users use a
                // per-skin ad key, "currentDayAdSkin_" plus the index, so each skin tracks its own
                // last ad time.
                CameraSkin skin = CameraConfig.skinList.get(index);
                if (skin == null) {
                    return;
                }
                if (UserManager.getInstance().isVip()) {
                    // 选择皮肤
                    skinIndex = index;
                    applySkin(skinIndex);
                } else {
                    if (index > 3) {
                        AnalyticsEvents.recordEvent("member_shot", "会员瞄准镜弹框");

                        String lastAdTime = SPUtils.getInstance().getString("currentDayAdSkin_" + index);
                        if (adEnabled && AdTimeUtils.isAdDue(AdTimeUtils.parse(lastAdTime), showAdTimeSeconds)) {
                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                OpenVipDialog.newInstance("currentDayAdSkin_" + index, CameraConfig.VipPopup.SKIN)
                                        .setListener(new OpenVipDialog.OnRewardListener() {

                                            @Override
                                            public void onReward(String action) {
                                                // skinIndex is set before the ad shows, so onAdClose
                                                // in showRewardAd applies this skin.
                                                skinIndex = index;
                                                showRewardAd(action);
                                            }
                                        })
                                        .showDialog(getSupportFragmentManager());
                                // 统计弹窗量
                                presenter.showPopup(CameraConfig.VipPopup.SKIN);
                            }
                        } else {
                            skinIndex = index;
                            applySkin(skinIndex);
                        }
                    } else {
                        skinIndex = index;
                        applySkin(skinIndex);
                    }
                }
            }
        });
        // </editor-fold>

        binding.ivOpenFire.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press plays the same skin sound as a tap and consumes the event.
                playSkinSound();
                return true;
            }
        });

        // <editor-fold desc="打开图册">
        binding.ivAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the album needs storage permission, requested again without a rationale
                // screen.
                PermissionUtils.permission(PermissionConstants.STORAGE).rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                }).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        ARouter.getInstance().build("/user/PictureActivity").navigation();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("打开相册失败，请检查权限是否正常开启");
                    }
                }).request();
            }
        });
        // </editor-fold>

        binding.ivZoomUp.setOnClickListener(this);
        binding.ivZoomDown.setOnClickListener(this);
        binding.tvNoAd.setOnClickListener(this);
        binding.tvUserCenter.setOnClickListener(this);
        binding.ivFlash.setOnClickListener(this);
        binding.ivTakePhoto.setOnClickListener(this);
        binding.ivChange.setOnClickListener(this);
        binding.tvDistance.setOnClickListener(this);
        binding.ivTakePhotoSwitch.setOnClickListener(this);
        binding.tvExposure.setOnClickListener(this);
        binding.ivOpenFire.setOnClickListener(this);
        binding.tvSkin.setOnClickListener(this);

        //exitDialog点击监听
        exitDialog.setListener(new DialogClickListener() {
            @Override
            public void onButtonClick(int btnId) {
                // Confirm finishes every activity; cancel only closes the dialog.
                if (btnId == R.id.btn_exit_app_confirm) {
                    ActivityUtils.finishAllActivities();
                } else if (btnId == R.id.btn_exit_app_cancel) {
                    //取消退出程序
                    exitDialog.dismiss();
                }
            }
        });

    }

    /**
     * A successful sign-in shows signGold from the last onUserLoaded; a failure shows the server
     * message only when it is not empty.
     */
    @Override
    public void onSignInLoaded(Result<Sign> result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            DialogUtils.showGoldResultDialog(this, signGold, "恭喜你签到成功");
        } else {
            if (!TextUtils.isEmpty(result.getMessage())) {
                DialogUtils.showGoldResultDialog(this, 0, result.getMessage());
            }
        }
    }

    @Override
    protected View getContentView() {
        // The binding is created here and the root view is returned as the content view.
        binding = CameraActivityBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initPresenter() {
        presenter = new UserPresenter();
    }

    /**
     * Answers the zoom-up request made before VIP status was known. On the first successful load
     * it finishes that zoom step: VIP 1 zooms at once, anything else shows the zoom offer with the
     * base key. Later loads only update the VIP flag.
     */
    @Override
    public void onUserInfoLoaded(Result<User> result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            User user = result.getData();
            if (user != null) {
                UserManager.getInstance().setVip(user.getVip());
                if (!vipInfoLoaded) {
                    if (user.getVip() == 1) {
                        // 已是会员，直接放大
                        setZoomRatio(zoomRatio + zoomStep);
                    } else {
                        AnalyticsEvents.recordEvent("member_large", "会员放大弹框");
                        showZoomAd("currentDayAdZoom");
                    }
                }
                vipInfoLoaded = true;
            }
        }
    }

    @Override
    protected void initView() {
        // Until the agreement is accepted, only the agreement dialog is shown. Camera, location
        // and the banner are set up after onAgree.
        if (SPUtils.getInstance().getBoolean("isFirstShowAgreement", true)) {
            agreeDialog.showDialog(getSupportFragmentManager());
        } else {
            // 检查相机权限是否被授权
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                bindCamera(false);
                initAfterPermission();
            } else {
                // The permission prompt is shown at most once per calendar day; after that the UI
                // is set up without a camera and a toast asks the user to check the permission.
                boolean hasThisDateRequested = TimeUtils.isToday(SPUtils.getInstance().getLong("getCameraPermission"));
                if (hasThisDateRequested) {
                    initAfterPermission();
                    ToastUtils.showLong("请检查相机权限是否正常开启");
                } else {
                    // When the system would show a rationale, meaning an earlier denial, no prompt
                    // is shown and the UI starts without a camera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        initAfterPermission();
                        ToastUtils.showLong("请检查相机权限是否正常开启");
                    } else {
                        DialogUtils.showTwoButtonDialog(getResources().getString(R.string.permission_apply), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCameraPermission(false, false);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initAfterPermission();
                                ToastUtils.showLong("请检查相机权限是否正常开启");
                            }
                        });
                    }
                    // The prompt time is stored after deciding, so the once-per-day check applies
                    // from the next launch.
                    SPUtils.getInstance().put("getCameraPermission", System.currentTimeMillis());
                }
            }

            // With neither fine nor coarse location granted, the coordinates show placeholders and
            // the open-location button appears.
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                    && !PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                binding.tvOpenLocation.setVisibility(View.VISIBLE);
                binding.tvLongitude.setText("----");
                binding.tvLatitude.setText("----");
            } else {
                // 位置权限获取成功,打开查询模块
                startLocation();
            }

            // 初始化底部banner
            initSkinBanner();
        }
    }

    /**
     * 相机权限申请成功后的操作
     *
     * @param restoreZoom 绑定后是否恢复当前缩放倍率
     */
    private void bindCamera(boolean restoreZoom) {
        initCameraView();
        startCamera(restoreZoom);
    }

    /**
     * 绑定相机用例
     *
     * @param restoreZoom 绑定后是否恢复当前缩放倍率
     */
    private void startCamera(boolean restoreZoom) {
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(new Runnable() {
            @Override
            @SuppressLint("RestrictedApi")
            public void run() {
                try {
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                    // Set up the view finder use case to display camera preview
                    Preview preview = new Preview.Builder().build();

                    // Set up the capture use case to allow users to take photos
                    imageCapture = new ImageCapture.Builder()
                            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build();
                    videoCapture = VideoCapture.withOutput(new Recorder.Builder().build());
                    // Choose the camera by requiring a lens facing
                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(lensFacing)
                            .build();

                    // Attach use cases to the camera with the same lifecycle owner
                    cameraProvider.unbindAll();

                    cameraView.setPreview(preview);
                    try {
                        camera = cameraProvider.bindToLifecycle(
                                CameraActivity.this, cameraSelector,
                                preview, imageCapture, videoCapture);
                    } catch (Exception e) {
                        e.printStackTrace();
                        camera = cameraProvider.bindToLifecycle(CameraActivity.this, cameraSelector,
                                preview, imageCapture);
                    }

                    // Restoring re-applies the kept zoomRatio to the new camera, including any
                    // preview scale beyond its maximum.
                    if (restoreZoom) {
                        setZoomRatio(zoomRatio);
                    }

                    Integer maxExposure = camera.getCameraInfo().getExposureState().getExposureCompensationRange().getUpper();
                    // The slider runs from 0 to the camera's upper compensation bound, so negative
                    // compensation is not offered; without a positive bound the slider range is
                    // left as it is.
                    if (maxExposure != null && maxExposure > 0) {
                        binding.sbExposure.setRange(0, maxExposure);
                    }

                    setExposureProgress(camera.getCameraInfo().getExposureState().getExposureCompensationIndex());
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @Override
    protected void setLoading(boolean isLoading) {
        // The loading indicator is always hidden, whatever the requested state.
        super.setLoading(false);
        // hide loading process
    }

    /**
     * Lays out the screen for a skin: skin 2 collapses the top spacer to 1 px, skins 1 and 3 black
     * it out, all but skin 0 get a black bottom bar, and skins 0 and 2 hide the fire button. It
     * then logs the choice, loads the skin image and closes the skin dialog.
     */
    private void applySkin(int index) {
        if (index == 2) {
            ViewSizer.setHeight(binding.viewTop, 1);
        } else {
            adjustPreviewHeight();
        }

        if (index == 1 || index == 3) {
            binding.viewTop.setBackgroundColor(ColorUtils.getColor(R.color.colorBlack));
        } else {
            binding.viewTop.setBackgroundColor(Color.TRANSPARENT);
        }

        if (index == 0) {
            binding.llBottom.setBackgroundColor(Color.TRANSPARENT);
        } else {
            binding.llBottom.setBackgroundColor(ColorUtils.getColor(R.color.colorBlack));
        }

        if (index == 0 || index == 2) {
            binding.ivOpenFire.setVisibility(View.GONE);
        } else {
            binding.ivOpenFire.setVisibility(View.VISIBLE);
        }

        AnalyticsEvents.recordEvent("telescope_button", CameraConfig.skinList.get(index).getDec());
        ImageLoader.load(CameraConfig.skinList.get(index).getSkinOriginal(), binding.ivSkin);

        skinDialog.dismiss();
    }

    /**
     * Clamps to the slider's range before setting it. Example: range 0 to 12 and a request of 15
     * sets 12.
     */
    private void setExposureProgress(float progress) {
        float min = binding.sbExposure.getMinProgress();
        float max = binding.sbExposure.getMaxProgress();
        if (progress < min) {
            progress = min;
        }
        if (progress > max) {
            progress = max;
        }
        binding.sbExposure.setProgress(progress);
    }

    /**
     * Stores the gold amounts for the sign dialogs and updates VIP status. Logged-out users get
     * the registration-gold prompt; logged-in users who have not signed today get the sign dialog,
     * unless the intent carried a successful login, which checkLoginReward handles instead.
     */
    @Override
    public void onUserLoaded(Result<User> result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            User user = result.getData();
            if (user != null) {
                signGoldVideo = user.getSignGoldVideo();
                signGold = user.getSignGold();
                UserManager.getInstance().setVip(user.getVip());
                if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    // 用户未登录
                    if (!isFinishing() && isSignTipEnabled()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("gold", user.getRegisterGold());
                        SignNoLoginDialog.newInstance(bundle).showDialog(getSupportFragmentManager());
                    }
                } else {
                    // 用户已登录，检查当前是否可进行每日签到
                    int isSign = user.getIsSign();
                    if (isSign == 0) {
                        EventBusLoginBean loginBean = null;
                        if (getIntent() != null) {
                            loginBean = getIntent().getParcelableExtra("loginBean");
                        }
                        if (loginBean == null || !loginBean.isLoginSuccess) {
                            showSignDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reward type "8" comes from the sign-in ad and shows the sign-in text; other types, such as
     * "7" from the registration dialog, show the general gold text.
     */
    @Override
    public void onGoldLoaded(Result<UserGoldBean> result, String rewardType) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            int gold = result.getData() != null ? result.getData().getAddGold() : 0;
            DialogUtils.showGoldResultDialog(this, gold, "8".equals(rewardType) ? "恭喜你签到成功" : "恭喜你领取金币成功");
        } else {
            if (!TextUtils.isEmpty(result.getMessage())) {
                DialogUtils.showGoldResultDialog(this, 0, result.getMessage());
            }
        }
    }

    @Override
    protected void setupWindow(Bundle savedInstanceState) {
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Both grant and denial run initAfterPermission, so the UI is set up even without a camera;
     * only a grant binds it. With showSettingsDialog true, a permanent denial leads to a dialog
     * with a link to app settings; every other denial shows a toast.
     */
    private void requestCameraPermission(boolean showSettingsDialog, boolean restoreZoom) {
        PermissionUtils.permission(PermissionConstants.CAMERA)
                .rationale((activity, request) -> request.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        bindCamera(restoreZoom);
                        initAfterPermission();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        initAfterPermission();
                        if (CollectionUtils.isNotEmpty(permissionsDeniedForever) && showSettingsDialog) {
                            DialogUtils.showConfirmDialog(getResources().getString(R.string.permission_denied_forever_message_camera), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PermissionUtils.launchAppDetailsSettings();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            ToastUtils.showLong("请检查相机权限是否正常开启");
                        }
                    }
                })
                .request();
    }

    /**
     * action is the preference key of the feature being unlocked. A non-preload load stores the
     * current time under it, restarting that feature's ad interval, and onAdClose applies the
     * feature 200 ms later. onReward does nothing here, so the unlock depends only on the close
     * callback.
     */
    private void showRewardAd(String action) {
        RewardAdHelper rewardAdHelper = new RewardAdHelper(this);
        rewardAdHelper.setCallback(new RewardAdHelper.RewardAdCallback() {
            @Override
            public void onAdLoaded(String adAction, boolean isPreload) {
                if (!TextUtils.isEmpty(adAction)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("reward_load", adAction);
                    AnalyticsEvents.recordEventWithParams("ad_request", map);
                }
                if (!isPreload) {
                    SPUtils.getInstance().put(action, AdTimeUtils.now());
                }
            }

            @Override
            public void onReward(String adAction, String rewardType) {

            }

            @Override
            public void onAdReady(String adAction) {
                if (!TextUtils.isEmpty(adAction)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("reward_cached", adAction);
                    AnalyticsEvents.recordEventWithParams("ad_request", map);
                }
            }

            @Override
            public void onAdClose() {
                ViewUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skin keys carry the index as a suffix, so a prefix match covers every
                        // skin; skinIndex was already set in the skin listener.
                        if (action.startsWith("currentDayAdSkin")) {
                            applySkin(skinIndex);
                        } else if ("currentDayAdFilter".equals(action)) {
                            if (nightVisionOn) {
                                disableNightVision();
                            } else {
                                enableNightVision();
                            }
                        } else if ("currentDayAdDistance".equals(action)) {
                            ARouter.getInstance().build("/camera/CameraDistanceActivity").navigation();
                        } else if ("currentDayAdZoom".equals(action)
                                || "currentDayAdZoom30".equals(action)
                                || "currentDayAdZoom60".equals(action)) {
                            // All zoom tiers unlock the same single zoom step.
                            setZoomRatio(zoomRatio + zoomStep);
                        }
                    }
                }, 200);
            }

            @Override
            public void onAdError(String adAction, int errorCode) {
                if (!TextUtils.isEmpty(adAction)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("reward_error", adAction + " code:" + errorCode);
                    AnalyticsEvents.recordEventWithParams("ad_request", map);
                }
            }
        });
        // Every feature unlock uses the same ad placement; action only decides what happens on
        // close.
        rewardAdHelper.loadRewardAd(AdConfigRepository.adPlacementKey, "");
    }

    @Override
    public void onUserRefreshed(Result<User> result) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            User user = result.getData();
            if (user != null) {
                // Only the VIP flag is refreshed here; nothing else on the screen changes.
                UserManager.getInstance().setVip(user.getVip());
            }
        }
    }

    /**
     * 处理手指点击聚焦逻辑
     *
     * @param event 事件
     */
    private void handleFocusTouch(MotionEvent event) {
        if (!isCameraReady()) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            float x = event.getRawX();
            float y = event.getRawY();

            /*
             * fix the focus ring overflow problem
             */
            float orFocusSize = (float) binding.viewFocus.getWidth() / 2;
            float minCenterY = binding.llTop.getHeight() + orFocusSize;
            float maxCenterY = binding.llBottom.getY() + binding.llControls.getPaddingTop() + binding.ivZoomDown.getPaddingTop() - orFocusSize;

            /*
             * ignore touches out of range
             */
            if (y < minCenterY) {
                return;
            } else if (y > maxCenterY)  {
                return;
            } else {
                if (x < orFocusSize) {
                    x = orFocusSize;
                }
                if (y < minCenterY) {
                    y = minCenterY;
                }
                if (x > cameraView.getWidth() - orFocusSize) {
                    x = cameraView.getWidth() - orFocusSize;
                }
                if (y > maxCenterY) {
                    y = maxCenterY;
                }
            }
            showFocusRing(x - orFocusSize, y - orFocusSize);

            binding.llExposure.setVisibility(View.VISIBLE);
            scheduleHideTip();

            // The metering point is built from raw screen coordinates against the size of
            // cameraView.
            SurfaceOrientedMeteringPointFactory factory = new SurfaceOrientedMeteringPointFactory(cameraView.getWidth(), cameraView.getHeight());
            // Create a MeteringPoint from the tap coordinates
            MeteringPoint point = factory.createPoint(x, y);
            FocusMeteringAction action = new FocusMeteringAction.Builder(
                    point, FocusMeteringAction.FLAG_AF
            ).setAutoCancelDuration(5, TimeUnit.SECONDS).build();

            // Trigger the focus and metering. The method returns a ListenableFuture since the operation is asynchronous.
            ListenableFuture future = camera.getCameraControl().startFocusAndMetering(action);
            // The focus result is not used; the listener is empty.
            future.addListener(() -> {
            }, ContextCompat.getMainExecutor(this));
        }
    }

    /**
     * When ads are on, the ad for this key is due and a network exists, shows the zoom VIP offer
     * and counts the popup; with no network nothing happens. When ads are off or the ad is not
     * due, one zoom step is applied at once.
     */
    private void showZoomAd(String action) {
        String lastAdTime = SPUtils.getInstance().getString(action);
        if (adEnabled && AdTimeUtils.isAdDue(AdTimeUtils.parse(lastAdTime), showAdTimeSeconds)) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                OpenVipDialog.newInstance(action, CameraConfig.VipPopup.ZOOM)
                        .setListener(new OpenVipDialog.OnRewardListener() {
                            @Override
                            public void onReward(String action) {
                                showRewardAd(action);
                            }
                        })
                        .showDialog(getSupportFragmentManager());
                presenter.showPopup(CameraConfig.VipPopup.ZOOM);
            }
        } else {
            setZoomRatio(zoomRatio + zoomStep);
        }
    }

    /**
     * 显示对焦框
     */
    private void showFocusRing(float x, float y) {
        binding.viewFocus.setX(x);
        binding.viewFocus.setY(y);
        if (binding.viewFocus.getVisibility() != View.VISIBLE) {
            binding.viewFocus.setVisibility(View.VISIBLE);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_camera_focus);
        binding.viewFocus.setAnimation(animation);
        binding.viewFocus.startAnimation(animation);
    }

    /**
     * 设置当前页面的亮度
     *
     * @param brightness 亮度
     */
    public void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (brightness == -1) {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            layoutParams.screenBrightness = brightness / 255.0f;
        }
        window.setAttributes(layoutParams);
    }

    /**
     * Composes and stores the final photo. Skins 0 and 2 keep the whole frame with only the bottom
     * watermark; other skins crop to the skin area, draw the skin scaled to the crop, then add the
     * watermark. The thumbnail update is posted to the UI thread because this can run on
     * PHOTO_EXECUTOR.
     */
    public void saveWatermarkedPhoto(Bitmap origin, boolean fromImageCapture) {
        if (origin == null) {
            return;
        }

        final File photoFile = MediaFiles.createImageFile();

        boolean saved;
        if (skinIndex == 0 || skinIndex == 2) {
            Bitmap overlay = ImageUtils.getBitmap(R.mipmap.camera_warter_bottom);
            origin = ImageUtils.addImageWatermark(origin, overlay, 0, origin.getHeight() - overlay.getHeight(), 255);
            saved = ImageUtils.save(origin, photoFile, Bitmap.CompressFormat.JPEG);
        } else {
            int bannerHeight = 0;
            // 底部横幅广告占用的高度
            if (binding.flBottomBanner.getVisibility() != View.GONE) {
                bannerHeight = binding.flBottomBanner.getHeight();
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            int bitmapWidth = origin.getWidth();
            if (screenWidth > bitmapWidth) {
                screenWidth = bitmapWidth;
            }
            if (fromImageCapture) {
                int bitmapHeight = origin.getHeight();
                // ImageCapture output is in camera pixels, so view heights are scaled by bitmap
                // height over the camera container height. Example: bitmap 4000 tall, container
                // 2000 gives ratio 2; a 100 px top spacer becomes topY 200 and a 1500 px skin
                // becomes 3000, within the 3800 px remaining.
                float ratio = (float) bitmapHeight / binding.flCamera.getHeight();
                int topY = (int) (binding.viewTop.getHeight() * ratio);
                int scaleHeight = (int) (binding.ivSkin.getHeight() * ratio);
                int remainingHeight = bitmapHeight - topY;
                origin = ImageUtils.clip(origin, 0, topY, bitmapWidth, Math.min(scaleHeight, remainingHeight));
            } else {
                int topHeight = binding.viewTop.getHeight();

                // GL snapshots use screen pixels: the crop starts below the top spacer and leaves
                // out 160 dp of controls and the bottom banner height when shown.
                origin = ImageUtils.clip(origin, 0, topHeight, screenWidth, ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(160) - topHeight - bannerHeight);
            }
            Bitmap skin = ImageUtils.getBitmap(CameraConfig.skinList.get(skinIndex).getSkinOriginal());
            // The skin is stretched to the crop size so it covers the whole saved image.
            skin = ImageUtils.scale(skin, origin.getWidth(), origin.getHeight());
            Bitmap originSkin = ImageUtils.addImageWatermark(origin, skin, 0, 0, 255);
            Bitmap overlay = ImageUtils.getBitmap(R.mipmap.camera_warter_bottom);
            originSkin = ImageUtils.addImageWatermark(originSkin, overlay, 0, originSkin.getHeight() - overlay.getHeight(), 255);
            saved = ImageUtils.save(originSkin, photoFile, Bitmap.CompressFormat.JPEG);
        }

        // 刷新相册缩略图
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.load(photoFile, binding.ivAlbum);
            }
        });

        // Only a saved file is added to the media store and announced with a toast; the thumbnail
        // is loaded either way.
        if (saved) {
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), photoFile.getAbsolutePath(), photoFile.getName(), "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ToastUtils.showShort("照片已保存");
        }

        // Logged-in users get the photo task reported to the server.
        if (!StringUtils.isEmpty(UserManager.getInstance().getToken())) {
            presenter.photographMission();
        }
    }

    /**
     * Clamps the request to [1, 50] before applying it. Example: 50.5 becomes 50 and 0.5 becomes
     * 1. previewZoomRatio is overwritten right after by applyZoomRatio.
     */
    public void setZoomRatio(float ratio) {
        if (!isCameraReady()) {
            return;
        }
        zoomRatio = ratio;
        if (ratio > 50f) {
            zoomRatio = 50f;
        } else if (ratio < 1f) {
            zoomRatio = 1;
        }
        previewZoomRatio = zoomRatio;
        applyZoomRatio();
    }

    /**
     * Shows the registration reward dialog unless finishing; its button closes it and loads a
     * reward ad with type "7", whose reward fetches gold and reaches onGoldLoaded.
     */
    private void showRegisterSuccess(int gold, int rewardGold) {
        if (isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("registerGold", gold);
        bundle.putInt("registerGoldVideo", rewardGold);
        RegisterSuccessDialog registerSuccessDialog = RegisterSuccessDialog.newInstance(bundle);
        registerSuccessDialog.setListener(new DialogClickListener() {
            @Override
            public void onButtonClick(int btnId) {
                registerSuccessDialog.dismiss();
                RewardAdHelper rewardAdHelper = new RewardAdHelper(CameraActivity.this);
                rewardAdHelper.setCallback(new RewardAdHelper.RewardAdCallback() {
                    @Override
                    public void onAdReady(String adAction) {
                        RewardAdHelper.RewardAdCallback.super.onAdReady(adAction);
                    }

                    @Override
                    public void onAdError(String adAction, int errorCode) {
                        RewardAdHelper.RewardAdCallback.super.onAdError(adAction, errorCode);
                    }

                    @Override
                    public void onAdLoaded(String adAction, boolean isPreload) {
                        RewardAdHelper.RewardAdCallback.super.onAdLoaded(adAction, isPreload);
                    }

                    @Override
                    public void onReward(String adAction, String rewardType) {
                        LogUtils.e("onReward", adAction + "  , rewardType: " + rewardType);
                        presenter.fetchGoldByType(rewardType);
                    }

                    @Override
                    public void onAdClose() {
                        RewardAdHelper.RewardAdCallback.super.onAdClose();
                    }
                });
                rewardAdHelper.loadRewardAd("indexPopVideo", "7");
            }
        });
        registerSuccessDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Receives fixes from the location client and shows each coordinate formatted, or "----" when
     * it equals Double.MIN_VALUE.
     */
    public class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            if (lon != Double.MIN_VALUE) {
                binding.tvLongitude.setText(CoordinateFormatter.format(lon));
            } else {
                binding.tvLongitude.setText("----");
            }

            if (lat != Double.MIN_VALUE) {
                binding.tvLatitude.setText(CoordinateFormatter.format(lat));
            } else {
                binding.tvLatitude.setText("----");
            }
        }
    }
}
