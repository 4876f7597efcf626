/*
 * Sets up device motion sensors and forwards their readings to a ZennoRioAdapter callback.
 * initSensors looks up the default gyroscope, rotation vector and accelerometer, reports each one
 * the device lacks through reportError, then registers the shared SensorEventAdapter, whose
 * readings come back through onSensorData. The registered flag makes registerSensors and
 * unregisterSensors act only on alternating calls, so a repeated call just logs a warning.
 */
package app.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import obrevo.report.ReportFactory;
import app.adapter.ZennoRioAdapter;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.WLCGBaseDot;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.wlcgsdk.R;

public class SensorUtils {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("SensorUtils");
    /**
     * One adapter instance serves all three registrations, so a single unregisterListener call
     * removes them all.
     */
    public SensorEventListener sensorListener = new SensorEventAdapter(this);
    public SensorManager sensorManager;
    public Sensor gyroscope;
    public Sensor rotationVector;
    public Sensor accelerometer;
    public boolean registered = false;
    public final ZennoRioAdapter callback;

    public SensorUtils(ZennoRioAdapter callback) {
        this.callback = callback;
    }

    public void initSensors() {
        // Without an application context nothing happens: no manager is stored and no registration
        // is attempted.
        if (WLCGStartService.application != null) {
            sensorManager =
                    (SensorManager) WLCGStartService.application.getSystemService(Context.SENSOR_SERVICE);

            if (sensorManager != null) {
                // 应用imu

                gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                rotationVector =
                        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                // Each missing sensor is reported with its own code and a localized message
                // containing the device model, but registration below is still attempted.
                if (gyroscope == null) {
                    reportError(-1211,
                            WLCGResUtils.INSTANCE
                                    .getString(R.string.obrevo_game_device_not_support_gyroscope,
                                            new Object[]{Build.MODEL}));
                }
                if (rotationVector == null) {
                    reportError(-1212,
                            WLCGResUtils.INSTANCE
                                    .getString(R.string.obrevo_game_device_not_support_rotation_vector,
                                            new Object[]{Build.MODEL}));
                }
                if (accelerometer == null) {

                    reportError(-1213,
                            WLCGResUtils.INSTANCE
                                    .getString(R.string.obrevo_game_device_not_support_accelerometer,
                                            new Object[]{Build.MODEL}));
                }

                registerSensors();

            } else {
                reportError(-1210,
                        WLCGResUtils.INSTANCE
                                .getString(R.string.obrevo_game_device_sensormanager_is_null,
                                        new Object[]{Build.MODEL}));
                WLLog.e(TAG, "SensorManager is null---------");
            }
        }
    }

    public void registerSensors() {
        if (registered) {
            WLLog.w(TAG, "already call registerSensor");
            return;
        }
        // The flag is set before registration is tried, so a failure caught below still counts as
        // registered until unregisterSensors runs.
        registered = true;
        if (sensorManager != null) {
            try {
                //陀螺仪
                sensorManager.registerListener(sensorListener, gyroscope, SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(sensorListener, rotationVector,
                        SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(sensorListener, accelerometer,
                        SensorManager.SENSOR_DELAY_GAME);
            } catch (Exception e) {
                WLLog.e(TAG, "registerSensor has error: ", e);
            }
        }
    }

    public void unregisterSensors() {
        if (!registered) {
            WLLog.w(TAG, "already call unRegisterSersor");
            return;
        }
        registered = false;
        if (sensorManager != null && sensorListener != null) {
            try {
                // Removes this listener from every sensor it was registered for.
                sensorManager.unregisterListener(sensorListener);
            } catch (Exception e) {
                WLLog.e(TAG, "unRegisterSersor has error: ", e);
            }
        }
    }

    public void onSensorData(int type, int x0, int x1, int x2) {
        if (callback != null) {
            // Passes the sensor code and the three scaled values unchanged; with no callback the
            // reading is dropped.
            callback.setTouchArea(type, x0, x1, x2);
        }
    }

    /**
     * 统一错误上报
     */
    public final void reportError(int code, String msg) {
        // Wraps code and message in a WLCGBaseDot, serializes it to JSON and reports it through
        // ReportFactory under event 6164 with the application context.
        WLCGBaseDot dot = new WLCGBaseDot();
        dot.setCode(code);
        dot.setMsg(msg);
        ReportFactory.getInstance()
                .reportSdkInfo(WLCGStartService.application, 6164,
                        WLCGGsonUtils.toJSONString(dot));
    }
}
