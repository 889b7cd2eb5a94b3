/*
 * Estimates the horizontal distance to a point on the ground from a user-entered camera height and
 * the tilt reported by the orientation sensor, over a live back-camera preview. initView starts
 * CameraX asynchronously and loads a banner; onResume registers for sensor updates and onPause
 * unregisters them. Each sensor reading computes height times the tangent of the tilt and
 * refreshes the angle and distance labels on every fifth sample. The height stays 0 until the
 * height dialog confirms a value, so distance shows 0.00 m until then. The flash and exposure
 * controls ignore input until the camera has been bound.
 */
package com.ui.camera.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.mier.camera.R;
import com.app.mier.camera.databinding.CameraDistanceActivityBinding;
import com.base.BaseActivity;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.jaygoo.widget.RangeSeekBar;
import com.ui.camera.dialog.DistanceCourseDialog;
import com.ui.camera.dialog.DistanceDialog;

import app.ads.BannerAdHelper;
import app.common.AnalyticsEvents;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

@Route(path = "/camera/CameraDistanceActivity")
public class CameraDistanceActivity extends BaseActivity implements SensorEventListener {

    private CameraDistanceActivityBinding binding;
    //传感器管理器
    private SensorManager sensorManager = null;

    //方向传感器
    private Sensor tiltSensor = null;
    /**
     * Holds the absolute pitch in degrees first, then is overwritten with the computed distance in
     * centimetres within the same onSensorChanged call.
     */
    private float tiltAngle;
    private DistanceDialog heightDialog = DistanceDialog.newInstance();
    /**
     * Camera height in centimetres, written only by the height dialog's confirm listener.
     */
    private int height;
    /**
     * Counts sensor events so the labels are rewritten only when it is a multiple of five.
     */
    private int sampleCount;
    private DistanceCourseDialog courseDialog = DistanceCourseDialog.newInstance();
    /**
     * Local torch state, flipped after each enableTorch request rather than read back from the
     * camera.
     */
    private boolean flashOn;

    private BannerAdHelper bannerHelper;

    private Preview preview;
    /**
     * Stays null until the provider callback in startCamera binds the preview, which is why the
     * click and seek handlers check it.
     */
    private Camera camera;
    private ProcessCameraProvider cameraProvider;

    /**
     * Loads the banner into the layout's ad views; the helper is released in onDestroy.
     */
    private void initBanner() {
        bannerHelper = new BannerAdHelper();
        bannerHelper.loadAd(this, "rangingBottom", binding.rangingAdContainer, binding.rangingAdLayout);
    }

    /**
     * 根据相机设备实际 exposureCompensation 范围同步 SeekBar 状态。
     */
    private void syncExposureRange() {
        try {
            // The seek bar is set to span 0 to upper, so negative compensation indices are not
            // offered; a missing or non-positive upper keeps the layout's own range.
            Integer upper = camera.getCameraInfo().getExposureState().getExposureCompensationRange().getUpper();
            if (upper != null && upper > 0) {
                binding.exposureSeekBar.setRange(0, upper);
            }
            // 把当前曝光补偿值同步到 SeekBar 进度, 若超出当前范围则钳位
            setClampedProgress(camera.getCameraInfo().getExposureState().getExposureCompensationIndex());
        } catch (Exception e) {
            // Any failure while reading the exposure state is only logged, and the seek bar keeps
            // its previous range and progress.
            e.printStackTrace();
        }
    }

    /**
     * Clamps into the seek bar's current bounds, e.g. with a range of 0 to 12 an index of -3
     * becomes 0 and 15 becomes 12.
     */
    private void setClampedProgress(float progress) {
        float min = binding.exposureSeekBar.getMinProgress();
        float max = binding.exposureSeekBar.getMaxProgress();
        if (progress < min) {
            progress = min;
        }
        if (progress > max) {
            progress = max;
        }
        binding.exposureSeekBar.setProgress(progress);
    }

