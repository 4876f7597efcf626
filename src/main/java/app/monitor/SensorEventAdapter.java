/*
 * SensorEventListener used by SensorUtils that turns gyroscope, rotation vector and accelerometer
 * readings into three fixed-point ints and passes them, with a per-sensor type code, to
 * SensorUtils.onSensorData; other sensor types and accuracy changes are ignored.
 */
package app.monitor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 将传感器数据转交给 SensorUtils
 *
 */
public class SensorEventAdapter implements SensorEventListener {
    public final SensorUtils sensorUtils;

    public SensorEventAdapter(SensorUtils sensorUtils) {
        this.sensorUtils = sensorUtils;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Scaling by 100000 and casting truncates toward zero, keeping five decimal places:
            // 0.123456 becomes 12345, and an accelerometer reading of 9.81 becomes 981000.
            int x0 = (int) ((event.values[0]) * 100000);
            int x1 = (int) ((event.values[1]) * 100000);
            int x2 = (int) ((event.values[2]) * 100000);
            sensorUtils.onSensorData(12289,
                    x0, x1, x2);
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            int y0 = (int) ((event.values[0]) * 100000);
            int y1 = (int) ((event.values[1]) * 100000);
            int y2 = (int) ((event.values[2]) * 100000);
            sensorUtils.onSensorData(12290,
                    y0, y1, y2);

        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int z0 = (int) ((event.values[0]) * 100000);
            int z1 = (int) ((event.values[1]) * 100000);
            int z2 = (int) ((event.values[2]) * 100000);
            sensorUtils.onSensorData(12292,
                    z0, z1, z2);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
