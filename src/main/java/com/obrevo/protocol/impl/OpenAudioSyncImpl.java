/*
 * Keeps the app's microphone capture in step with the remote audio/video state. On connect, on
 * reconnect or on return from background it asks the server for that state, and it repeats the
 * request on a timer until receiveAudioVideoState answers. The answer's audio settings go to the
 * app listener and its camera JSON goes to the VideoStateReceiver service; GPS data goes to the
 * GameDeviceConnection service only after a reconnect. When the app stops or the connection drops,
 * it sends the app a closing copy of the last audio message. The stateOnStop flag blocks audio
 * delivery while the app is in the background.
 */
package com.obrevo.protocol.impl;

import android.text.TextUtils;
import android.util.Log;

import app.monitor.SdkConfigUtils;
import app.game.spi.AudioVideoStateReceiver;
import app.game.spi.GameDeviceConnection;
import app.game.spi.VideoStateReceiver;

import com.obrevo.entities.RemoteCameraMsg;
import com.obrevo.entities.RemoteServerOpenAudioRecordEntity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.mobile.entity.CloudDeviceStatusActionEnum;
import com.obrevo.mobile.entity.CloudDeviceStatusEntity;
import com.obrevo.mobile.entity.CloudDeviceStatusSourceEnum;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONObject;

public class OpenAudioSyncImpl implements AudioVideoStateReceiver {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("OpenAudioSync");
    /**
     * True between onStop and the next onResume; while set, open-audio messages are refused and
     * server answers are dropped.
     */
    public boolean stateOnStop = false;
    /**
     * Last audio message handed to the app; sendCloseAudioMsg copies its settings, and sends only
     * when this message is enabled.
     */
    public RemoteServerOpenAudioRecordEntity lastSend2AppEntity;
    /**
     * Labels why the current query was made; it stays set after the answer and decides whether GPS
     * data is forwarded.
     */
    public Type queryAVStateType = Type.NULL;
    public Type closeAudioType = Type.NULL;
    /**
     * Number of retry runs since the last query started or the last answer arrived; both reset it
     * to 0.
     */
    public int queryCount = 0;

    /**
     * Each run re-sends the query and reschedules itself while queryCount is 4 or less. With no
     * answer the runs count 1 to 5 and the fifth stops, so there are six requests in all, counting
     * the one from queryAudioVideoState.
     */
    public Runnable audioVideoStateRunnable = new Runnable() {
        @Override
        public void run() {
            WLLog.d(TAG, "audioVideoStateRunnable run...");
            WLCGStartService.getInstance().reportEvent(CMDEnum.CONSULT_AUDIO_VIDEO_STATE.callCmd, "", "", "");
            queryCount++;
            if(queryCount <= 4){
                WLCGConfigUtils.postDelay(audioVideoStateRunnable, WLCGSDKConstants.Time.QUERY_AUDIO_VIDEO_STATE_INTERVAL);
            }else{
                WLLog.d(TAG,"do not query audioVideoState");
            }
        }
    };

    /**
     * Returns false to block the message while in background; otherwise it remembers the message
     * as the last audio state, so a later stop or disconnect can close it.
     */
    @Override
    public boolean canSendOpenAudioJson2App(RemoteServerOpenAudioRecordEntity audioInfo) {
        WLLog.d(TAG, "receiveOpenAudioJson... stateOnPause=" + stateOnStop);
        if (stateOnStop) return false;
        lastSend2AppEntity = audioInfo;
        return true;
    }

    @Override
    public void connectSuccess(boolean isReconnect) {
        // Records the reason before querying, so logs, statistics and the GPS rule in
        // receiveAudioVideoState can see it.
        queryAVStateType = isReconnect ? Type.reconnectSuccess : Type.firstConnect;
        queryAudioVideoState();
    }

    @Override
    public void disConnect() {
        // Closes the app's recording first, then forwards the disconnect to the
        // GameDeviceConnection service when one is registered.
        closeAudioType = Type.disConnect;
        sendCloseAudioMsg();
        GameDeviceConnection gameDeviceConnect = WLCGProtocolService.getService(GameDeviceConnection.class);
        if (gameDeviceConnect != null) {
            gameDeviceConnect.disConnect();
        }
    }