    private void startCamera() {
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, so the binding views and camera fields are
        // touched on the UI thread.
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            @SuppressLint("RestrictedApi")
            public void run() {
                try {
                    Preview.Builder builder = new Preview.Builder();
                    preview = builder.build();
                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                            .build();
                    cameraProvider = cameraProviderFuture.get();
                    // Clears any earlier use cases before the preview is bound to this activity's
                    // lifecycle.
                    cameraProvider.unbindAll();
                    camera = cameraProvider.bindToLifecycle(CameraDistanceActivity.this, cameraSelector, preview);
                    preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());
                    // Must follow bindToLifecycle, because it reads the exposure state from the
                    // newly assigned camera.
                    syncExposureRange();
                } catch (ExecutionException e) {
                    // On either failure camera stays null, so the flash and exposure handlers keep
                    // returning early.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @Override
    protected View getContentView() {
        binding = CameraDistanceActivityBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void onInitComplete() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerHelper != null) {
            bannerHelper.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that arrives before onResume has fetched the sensor
        // manager.
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        tiltSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (tiltSensor != null) {
            sensorManager.registerListener(this, tiltSensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            ToastUtils.showShort("此手机不支持此功能");
            // Without an orientation sensor the screen closes on every resume, since the lookup is
            // repeated each time.
            finish();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[1] of the orientation sensor is pitch in degrees; taking the absolute value makes
        // tilting in either direction give the same reading.
        tiltAngle = Math.abs(event.values[1]);
        if (sampleCount % 5 == 0) {
            binding.angleText.setText("镜头角度：" + String.format(Locale.CHINA, "%.2f", tiltAngle));
        }
        // Distance = height × tan(angle). With height 150 at 45° this gives 150 cm; at 60° about
        // 259.81, shown as 2.60 m. Near 90° the tangent grows without bound, so readings become
        // very large.
        tiltAngle = (float) (height * Math.tan(tiltAngle * Math.PI / 180));// 计算出距离
        // tan is negative for angles between 90° and 180°, so flipping the sign keeps the
        // displayed distance positive.
        if (tiltAngle < 0) {
            tiltAngle = -tiltAngle;
        }
        if (sampleCount % 5 == 0) {
            // Converts centimetres to metres for display, so 259.81 becomes 2.60 m.
            binding.distanceText.setText(String.format(Locale.CHINA, "%.2f", tiltAngle / 100f) + " m");
        }
        // Incremented after both checks, so the very first event updates both labels.
        sampleCount++;
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void initView() {
        binding.exposureSeekBar.setIndicatorTextDecimalFormat("0.0X");
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "font/Digital.ttf");
        binding.distanceText.setTypeface(mTypeface);
        // The course dialog appears whenever the flag is missing or true; this screen only reads
        // the flag and never writes it.
        if (SPUtils.getInstance().getBoolean("isFirstDistanceCourse", true)) {
            courseDialog.showDialog(getSupportFragmentManager());
        }
        startCamera();
        initBanner();
    }

    @Override
    protected void initListeners() {
        binding.courseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.recordEvent("range_teach", "测距教程");
                courseDialog.showDialog(getSupportFragmentManager());
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.recordEvent("rang_backIndex", "测距返回首页按钮");
                finish();
            }
        });
        binding.heightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.recordEvent("rang_height", "测距高度按钮");
                heightDialog.showDialog(getSupportFragmentManager());
            }
        });
        heightDialog.setHeightConfirmListener(new DistanceDialog.HeightConfirmListener() {
            @Override
            public void onConfirm(String height) {
                AnalyticsEvents.recordEvent("rangHeight_success", "测距高度按钮确定");
                binding.heightText.setText("" + height);
                // Converts the confirmed text to a number before it is stored, so non-numeric
                // input never reaches the distance formula.
                Double heightMetres = Double.valueOf(height);
                // Metres scaled by 100, so an entry of 1.5 stores 150. Double.valueOf throws
                // NumberFormatException on text that is not numeric, and on null it throws
                // NullPointerException.
                CameraDistanceActivity.this.height = (int) Math.round(heightMetres * 100);
            }
        });
        binding.flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (camera == null) {
                    return;
                }
                AnalyticsEvents.recordEvent("rang_flashlight", "测距闪光灯");
                // Requests the opposite of the stored state; the icon below is chosen from the old
                // value, so a torch that was on gets the off icon.
                camera.getCameraControl().enableTorch(!flashOn);
                if (flashOn) {
                    binding.flashButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.distance_camera_flash_off, 0, 0);
                } else {
                    binding.flashButton.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.distance_camera_flash_on, 0, 0);
                }
                flashOn = !flashOn;
            }
        });
        binding.exposureSeekBar.setOnRangeChangedListener(new com.jaygoo.widget.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (camera == null) {
                    return;
                }
                AnalyticsEvents.recordEvent("range_luminance", "测距高度亮度调节");
                // The left thumb's value is truncated to an int exposure index, e.g. 2.7 becomes
                // 2; the isFromUser flag is not checked.
                camera.getCameraControl().setExposureCompensationIndex((int) min);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });

    }
    @Override
    protected void setupWindow(Bundle savedInstanceState) {
        // Keeps the screen awake while the measurement screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
