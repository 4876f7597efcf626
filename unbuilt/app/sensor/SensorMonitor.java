/*
 * Registers up to four sensors on one shared mode-0 SensorEventHandler and sends status reports.
 * registerSensor and unregisterSensor do nothing when isSensorOptimized finds a SensorService with
 * a sensor list. Otherwise the registered flag stops repeated calls from acting twice. The caller
 * must assign sensorManager and the sensor fields before registerSensor, or nothing is registered.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.protocol.SensorService;

import com.obrevo.protocol.impl.ExtraSensorHandler;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.WLCGBaseDot;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import measure.callback.MeasureMarker;
import report.ReportFactory;
import report.ReportFactoryHolder;

/**
 * 传感器上报数据
 */
public final class SensorMonitor {
    /**
     * Any of these may be null. registerSensor skips null ones and registers the rest in the order
     * second, fourth, primary, third.
     */
    public Sensor primarySensor;
    public Sensor secondarySensor;
    public Sensor thirdSensor;
    public Sensor fourthSensor;
    /**
     * Set before sensorManager is checked, so it becomes true even when no manager exists and
     * nothing was registered.
     */
    public boolean registered = false;
    public SensorManager sensorManager;

    public final SensorEventHandler listener = new SensorEventHandler(0, this);
    /**
     * Only whether this is null matters here: the listener forwards readings only while it is set.
     */
    public final MeasureMarker callback;

    public SensorMonitor(MeasureMarker callback) {
        this.callback = callback;
    }


    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("SensorUtils");

    public static boolean isSensorOptimized(String where) {
        SensorService sensorService = (SensorService) WLCGProtocolService.getService(SensorService.class);

        // The cast expects the registered SensorService to be an ExtraSensorHandler; any other
        // implementation throws ClassCastException.
        boolean useSensorOptimize = (sensorService != null) && (((ExtraSensorHandler)sensorService).sensorList != null);
        if (useSensorOptimize) {
            String logCat = "when call [" + where + "] found useSensorOptimize!!!";
            WLLog.d(TAG, logCat);
        }
        return useSensorOptimize;
    }



    public final void registerSensor() {
        String s = "registerSensor";
        if (!SensorMonitor.isSensorOptimized(s)) {
            WLLog.d(TAG, s);
            if (this.registered) {
                WLLog.w(TAG, "already call registerSensor");
                return;
            }
            this.registered = true;
            if (this.sensorManager != null) {
                try {
                    Sensor sensor = this.secondarySensor;
                    if (sensor != null) {
                        // Rate 1 is SensorManager.SENSOR_DELAY_GAME. An exception stops the
                        // remaining registrations, and registered stays true.
                        this.sensorManager.registerListener(this.listener, sensor, 1);
                    }
                    sensor = this.fourthSensor;
                    if (sensor != null) {
                        this.sensorManager.registerListener(this.listener, sensor, 1);
                    }
                    if (this.primarySensor != null) {
                        this.sensorManager.registerListener(this.listener, this.primarySensor, 1);
                    }
                    if (this.thirdSensor != null) {
                        this.sensorManager.registerListener(this.listener, this.thirdSensor, 1);
                    }
                }
                catch (Exception e) {
                    WLLog.e(TAG, "registerSensor has error: ", e);
                }
            }
        }
    }

    public final void unregisterSensor() {
        String caller = "registerSensor";
        if(!isSensorOptimized(caller)) {
            WLLog.d(TAG, "unRegisterSensor");
            if(!this.registered) {
                WLLog.w(TAG, "already call unRegisterSersor");
                return;
            }

            this.registered = false;
            if(this.sensorManager == null) {
                return;
            }

            if(this.listener == null) {
                return;
            }

            try {
                // A single call removes the listener from every sensor it was registered for.
                this.sensorManager.unregisterListener(this.listener);
            }
            catch(Exception e) {
                WLLog.e(TAG, "unRegisterSersor has error: ", e);
            }
        }

    }

    /**
     * Serializes a WLCGBaseDot holding code and msg to JSON and reports it through
     * ReportFactory.reportCodeAlias under the fixed code 6164.
     */
    public static void reportStatus(int code, String msg) {

        WLCGBaseDot appDot = new WLCGBaseDot();
        appDot.setCode(code);
        appDot.setMsg(msg);
        String legitTAG = ReportFactory.LOG_TAG;
        ReportFactory factory = ReportFactoryHolder.INSTANCE;
        Context appContext = WLCGStartService.appContext;
        String dots = WLCGGsonUtils.toJSONString(appDot);
        ReportFactory.reportCodeAlias(appContext, 6164, dots);
    }
}
