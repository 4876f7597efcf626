/*
 * Tracks the microphone, camera and GPS state reported by the gs server and forwards it to the
 * game listener and related handlers. On connect, or on resume after a stop, it records the
 * trigger in `state`, sends a consult command and schedules queryRunnable for one second later.
 * receiveAudioVideoState cancels that runnable and relays the reply: audio goes to the listener
 * with code 6085 and a corrected channel, camera goes to the camera handler, and GPS goes to the
 * device status handler only after a reconnect. On stop or disconnect it sends a disabled copy of
 * the last open audio message, and disconnect also turns GPS off. onGameExit clears this state.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameFullLifeProtocol;

import game.protocol.GameActivityLifeListener;

import android.text.TextUtils;
import android.util.Log;

import com.obrevo.entities.RemoteCameraMsg;
import com.obrevo.entities.RemoteServerOpenAudioRecordEntity;
import com.obrevo.mobile.entity.CloudDeviceStatusEntity;
import com.obrevo.mobile.entity.StatusEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收gs服务端音视频状态信息
 */
public final class AudioVideoStateHandler implements ProtocolContracts.AudioService {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("OpenAudioSync");
    /**
     * Holds the last audio message sent to the app. sendCloseAudioMsg acts only when this is
     * non-null and enabled, then replaces it with the disabled copy it sent, so a second stop or
     * disconnect sends nothing.
     */
    public RemoteServerOpenAudioRecordEntity lastOpenAudioEntity;
    /**
     * Set by onStop and cleared by onResume. While it is true, incoming replies are dropped.
     */
    public boolean inBackground = false;
    /**
     * state names what started the current query; it labels reported points and gates GPS
     * forwarding. pendingEvent labels the close message sent by onStop or disConnect.
     */
    public StreamStateEnum state = StreamStateEnum.NULL,pendingEvent = StreamStateEnum.NULL;
    /**
     * Reset to zero by each query, each reply and game exit.
     */
    public int retryCount = 0;
    /**
     * Posted 1000 ms after each query. It is removed when a reply arrives, before each new post,
     * and on game exit.
     */
    public final CacheClearAsync.CacheClearTask queryRunnable = new CacheClearAsync.CacheClearTask(6,this);

    @Override
    public void onStartGameScreen() {

    }

    @Override
    public void connectSuccess(boolean reConnect) {
        // Remembering a reconnect here lets the reply's GPS data be forwarded; a first connect
        // does not forward it.
        state = reConnect ? StreamStateEnum.reconnectSuccess : StreamStateEnum.firstConnect;
        queryAudioVideoState();
    }

