/*
 * Singleton that turns each orientation-sensor reading into whole degrees of rotation and passes
 * them to one registered callback. start() must run before stop(), because stop() uses the manager
 * and listener that start() creates. Call stop() before calling start() again.
 */
package app.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.blankj.utilcode.util.Utils;

/**
 * 方向传感器监听，回调设备旋转角度
 */
public class OrientationSensor {

    private static volatile OrientationSensor instance;
    private float azimuth;    // 方位角
    private Sensor sensor;    // 表示传感器的对象的变量
    private SensorManager sensorManager;    // 表示传感器管理器的变量
    private SensorEventHandler sensorListener;
    private OrientationCallback callback;

    private OrientationSensor() {

    }

    public static OrientationSensor getInstance() {
        if (instance == null) {
            synchronized (OrientationSensor.class) {
                if (instance == null) {
                    instance = new OrientationSensor();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new listener, and stop() unregisters only the most recent one.
     */
    public void start() {
        sensorManager = (SensorManager) Utils.getApp().getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new SensorEventHandler();
        // 通过传感器管理器获取传感器 Option: TYPE_GRAVITY, TYPE_MAGNETIC_FIELD, TYPE_ORIENTATION, TYPE_ACCELEROMETER通过加速传感器计算设备位置
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // 注册传感器 (Listener, Sensor, 传感器事件的延迟) Option : SENSOR_DELAY_FASTEST, SENSOR_DELAY_GAME, SENSOR_DELAY_NORMAL, SENSOR_DELAY_UI
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        // 移除传感器的监听
        sensorManager.unregisterListener(sensorListener);
    }

    // 事件处理器
    private class SensorEventHandler implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] is the azimuth in degrees. It is negated and normalized, then negated and
            // normalized again. For a reading of 30: z = -30, azimuth = 330, rotation = (-330 +
            // 720) % 360 = 30.
            float z = -1 * event.values[0];
            azimuth = normalizeAngle(z);
            float rotation = normalizeAngle(-1 * azimuth);

            if (callback != null) {
                // The int cast truncates, so 30.7 becomes 30.
                callback.onOrientationChanged((int) rotation);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Can be set before or after start(). A null callback silences updates while the sensor stays
     * registered.
     */
    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    private float normalizeAngle(float angle) {
        // Adding 720 keeps the dividend positive for inputs down to -720, so % yields a value from
        // 0 up to but not including 360. For example, -30 gives 690 % 360 = 330.
        return (angle + 720) % 360;
    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }
}
