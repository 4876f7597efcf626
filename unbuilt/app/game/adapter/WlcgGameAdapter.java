/*
 * Implements the WLCGGame interface as a thin forwarding layer for an app that hosts a cloud game
 * session. Most methods pass their arguments to one of three places: static methods of
 * GameApiFacade, the shared WLCGStartService instance (reached through
 * CloudEventSender.getInstance() or WLCGStartService.getInstance()), or the GameAdapter held in
 * that service's gameAdapter field. Several setters write to a field on the service when no
 * GameAdapter is present yet, while input and stream methods drop their data in that case. The
 * class keeps no state of its own; all shared state lives in the service and in static config.
 */
package app.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obrevo.entities.ConfigConstants;
import com.obrevo.game.wlcg.WLCGConfig;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.entity.TenantConfigEntity;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.HashMap;
import java.util.Map;

import adapter.GameAdapter;
import cloud.CloudEventSender;
import startup.GameApiFacade;
import wechat.WeChatInitCallback;

/**
 * Holds no fields, so any number of instances behave the same. Every call reads the singleton
 * service at call time, so a GameAdapter attached later is picked up on the next call.
 */
public final class WlcgGameAdapter implements WLCGGame {

    @Override
    public boolean isUDPConnected() {
        // Reads the flag straight from the service, with no check on whether a GameAdapter exists.
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        return gameStartProxy.udpConnected;
    }