    @Override
    public void disConnect() {
        // Must be set before sendCloseAudioMsg, which uses it as the label for both its log line
        // and its reported point.
        pendingEvent = StreamStateEnum.disConnect;
       sendCloseAudioMsg();
       //gps 断网的时候主动发送关闭gps的指令给到app
        GameActivityLifeListener service = (GameActivityLifeListener) WLCGProtocolService.getService(GameActivityLifeListener.class);
        if(service != null){
            // The registered GameActivityLifeListener is cast to GsDeviceStatusHandler so its last
            // sent GPS status can be read and replaced.
            GsDeviceStatusHandler statusService = (GsDeviceStatusHandler) service;
            String statusTag = GsDeviceStatusHandler.logTag;
            WLLog.d(statusTag, "disConnect");
            WLLog.d(statusTag, "sendCloseGPSMsg");
            StatusEntity lastSendGPSEntity = statusService.lastSendGPSEntity;
            if (lastSendGPSEntity == null) {
                WLLog.d(statusTag, "sendCloseGPSMsg: lastSendGPSEntity is null");
            } else if (!lastSendGPSEntity.isStatus()) {
                WLLog.d(statusTag, "sendCloseGPSMsg: lastSendGPSEntity is not true");
            } else {
                ListenerBridge.GameListener wlcgListener = WLCGStartService.getInstance().gameListener;
                if (wlcgListener == null) {
                    WLLog.e(statusTag, "sendCloseGPSMessage: WLCGListener is null!!");
                } else {
                    // The off status is stored before sending. A repeated disconnect then finds
                    // status false and stops at the check above.
                    StatusEntity closeEntity = new StatusEntity();
                    closeEntity.setStatus(false);
                    statusService.lastSendGPSEntity = closeEntity;
                    CloudDeviceStatusEntity gpsEntity = new CloudDeviceStatusEntity();
                    gpsEntity.setAction("gps");
                    gpsEntity.setInfo(WLCGGsonUtils.toJSONString(closeEntity));
                    String gpsStr = WLCGGsonUtils.toJSONString(gpsEntity);
                    // The same GPS JSON goes to the game listener and, wrapped with source
                    // disConnect, to sendJson, both under 6250. A JSONException while wrapping is
                    // only printed, and sendJson still runs.
                    wlcgListener.startGameInfo(6250, gpsStr);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("deviceStatusData", gpsStr);
                        object.put("source", "disConnect");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogHelper.ServiceUtils.sendJson(object, WLCGStartService.getInstance(), 6250);
                }
            }
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum scheme) {
    }

    @Override
    public void onGameExit(boolean isCancelAllDot) {
        // Clears the last audio message, both state labels and the retry count, and cancels the
        // pending query. inBackground is left unchanged.
        lastOpenAudioEntity = null;
        pendingEvent = state = StreamStateEnum.NULL;
        retryCount = 0;
        WLCGConfigUtils.removeRunnable(queryRunnable);
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Only a return after onStop triggers a new query, labelled onResume. A resume without a
        // prior stop just clears the flag.
        if (inBackground) {
            state = StreamStateEnum.onResume;
            queryAudioVideoState();
        }
        inBackground = false;
    }

    @Override
    public void onPause() {
        // Audio is closed in onStop, not here.
        WLLog.d(logTag,"onPause: do nothing");
    }

    @Override
    public void onStop() {
        // The flag is set before the close message so that replies arriving in the background are
        // ignored.
        inBackground = true;
        pendingEvent = StreamStateEnum.onStop;
        sendCloseAudioMsg();
    }

    /**
     * Sends the app a copy of the last open audio message with enable false, keeping its sample
     * rate, channel, format, package and source. It does nothing when the listener is null or the
     * last message is missing or already disabled. For example, after onStop followed by
     * disConnect, only the first call sends, because the stored copy is disabled.
     */
    public void sendCloseAudioMsg() {
        WLLog.d(logTag, pendingEvent.desc+" sendCloseAudioMsg");
        ListenerBridge.GameListener wlcgListener = WLCGStartService.getInstance().gameListener;
        if (wlcgListener == null) {
            WLLog.e(logTag, "sendCloseAudioMsg: WLCGListener is null!!");
            return;
        }
        if(lastOpenAudioEntity == null || !lastOpenAudioEntity.isEnable()){
            WLLog.d(logTag, "last openAudio msg is null or last msg is not open  ");
            return;
        }
        WLLog.d(logTag, "send close AudioRecord msg to app");
        RemoteServerOpenAudioRecordEntity entity = new RemoteServerOpenAudioRecordEntity();
        entity.setSampleRate(lastOpenAudioEntity.getSampleRate());
        entity.setChannel(lastOpenAudioEntity.getChannel());
        entity.setFormat(lastOpenAudioEntity.getFormat());
        entity.setPkg(lastOpenAudioEntity.getPkg());
        entity.setAudioSource(lastOpenAudioEntity.getAudioSource());
        entity.setEnable(false);
        String msg = WLCGGsonUtils.toJSONString(entity);
        wlcgListener.startGameInfo(6085, msg);
        sendStateToApp(pendingEvent,msg);
        lastOpenAudioEntity = entity;
    }

    /**
     * 解析接收到的消息
     */
    public void receiveAudioVideoState(String json) {
        WLLog.d(logTag, "receiveAudioVideoState from gs");
        WLLog.debug_d(logTag,json);
        // Any reply, even an empty or ignored one, counts as an answer: the retry count resets and
        // the scheduled query is cancelled before any check.
        retryCount = 0;
        WLCGConfigUtils.removeRunnable(queryRunnable);

        if (TextUtils.isEmpty(json)) {
            WLLog.w(logTag, "receiveAudioVideoState: json is empty");
            return;
        }
        // Replies received in the background are discarded; onResume issues a fresh query.
        if (inBackground) {
            WLLog.d(logTag, "当前处于后台不做麦克风消息处理,"+state.desc);
            return;
        }
        ListenerBridge.GameListener wlcgListener = WLCGStartService.getInstance().gameListener;
        if (wlcgListener == null) {
            WLLog.e(logTag, "receiveAudioVideoState: WLCGListener is null!!");
            return;
        }
        JSONObject audioVideoStateEntity = null;
        // A parse failure is reported as error -1410 and falls through to the null branch below,
        // which only logs.
        try {
            audioVideoStateEntity = new JSONObject(json);
        } catch (Exception e) {
            WLLog.e(logTag, "ServerState json error: ", e);
            LogHelper.ServiceUtils.sendJson(ProtocolSupport.ErrorResponseUtils.buildErrorJson(
                    -1410, "ServerState[" + json + "]转JsonObject失败", WLCGCommonUtils.getStackFromException(e)), WLCGStartService.getInstance(),
                    6999);
        }
        if (audioVideoStateEntity != null) {
            // optString returns an empty string for a missing key, so a reply without audio just
            // logs.
            String audioJson = audioVideoStateEntity.optString("audio");
            if (!TextUtils.isEmpty(audioJson)) {
                RemoteServerOpenAudioRecordEntity audioEntity = null;
                try {
                    audioEntity = (RemoteServerOpenAudioRecordEntity) WLCGGsonUtils.parseObject(audioJson, RemoteServerOpenAudioRecordEntity.class);
                } catch (Exception e) {
                    Log.e(logTag, "parse audio: ", e);
                    LogHelper.ServiceUtils.sendJson(ProtocolSupport.ErrorResponseUtils.buildErrorJson(
                            -1411, "ServerState[audio]解析[" + audioJson + "]失败", WLCGCommonUtils.getStackFromException(e)),
                            WLCGStartService.getInstance(), 6999);
                }
                if (audioEntity != null) {
                    // The reported point carries the raw audio JSON. The app then gets the parsed
                    // message with its channel passed through correctAudioChannel.
                    sendStateToApp(state,audioJson);
                    Log.d(logTag, "send " + (audioEntity.isEnable() ? "open" : "close") + " AudioRecord to app...");
                    int channel =WLCGConfigUtils.correctAudioChannel(audioEntity.getChannel());
                    audioEntity.setChannel(channel);
                    String msg = WLCGGsonUtils.toJSONString(audioEntity);
                    wlcgListener.startGameInfo(6085, msg);
                    // Stored after the channel correction, so a later close message reuses the
                    // corrected channel.
                    lastOpenAudioEntity = audioEntity;
                }
            } else {
                Log.d(logTag, "audio is empty");
            }

            String videoJson = audioVideoStateEntity.optString("camera");
            if (!TextUtils.isEmpty(videoJson)) {
                RemoteCameraMsg remoteCameraMsg = null;
                try {
                    remoteCameraMsg = (RemoteCameraMsg) WLCGGsonUtils.parseObject(videoJson, RemoteCameraMsg.class);
                }catch (Exception e){
                    Log.e(logTag, "parse camera: ", e);
                    LogHelper.ServiceUtils.sendJson(ProtocolSupport.ErrorResponseUtils.buildErrorJson(
                            -1412, "ServerState[camera]解析[" + videoJson + "]失败", WLCGCommonUtils.getStackFromException(e)),
                            WLCGStartService.getInstance(), 6999);
                }
                if (remoteCameraMsg != null) {
                    // Camera data is reported with the trigger label, then passed as raw JSON to
                    // the camera handler. That handler is reached by casting the registered
                    // GameFullLifeProtocol to GameCameraImpl.
                    WLCGStartService.getInstance().reportPoint(6623, state.desc+"--videoJson: "+videoJson);
                    Log.d(logTag, "send " + (remoteCameraMsg.isOpen() ? "open" : "close") + " camera to app...");
                    GameFullLifeProtocol impl = (GameFullLifeProtocol) WLCGProtocolService.getService(GameFullLifeProtocol.class);
                    if (impl != null) {
                        ((GameCameraImpl) impl).handleCameraMessage(videoJson);
                    }
                }
            } else {
                Log.d(logTag, "camera is empty");
            }
            String gpsData = audioVideoStateEntity.optString("gps");
            WLLog.d(logTag, "receiveAudioVideoState: gpsData:"+gpsData);
            // GPS is forwarded only when the current trigger is a reconnect. It is wrapped as a
            // gps action and passed to the device status handler with source queryStatus. After a
            // first connect or a resume it is only logged.
            if(state == StreamStateEnum.reconnectSuccess){
                GameActivityLifeListener statusService = (GameActivityLifeListener) WLCGProtocolService.getService(GameActivityLifeListener.class);
                if(!TextUtils.isEmpty(gpsData) && statusService != null){
                    CloudDeviceStatusEntity gpsEntity = new CloudDeviceStatusEntity();
                    gpsEntity.setAction("gps");
                    gpsEntity.setInfo(gpsData);
                    String gpsStr = WLCGGsonUtils.toJSONString(gpsEntity);
                    ((GsDeviceStatusHandler) statusService).receiveDeviceData(gpsStr, "queryStatus");
                }
            }else {
                Log.d(logTag, "不是重连成功的消息，gps数据不转发");
            }

        } else {
            WLLog.w(logTag, "receiveAudioVideoState: audioVideoStateEntity is null!!");
        }
    }

    /**
     * 查询当前手机麦克风状态信息
     */
    public void queryAudioVideoState() {
        // Removing the runnable before posting it again keeps an earlier schedule from firing
        // alongside the new one. The consult command is sent with empty arguments.
        WLLog.d(logTag, state.desc + " queryAudioVideoState");
        retryCount = 0;
        WLCGConfigUtils.removeRunnable(queryRunnable);
        WLCGStartService.getInstance().sendCmd(CMDEnum.CONSULT_AUDIO_VIDEO_STATE.callCmd, "", "", "");
        WLCGConfigUtils.postDelay(queryRunnable, 1000L);
    }
    /**
     * Reports point 6085 as the trigger's desc, then "--", then the JSON.
     */
    public static void sendStateToApp(StreamStateEnum state, String audioJson){
        WLCGStartService.getInstance().reportPoint(6085,state.desc+"--"+audioJson);
    }
}
