/*
 * Keeps the cloud game's device sensors in step with the game lifecycle through one shared
 * listener. sensorMap holds the sensors to re-register. onGamePause unregisters the listener once
 * and sets paused, and onGameResume registers each mapped sensor again and clears it. onGameStart
 * and onGameExit reset the tracking state, and exit also unregisters. Static helpers report sensor
 * errors and diagnostic dots.
 */
package app.zennorio.control;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.WLCGBaseDot;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callbacks.GameCallbacks.GameStateListener2;
import cloudevents.CloudEventSender;
import report.CloudSenderProvider;
import sensormessages.GameMessageBuilder;
import sensormessages.SensorEventHandler;

public final class CloudSensorManager implements GameStateListener2 {

    public static final String SENSOR_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ZennoRioOpenSensor");
    /**
     * Never assigned in this class. Pause and exit skip unregistering while it is null.
     */
    public SensorManager sensorManager;
    public boolean sensorOpened = false;
    public ArrayList<Integer> sensorList = null;
    /**
     * A concurrent map, so the resume loop does not throw ConcurrentModificationException if
     * another thread changes the entries.
     */
    public final ConcurrentHashMap<Integer, Sensor> sensorMap = new ConcurrentHashMap<>();
    /**
     * Set only after a successful unregister, so resume re-registers only after a real pause.
     */
    public boolean paused = false;
    /**
     * A single listener serves every sensor, so unregistering it detaches all of them at once.
     */
    public final SensorEventHandler sensorListener = new SensorEventHandler(1, this);




    /**
     * Builds error JSON with the exception's stack text and sends it as event 6999.
     */
    public static void reportSensorError(int sensorId, String sensorName, Exception exception) {
        JSONObject jsonObject = GameMessageBuilder.buildSensorError(sensorId, sensorName, WLCGCommonUtils.getStackFromException(exception));
        CloudEventSender.send(jsonObject, WLCGStartService.getInstance(), 6999);

    }

    /**
     * Serializes the code and message into a WLCGBaseDot JSON string and reports it under id 6164.
     */
    public static void sendDotMessage(int code, String msg) {
        WLCGBaseDot sensorError = new WLCGBaseDot();
        sensorError.setCode(code);
        sensorError.setMsg(msg);
        CloudSenderProvider.reportFactory.sendInfo(WLCGStartService.context, 6164, WLCGGsonUtils.toJSONString(sensorError));
    }

    @Override
    public void onGameExit(boolean clientExit) {
        WLLog.d(SENSOR_TAG, "unregister all sensor by onGameExit");
        // Clearing paused here stops a later resume from re-registering sensors for an exited
        // game.
        paused = false;
        sensorList = null;
        sensorMap.clear();
        if (sensorManager != null) {
            try {
                // A failure is only printed, so exit cleanup still completes.
                sensorManager.unregisterListener(sensorListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum schemeEnum) {
        paused = false;
        sensorList = null;
        sensorMap.clear();
    }
    @Override
    public void onGamePause() {
        // The guard makes repeated pause calls no-ops.
        if (!paused) {
            if (sensorManager != null) {
                try {
                    sensorManager.unregisterListener(sensorListener);
                    // If unregistering throws, paused stays false and resume will not re-register.
                    paused = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onGameResume() {
        if (paused) {
            // Each sensor is registered separately, so one failure does not stop the others.
            for (Map.Entry<Integer, Sensor> entry : sensorMap.entrySet()) {
                try {
                    this.sensorManager.registerListener(this.sensorListener, entry.getValue(), SensorManager.SENSOR_DELAY_GAME);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared even when some registrations failed.
            paused = false;
        }
    }

}