    @Override
    public void setDeviceType(int deviceType) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        // Forwarded when a GameAdapter exists, otherwise kept in the service's deviceType field.
        // setUA, setOAID and setMicroterminalInfo use the same fallback.
        if (gameAdapter != null) {
            gameAdapter.setDeviceType(deviceType);
        } else {
            gameStartProxy.deviceType = deviceType;
        }
    }

    @Override
    public void setGamePadUserIndex(int userIndex) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        // Unlike setDeviceType there is no fallback field, so an index set before a GameAdapter
        // exists is not kept by this method.
        if (gameAdapter != null) {
            gameAdapter.setGamePadUserIndex(userIndex);
        }
    }

    @Override
    public void setUA(String ua) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setUA(ua);
        } else {
            gameStartProxy.ua = ua;
        }
    }

    @Override
    public void openAutoReconnectServer(boolean isAuto) {
        GameApiFacade.getInstance();
        // Uses the retry count and timeout constants from WLCGSDKConstants; the three-argument
        // overload below lets the caller pick both.
        GameApiFacade.openAutoReconnectServer(isAuto,
                WLCGSDKConstants.Count.AUTO_RECONNECT_COUNT,
                WLCGSDKConstants.Time.AUTO_RECONNECT_TIMEOUT);
    }

    @Override
    public void openAutoReconnectServer(boolean isAuto, int autoCount, int autoTime) {
        GameApiFacade.getInstance();
        GameApiFacade.openAutoReconnectServer(isAuto, autoCount, autoTime);
    }

    @Override
    public void reportToPaasInPlugin(int errorCode, String errorMessage) {
        WLCGStartService.getInstance();
        // The error code and message go unchanged to the service's static reportToPaas, the same
        // path used with fixed codes in setCustomSensorParameter and reconnectServer.
        WLCGStartService.reportToPaas(errorCode, errorMessage);
    }

    @Override
    public void autoBitrateAdjust(int min) {
        GameApiFacade.getInstance();
        // Bitrate auto adjustment goes to the service instance with the given minimum; the facade
        // getInstance call comes first, as in most forwarding methods.
        WLCGStartService.getInstance().autoBitrateAdjust(min);
    }

    @Override
    public void getNode(String clusterId, MeasureSpeedConfigEnum measureSpeedConfigEnum, boolean isSaveNodeIp, ResultCallBackListener callBackListener) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        // Passes the caller's isSaveNodeIp and true as the last flag. The two-argument getNode
        // passes true, false instead and getNodeList passes false, false, both with
        // MeasureSpeedConfigEnum.ALL.
        gameStartProxy.getNode(clusterId, measureSpeedConfigEnum, SdkMethodCallType.APP_CALL, isSaveNodeIp, true, callBackListener);
    }

    @Override
    public void getNode(String clusterId, ResultCallBackListener listener) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        // Same service call as getNodeList(clusterId, ...) except that the save-node-IP flag is
        // true here.
        gameStartProxy.getNode(clusterId, MeasureSpeedConfigEnum.ALL, SdkMethodCallType.APP_CALL, true, false, listener);
    }

    @Override
    public void getNodeList(String clusterId, ResultCallBackListener callBackListener) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        gameStartProxy.getNode(clusterId, MeasureSpeedConfigEnum.ALL, SdkMethodCallType.APP_CALL, false, false, callBackListener);
    }

    @Override
    public void getNodeList(ResultCallBackListener listener) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        // With no cluster id this goes to the service's getNodeList rather than getNode, passing
        // false as its first flag.
        gameStartProxy.getNodeList(false, SdkMethodCallType.APP_CALL, listener);
    }

    @Override
    public void getNode(ResultCallBackListener listener){
        GameApiFacade.getInstance();
        // The listener-only form is routed through the facade instead of the service.
        GameApiFacade.getNode(listener);
    }

    @Override
    public void setReceiveDateTime(Context context, int dateTimestamp) {
        final GameApiFacade instance = GameApiFacade.getInstance();
        instance.setReceiveDateTime(dateTimestamp);
    }

    @Override
    public void init(String productID, Context context, String productType, String tenant) {
        // Both static config values are written before GameApiFacade.init runs, so they are
        // already set when it starts; a second init call writes the same values again.
        ConfigConstants.sdkEnv = 1;
        ConfigConstants.pluginName = "wl_game";
        GameApiFacade.getInstance();
        GameApiFacade.init(productID, context, productType, tenant);
    }

    @Override
    public void setCustomSensorParameter(double sensorX, double sensorY) {
        GameApiFacade.getInstance();
        WLCGStartService gameStartProxy = WLCGStartService.getInstance();
        // Reports the values with a fixed code before applying them; for x=1.5, y=-2.0 the message
        // text is setCustomSensorParameter:x=1.5,y=-2.0.
        WLCGStartService.reportToPaas(6408, "setCustomSensorParameter:x=" + sensorX + ",y=" + sensorY);
        // The static fields are written whether or not a GameAdapter exists, so the latest values
        // stay on the service either way; the adapter is told only when present.
        WLCGStartService.customSensorX = sensorX;
        WLCGStartService.customSensorY = sensorY;
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setCustomSensorParameter(sensorX, sensorY);
        }
    }

    @Override
    public void startGame(Activity activity, FrameLayout videoView, StartGameEntity startGameEntity, WLCGListener startCallback) {
        GameApiFacade.getInstance();
        // Starting a game goes to the service singleton, not to the facade.
        WLCGStartService.getInstance().startGame(activity, videoView, startGameEntity, startCallback);
    }

    @Override
    public void exitGame() {
        GameApiFacade.getInstance();
        // The no-argument form notifies the server; both forms pass false as the second flag.
        WLCGStartService.getInstance().exitGame(true, false);
    }

    @Override
    public void exitGame(boolean isNotifyServer) {
        GameApiFacade.getInstance();
        WLCGStartService.getInstance().exitGame(isNotifyServer, false);
    }

    @Override
    public void sendDataToGame(byte[] msg, int typeValue) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        SdkMethodCallType sdkMethodCallType = SdkMethodCallType.APP_CALL;
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        // The bytes may go out twice: once through the GameAdapter when present, and again through
        // the GameDataChannelProtocol service when one is registered. The two checks are
        // independent.
        if (gameAdapter != null) {
            gameAdapter.sendDataToGame(msg,typeValue, sdkMethodCallType);
        }
        GameDataChannelProtocol protocol = (GameDataChannelProtocol) WLCGProtocolService.getService(GameDataChannelProtocol.class);
        if (protocol != null) {
            // The last argument compares the local call type with SDK_INNER_CALL; since it is
            // fixed to APP_CALL above, false is passed.
            protocol.sendDataToGame(msg, typeValue, sdkMethodCallType == SdkMethodCallType.SDK_INNER_CALL);
        }
    }

    @Override
    public void onResume() {
        GameApiFacade.getInstance();
        WLCGStartService.getInstance().onResume();
    }

    @Override
    public void onPause() {
        GameApiFacade.getInstance();
        WLCGStartService.getInstance().onPause();
    }

    @Override
    public void setFps(int gameFps) {
        GameApiFacade.getInstance();
        // Frame rate and resolution are handed to the facade's static methods unchanged.
        GameApiFacade.setFps(gameFps);
    }

    @Override
    public void setGameResolution(int width, int height) {
        GameApiFacade.getInstance();
        GameApiFacade.setGameResolution(width, height);
    }

    @Override
    public void setBitrate(int value) {
        GameApiFacade.getInstance();
        // setBitrate goes to the service, while the gear, range and level setters below go to the
        // facade.
        WLCGStartService.getInstance().setBitrate(value);
    }

    @Override
    public void setBitrateGear(int bitrate) {
        GameApiFacade.getInstance();
        GameApiFacade.setBitrateGear(bitrate);
    }

    @Override
    public void setBitrateRange(int min, int max) {
        GameApiFacade.getInstance();
        GameApiFacade.setBitrateRange(min, max);
    }

    @Override
    public String setBitrateByLevel(int level) {
        GameApiFacade.getInstance();
        // Returns whatever string the facade produces for the level.
        return GameApiFacade.setBitrateByLevel(level);
    }

    @Override
    public void sendDataToGameWithKey(String key, byte[] msg, int typeValue) {
        GameApiFacade.getInstance();
        // Keyed data goes through the facade, whereas the unkeyed sendDataToGame above talks to
        // the service's adapter and the protocol service directly.
        GameApiFacade.sendDataToGameWithKey(key, msg, typeValue);
    }

    @Override
    public void sendStrToClipboard(String str) {
        GameApiFacade.getInstance();
        GameApiFacade.sendStrToClipboard(str);
    }

    @Override
    public String getExtData() {
        GameApiFacade.getInstance();
        WLCGStartService.getInstance();
        // Builds a one-entry map keyed aliData and serialises it with WLCGGsonUtils, so the result
        // is a JSON object with that single key. Nothing from the facade or the service goes into
        // it.
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("aliData", "");
        return WLCGGsonUtils.toJSONString(resultMap);
    }

    @Override
    public void setOAID(String oadi) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setOAID(oadi);
        } else {
            gameStartProxy.oaid = oadi;
        }
    }

    @Override
    public void keepAliveForGame() {
        GameApiFacade.getInstance();
        GameApiFacade.keepAliveForGame();
    }

    @Override
    public void setCursorMode(int cursorMode) {
        GameApiFacade.getInstance();
        GameApiFacade.setCursorMode(cursorMode);
    }

    @Override
    public String getBizData() {
        GameApiFacade.getInstance();
        return GameApiFacade.getBizData();
    }

    @Override
    public void enableLowDelayAudio(boolean isEnabled) {
        // Only sets the service flag; unlike the other setters, no GameAdapter call is made.
        CloudEventSender.getInstance().lowDelayAudioEnabled = isEnabled;
    }

    @Override
    public void openVibration(boolean isEnabled) {
        GameApiFacade.getInstance();
        GameApiFacade.openVibration(isEnabled);
    }

    @Override
    public void getBitrateConfig(ResultCallBackListener listener) {
        GameApiFacade.getInstance();
        GameApiFacade.getBitrateConfig(listener);
    }

    @Override
    public void reconnectServer() {
        GameApiFacade.getInstance();
        WLCGStartService gameStartProxy = WLCGStartService.getInstance();
        // The request is reported with a fixed code first, so it is logged even when no
        // GameAdapter exists and the reconnect itself is skipped.
        WLCGStartService.reportToPaas(6321, "app call reconnectServer");
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.reconnectServer();
        }
    }

    @Override
    public void onGamePadButton(int key, int value, int user) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            // Game pad, mouse, camera and audio input is passed on only while a GameAdapter
            // exists; with none, the event is dropped and not queued.
            gameAdapter.onGamePadButton(key, value, user);
        }
    }

    @Override
    public void onGamePadAxis(int event, int axisX, int axisY, int user) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.onGamePadAxis(event, axisX, axisY, user);
        }
    }

    @Override
    public void openDebug(boolean isIn, int type) {
        GameApiFacade.getInstance();
        GameApiFacade.openDebug(isIn, type);
    }

    @Override
    public void checkHevcPlayPerformance(Activity ctx, boolean isDecodeOnly, CheckPlayPerformanceListener listener) {
        GameApiFacade.getInstance();
        GameApiFacade.checkHevcPlayPerformance(ctx, isDecodeOnly, listener);
    }

    @Override
    public void setUseV2InputMethod(boolean isUse) {
        GameApiFacade.getInstance();
        GameApiFacade.setUseV2InputMethod(isUse);
    }

    @Override
    public void setAVLagThreshold(int monitorTime, int consecutiveLow) {
        GameApiFacade.getInstance();
        GameApiFacade.setAVLagThreshold(monitorTime, consecutiveLow);
    }

    @Override
    public void setAVLagThreshold(int motionThreshold) {
        GameApiFacade.getInstance();
        // The one-argument form forwards motionThreshold as the facade's first parameter and the
        // fixed value 80 as the second.
        GameApiFacade.setAVLagThreshold(motionThreshold, 80);
    }

    @Override
    public void setMicroterminalInfo(String mioInfo){
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.setMicroterminalInfo(mioInfo);
        } else {
            gameStartProxy.microterminalInfo = mioInfo;
        }
    }

    @Override
    public void setVideoScreen(int screenType) {
        GameApiFacade.getInstance();
        GameApiFacade.setVideoScreen(screenType);
    }

    @Override
    public void setVideoArea(short left, short bottom, short right, short top) {
        GameApiFacade.getInstance();
        GameApiFacade.setVideoArea(left, bottom, right, top);
    }

    @Override
    public void openTouchForSurfaceView(boolean isOpen) {
        GameApiFacade.getInstance();
        GameApiFacade.openTouchForSurfaceView(isOpen);
    }

    @Override
    public void openVerificationForLastGameData(boolean isEncodeParameters) {
        GameApiFacade.getInstance();
        GameApiFacade.openVerificationForLastGameData(isEncodeParameters);
    }

    @Override
    public void sendHighFqDataToGame(String labelName, byte[] datas, int typeValue) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.sendHighFqDataToGame(labelName, datas, typeValue);
        }
    }

    @Override
    public void reStartGame() {
        GameApiFacade.getInstance();
        GameApiFacade.reStartGame();
    }

    @Override
    public void openSensor(boolean isOpen) {
        GameApiFacade.getInstance();
        GameApiFacade.openSensor(isOpen);
    }

    @Override
    public void defaultOnKeyUp(int keyCode, KeyEvent event) {
        GameApiFacade.getInstance();
        GameApiFacade.defaultOnKeyUp(keyCode, event);
    }

    @Override
    public void defaultOnKeyDown(int keyCode, KeyEvent event) {
        GameApiFacade.getInstance();
        GameApiFacade.defaultOnKeyDown(keyCode, event);
    }

    @Override
    public void defaultOnGenericMotionEvent(MotionEvent event) {
        GameApiFacade.getInstance();
        GameApiFacade.defaultOnGenericMotionEvent(event);
    }

    @Override
    public void genericMethod(GenericMethodEnum generalMethodEnum, String args) {
        // The log line reads the enum's name first, so a null generalMethodEnum throws a
        // NullPointerException before any branch runs.
        WLLog.d("WLCGConfig2", "execute " + generalMethodEnum.name());
        if (generalMethodEnum == GenericMethodEnum.initSR) {
            // 开启超分
            WLCGConfig.initSuperResolution();
        } else if (generalMethodEnum == GenericMethodEnum.setKuroInitTenantInfo) {
            // args is parsed as JSON into a TenantConfigEntity and handed to WLCGConfig; any enum
            // value other than the two handled here falls through to the facade.
            TenantConfigEntity tenantConfigEntity = (TenantConfigEntity) WLCGGsonUtils.parseObject(args, TenantConfigEntity.class);
            WLCGConfig.setTenantConfigEntity(tenantConfigEntity);
        } else {
            GameApiFacade.getInstance();
            GameApiFacade.genericMethod(generalMethodEnum, args);
        }
    }

    @Override
    public void setAudioChannelType(AudioChannelTypeEnum channelType) {
        GameApiFacade.getInstance();
        GameApiFacade.setAudioChannelType(channelType);
    }

    @Override
    public void onKeyBoardEvent(int keyOrActionValue, int type) {
        GameApiFacade.getInstance();
        // Keyboard input goes through the facade, unlike the mouse input below, which needs a
        // GameAdapter.
        GameApiFacade.onKeyBoardEvent(keyOrActionValue, type);
    }

    @Override
    public void onMouseEvent(int type, int LeftMouseKey, float trueX, float trueY, float deltaX, float deltaY) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.onMouseEvent(type, LeftMouseKey, trueX, trueY, deltaX, deltaY);
        }
    }

    @Override
    public void onCustomMouseEvent(int left, int vertical, int horizontal, int deltaT) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.onCustomMouseEvent(left, vertical, horizontal, deltaT);
        }
    }

    @Override
    public void sendCameraEncodeStream(byte[] encodeBytes) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.sendCameraEncodeStream(encodeBytes);
        }
    }

    @Override
    public void setCameraEncodeConfig(String config) {
        GameApiFacade.getInstance();
        GameApiFacade.setCameraEncodeConfig(config);
    }

    @Override
    public void sendAudioPCMDataToGame(short[] shortAudioData) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.sendAudioPCMDataToGame(shortAudioData);
        }
    }

    @Override
    public void sendMSGToGame(String msg) {
        GameApiFacade.getInstance();
        GameApiFacade.sendMSGToGame(msg);
    }

    @Override
    public void setPluginDecoderWhiteList(String pluginDecodeType) {
        GameApiFacade.getInstance();
        // The decoder white list is set on the service instance, not on the facade.
        WLCGStartService.getInstance().setPluginDecoderWhiteList(pluginDecodeType);
    }

    @Override
    public void setWeChatFunCallback(IWeChatFactor weChatFactor, IWeChatFunCallback callback) {
        WLCGStartService gameStartProxy = CloudEventSender.getInstance();
        GameAdapter gameAdapter = gameStartProxy.gameAdapter;
        // When a GameAdapter exists, both objects go to it; otherwise both are stored on the
        // service.
        if (gameAdapter != null) {
            gameAdapter.setWeChatFunCallback(weChatFactor, callback);
        } else {
            gameStartProxy.weChatFunCallback = callback;
            gameStartProxy.weChatFactor = weChatFactor;
        }
        // The init step reads the service's weChatFactor, which this method writes only in the
        // fallback branch. Init runs only when that field and WLCGStartService.appContext are both
        // non-null, with a WeChatInitCallback built from 1 and the service.
        IWeChatFactor storedFactor = gameStartProxy.weChatFactor;
        if (storedFactor != null) {
            Context appContext = WLCGStartService.appContext;
            if (appContext != null) {
                storedFactor.initWithContext(appContext, new WeChatInitCallback(1,gameStartProxy));
            }
        }
    }

    @Override
    public void switchAudioChannel(boolean isSwitch, int codec, int channel) {
        GameApiFacade.getInstance();
        GameApiFacade.switchAudioChannel(isSwitch, codec, channel);
    }

    @Override
    public void extraSetMethod(int methodId, boolean isEnabled, ResultCallBackListener callback) {
    }

    @Override
    public void extraSetMethod(int methodId, int value, ResultCallBackListener callback) {
    }

    @Override
    public void extraSetMethod(int methodId, String value, ResultCallBackListener callback){
    }

    @Override
    public void extraGetMethod(ResultCallBackListener callback) {
    }

    @Override
    public void setDownloadWithPlay(DownloadWithPlayListener downloadWithPlayListener) {
        GameApiFacade.getInstance();
        GameApiFacade.setDownloadWithPlay(downloadWithPlayListener);
    }

    @Override
    public void customOperatorForType(String operatorType) {
        GameApiFacade.getInstance();
        GameApiFacade.customOperatorForType(operatorType);
    }

    @Override
    public void onCustomTouchEvent(MotionEvent motionEvent) {
        GameApiFacade.getInstance();
        // Custom touch events go through the facade, unlike mouse events, which need a
        // GameAdapter.
        GameApiFacade.onCustomTouchEvent(motionEvent);
    }

    @Override
    public int getMediaCodecType() {
        GameApiFacade.getInstance();
        // Returns the facade's codec type value as is.
        return GameApiFacade.getMediaCodecType();
    }

}
