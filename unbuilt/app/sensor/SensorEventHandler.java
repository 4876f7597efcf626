/*
 * Sensor listener that turns a reading into three scaled integers and passes them, with a mapped
 * sensor type, to GameCommands.sendCropRect. Mode 0 is the one SensorMonitor uses, and it sends
 * only while that monitor's callback is set; any other mode sends without that check. Events are
 * dropped if they have no sensor or no values, or if their sensor type is missing from
 * WLCGSensorConstant.sensorTypeConvert2WLSensorTypeMap.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.game.session.GameCommands;

import com.obrevo.solid.entity.constant.WLCGSensorConstant;

public final class SensorEventHandler implements SensorEventListener {
    /**
     * Selects the branch in onSensorChanged: mode 0 casts monitor to SensorMonitor, and other
     * modes never read monitor.
     */
    public final int mode;
    public final Object monitor;

    public SensorEventHandler(int mode, Object monitor) {
        this.mode = mode;
        this.monitor = monitor;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // The default label comes first but runs only for modes other than 0. Its return
        // statements keep it from falling through into case 0.
        switch(this.mode) {
            default:
                if(event != null) {
                    Sensor sensor = event.sensor;
                    if(sensor == null) {
                        return;
                    }

                    float[] values = event.values;
                    if(values != null) {
                        int type = sensor.getType();
                        // The Android sensor type is translated through the shared map; an
                        // unmapped type sends nothing.
                        Integer wlSensorType = (Integer) WLCGSensorConstant.sensorTypeConvert2WLSensorTypeMap.get(type);
                        if(wlSensorType != null) {
                            float x;
                            // Missing axes become -1, so a sensor reporting a single value sends
                            // that value with -1 for y and z.
                            if(values.length > 0) {
                                x = values[0];
                            }
                            else {
                                x = -1f;
                            }

                            float y;
                            if(values.length > 1) {
                                y = values[1];
                            }
                            else {
                                y = -1f;
                            }

                            float z;
                            if(values.length > 2) {
                                z = values[2];
                            }
                            else {
                                z = -1f;
                            }

                            // Each value is multiplied by 100000 and truncated toward zero, e.g.
                            // 1.25 becomes 125000 and -1 becomes -100000. Magnitudes above about
                            // 21474 saturate at the int limits.
                            int scaledX = ((int)(x * 100000f));
                            int scaledY = ((int)(y * 100000f));
                            int scaledZ = ((int)(z * 100000f));
                            GameCommands.sendCropRect(((int)wlSensorType), scaledX, scaledY, scaledZ);
                            return;
                        }
                    }
                }

                return;
            case 0:
                if(event != null) {
                    Sensor sensor2 = event.sensor;
                    if(sensor2 == null) {
                        return;
                    }

                    float[] values2 = event.values;
                    if(values2 != null) {
                        // The cast needs monitor to be a SensorMonitor, which holds for the
                        // handler SensorMonitor creates for itself.
                        SensorMonitor monitor = (SensorMonitor) this.monitor;
                        int type2 = sensor2.getType();
                        Integer wlSensorType2 = (Integer) WLCGSensorConstant.sensorTypeConvert2WLSensorTypeMap.get(type2);
                        if(wlSensorType2 != null) {
                            float x2;
                            if(values2.length > 0) {
                                x2 = values2[0];
                            }
                            else {
                                x2 = -1f;
                            }

                            float y2;
                            if(values2.length > 1) {
                                y2 = values2[1];
                            }
                            else {
                                y2 = -1f;
                            }

                            float z2;
                            if(values2.length > 2) {
                                z2 = values2[2];
                            }
                            else {
                                z2 = -1f;
                            }

                            int scaledX2 = ((int)(x2 * 100000f));
                            int scaledY2 = ((int)(y2 * 100000f));
                            int scaledZ2 = ((int)(z2 * 100000f));
                            // With a null callback the reading is converted but never sent.
                            if(monitor.callback != null) {
                                GameCommands.sendCropRect(((int)wlSensorType2), scaledX2, scaledY2, scaledZ2);
                            }
                        }
                    }
                }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