    @Override
    public void onGameExit(boolean fromStopGameScreen) {
        // Clears per-game state and cancels pending retries; stateOnStop is not touched here.
        lastSend2AppEntity = null;
        queryAVStateType = Type.NULL;
        closeAudioType = Type.NULL;
        queryCount = 0;
        WLCGConfigUtils.removeRunnable(audioVideoStateRunnable);
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameStart(GameSchemeEnum scheme) {

    }

    /**
     * onPause alone leaves audio open; only onStop sends the close message.
     */
    @Override
    public void onPause() {
        WLLog.d(TAG, "onPause: do nothing");
    }

    @Override
    public void onResume() {
        if (stateOnStop) {//后台过来后才请求一次音视频状态
            queryAVStateType = Type.onResume;
            queryAudioVideoState();
        }
        stateOnStop = false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStartGameScreen() {

    }

    @Override
    public void onStop() {
        // Set before the close is sent, so any open-audio message that arrives afterwards is
        // refused by canSendOpenAudioJson2App.
        stateOnStop = true;
        closeAudioType = Type.onStop;
        sendCloseAudioMsg();
    }

    @Override
    public void receiveAudioVideoState(String audioVideoJsonData) {
        WLLog.d(TAG, "receiveAudioVideoState from gs");
        WLLog.debug_d(TAG, audioVideoJsonData);
        // Any answer, even an empty one, stops the retry loop.
        queryCount = 0;
        WLCGConfigUtils.removeRunnable(audioVideoStateRunnable);
        if(TextUtils.isEmpty(audioVideoJsonData)){
            WLLog.w(TAG,"receiveAudioVideoState: json is empty");
            return;
        }
        // Background answers are discarded; onResume queries again once the app is back.
        if (stateOnStop) {
            WLLog.d(TAG, "当前处于后台不做麦克风消息处理," + queryAVStateType.desc);
            return;
        }
        WLCGListener listener = WLCGStartService.getInstance().getWLCGListener();
        if (listener == null) {
            WLLog.e(TAG, "receiveAudioVideoState: WLCGListener is null!!");
            return;
        }
        JSONObject audioVideoStateJson = null;
        // A parse failure is reported under -1410 and leaves the object null, which ends in the
        // warning at the bottom.
        try {
            audioVideoStateJson = new JSONObject(audioVideoJsonData);
        } catch (Exception e) {
            WLLog.e(TAG, "ServerState json error: ", e);
            JSONObject faultJson = SdkConfigUtils.buildErrorJson(-1410,
                    "ServerState[" + audioVideoJsonData + "]转JsonObject失败", WLCGCommonUtils.getStackFromException(e));
            WLCGStartService.getInstance().reportStatistics(6999, faultJson.toString());
        }

        if (audioVideoStateJson != null) {
            RemoteServerOpenAudioRecordEntity audioEntity = null;
            // optString gives an empty string when the key is missing, so a missing or empty
            // "audio" section is skipped. Audio and camera are parsed separately, so a bad audio
            // section does not stop camera handling.
            String audioJson = audioVideoStateJson.optString("audio");
            if (!TextUtils.isEmpty(audioJson)) {
                try {
                    audioEntity = WLCGGsonUtils.parseObject(audioJson, RemoteServerOpenAudioRecordEntity.class);
                } catch (Exception e) {
                    Log.e(TAG, "parse audio: ", e);
                    JSONObject faultJson = SdkConfigUtils.buildErrorJson(-1411,
                            "ServerState[audio]解析[" + audioJson + "]失败", WLCGCommonUtils.getStackFromException(e));
                    WLCGStartService.getInstance().reportStatistics(6999, faultJson.toString());
                }
                if (audioEntity != null) {
                    // The statistic records the raw audio JSON as received, before the channel is
                    // corrected below.
                    reportAudioState2Paas(queryAVStateType, audioJson);
                    Log.d(TAG, "send " + ((audioEntity.isEnable()) ? "open" : "close") + " AudioRecord to app...");
                    // The channel is normalised by correctAudioChannel before the entity is
                    // serialized for the app under code 6085.
                    audioEntity.setChannel(WLCGConfigUtils.correctAudioChannel(audioEntity.getChannel()));
                    listener.startGameInfo(6085, WLCGGsonUtils.toJSONString(audioEntity));
                    // Stored so that a later stop or disconnect can send the matching close.
                    lastSend2AppEntity = audioEntity;
                }
            } else {
                Log.d(TAG, "audio is empty");
            }
            RemoteCameraMsg msg = null;
            String cameraJson = audioVideoStateJson.optString("camera");
            if (!TextUtils.isEmpty(cameraJson)) {
                try {
                    msg = WLCGGsonUtils.parseObject(cameraJson, RemoteCameraMsg.class);
                } catch (Exception e) {
                    Log.e(TAG, "parse camera: ", e);
                    JSONObject faultJson = SdkConfigUtils.buildErrorJson(-1412,
                            "ServerState[camera]解析[" + cameraJson + "]失败", WLCGCommonUtils.getStackFromException(e));
                    WLCGStartService.getInstance().reportStatistics(6999, faultJson.toString());
                }
                if (msg != null) {
                    reportVideoState2Paas(queryAVStateType, cameraJson);
                    Log.d(TAG, "send " + ((msg.isOpen()) ? "open" : "close") + " camera to app...");
                    // Camera JSON is passed on unchanged to the VideoStateReceiver service if one
                    // is registered; the listener gets nothing for camera.
                    VideoStateReceiver proxy = (VideoStateReceiver) WLCGProtocolService.getService(VideoStateReceiver.class);
                    if (proxy != null) {
                        proxy.receiveVideoState(cameraJson);
                    }
                }
            } else {
                Log.d(TAG, "camera is empty");
            }
            String gpsData =audioVideoStateJson.optString("gps");
            WLLog.d(TAG,"receiveAudioVideoState: gpsData:"+gpsData);
            // GPS data is forwarded only for answers to a reconnect query. It is wrapped as a
            // GPS-action device status with source queryStatus.
            if (queryAVStateType == Type.reconnectSuccess) {
                GameDeviceConnection gameDeviceConnect = WLCGProtocolService.getService(GameDeviceConnection.class);
                if(!TextUtils.isEmpty(gpsData) && gameDeviceConnect!=null) {
                    CloudDeviceStatusEntity gpsEntity = new CloudDeviceStatusEntity();
                    gpsEntity.setAction(CloudDeviceStatusActionEnum.GPS.action);
                    gpsEntity.setInfo(gpsData);
                    gameDeviceConnect.receiveGsDeviceData(WLCGGsonUtils.toJSONString(gpsEntity), CloudDeviceStatusSourceEnum.queryStatus);
                }
            }else{
                Log.d(TAG,"不是重连成功的消息，gps数据不转发");
            }
        } else {
            WLLog.w(TAG, "receiveAudioVideoState: audioVideoStateEntity is null!!");
        }

    }

    /**
     * Starts a fresh query cycle. It resets the counter and cancels any pending run so two loops
     * never overlap, sends the first request at once, then arms the retry loop after the
     * configured interval.
     */
    private void queryAudioVideoState() {
        WLLog.d(TAG, queryAVStateType.desc + " queryAudioVideoState");
        queryCount = 0;
        WLCGConfigUtils.removeRunnable(audioVideoStateRunnable);
        WLCGStartService.getInstance().reportEvent(CMDEnum.CONSULT_AUDIO_VIDEO_STATE.callCmd, "", "", "");
        WLCGConfigUtils.postDelay(audioVideoStateRunnable, WLCGSDKConstants.Time.QUERY_AUDIO_VIDEO_STATE_INTERVAL);
    }

    private void sendCloseAudioMsg() {
        WLLog.d(TAG, closeAudioType.desc + " sendCloseAudioMsg");
        WLCGListener listener = WLCGStartService.getInstance().getWLCGListener();
        if (listener == null) {
            WLLog.e(TAG, "sendCloseAudioMsg: WLCGListener is null!!");
            return;
        }
        // Sends only if the app last received an enabled message. For example, onStop followed by
        // disConnect sends a single close, because the stored copy now has enable false.
        if (lastSend2AppEntity != null && lastSend2AppEntity.isEnable()) {
            WLLog.d(TAG, "send close AudioRecord msg to app");
            // The close keeps the last message's sample rate, channel, format, package and audio
            // source, changing only enable to false.
            RemoteServerOpenAudioRecordEntity audioEntity = new RemoteServerOpenAudioRecordEntity();
            audioEntity.setSampleRate(lastSend2AppEntity.getSampleRate());
            audioEntity.setChannel(lastSend2AppEntity.getChannel());
            audioEntity.setFormat(lastSend2AppEntity.getFormat());
            audioEntity.setPkg(lastSend2AppEntity.getPkg());
            audioEntity.setAudioSource(lastSend2AppEntity.getAudioSource());
            audioEntity.setEnable(false);
            String audioJson = WLCGGsonUtils.toJSONString(audioEntity);
            listener.startGameInfo(6085, audioJson);
            reportAudioState2Paas(closeAudioType, audioJson);
            lastSend2AppEntity = audioEntity;
        } else {
            WLLog.d(TAG, "last openAudio msg is null or last msg is not open  ");
        }
    }

    /**
     * Reports under 6085 with the reason label in front, as "label--json".
     */
    private void reportAudioState2Paas(Type type, String audioJson) {
        WLCGStartService.getInstance().reportStatistics(6085, type.desc + "--" + audioJson);
    }

    /**
     * Same pattern as the audio report, under code 6623 with a "--videoJson: " separator.
     */
    private void reportVideoState2Paas(Type type, String cameraJson) {
        WLCGStartService.getInstance().reportStatistics(6623, type.desc + "--videoJson: " + cameraJson);
    }


    /**
     * Reasons for a query or a close; desc is the label written into logs and statistics.
     */
    enum Type {
        NULL("无状态"),
        onStop("完全切到后台（非onPuase）"),
        onResume("切到前台"),
        reconnectSuccess("重连成功"),
        firstConnect("第一次连接成功请求一次"),
        disConnect("断开连接");

        public String desc;

        Type(String desc) {
            this.desc = desc;
        }
    }
}
