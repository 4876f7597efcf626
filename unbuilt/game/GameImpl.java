/*
 * Implements WLCGGame as a thin stateless facade: each call is forwarded to AppContext static
 * methods, to the WLCGStartService singleton (reached through getInstance or
 * ServiceUtils.getService), to WLCGConfig, or to the service's current gameAdapter. GameImpl keeps
 * no instance fields, so all shared state lives in that service, in WLCGConfig and in GameConfig's
 * gameActivity. Calls forwarded from here to the service are tagged SdkMethodCallType.APP_CALL.
 * Input, stream and reconnect calls that need the adapter are silently dropped while the service
 * has none.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obrevo.entities.ConfigConstants;
import com.obrevo.game.wlcg.WLCGConfig;
import com.obrevo.mobile.GameActivity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.UploadCallback;
import com.obrevo.solid.callback.WLCGAudioListener;
import com.obrevo.solid.callback.WLCGChannelListener;
import com.obrevo.solid.callback.WLCGFileAbility;
import com.obrevo.solid.callback.WLCGLocalAbility;
import com.obrevo.solid.callback.WLCGSrsListener;
import com.obrevo.solid.callback.WLCGStreamListener;
import com.obrevo.solid.callback.WLCGToastCallback;
import com.obrevo.solid.callback.WLCGVideoListener;
import com.obrevo.solid.entity.GenericMethodEnum;
import com.obrevo.solid.entity._enum.SdkMethodCallType;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;

import connection.GameAdapter;
import app.game.handler.GameConfig;
import app.game.session.GameCommands;
import app.valrolin.AppContext;
import app.valrolin.DotCallbackDispatcher;
import app.service.ServiceUtils;

public final class GameImpl implements WLCGGame {
    /**
     * Built once when the class loads, and used only for the warning logged by
     * setSimpleSdkListenerOrAbility.
     */
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGGameImpl");

    @Override
    public final void init(String appId, Context appContext, String channelId, String extraParams) {
        // These static ConfigConstants fields are written before AppContext.initSdk is called, and
        // they are shared by every GameImpl instance.
        ConfigConstants.sdkEnv = 1;
        ConfigConstants.pluginName = "wl_game";
        // The getClass() result is discarded: the call only makes a null return from getInstance()
        // throw NullPointerException before delegation, and many methods below repeat this
        // pattern.
        AppContext.getInstance().getClass();
        AppContext.initSdk(appId, appContext, channelId, extraParams);
    }

    public final void switchAudioChannel(boolean isHearToQy, int language, int volumeValue) {
        AppContext.getInstance().getClass();
        WLCGStartService.getInstance().switchAudioChannel(isHearToQy, language, volumeValue);
    }

    @Override
    public final void setToastCallback(WLCGToastCallback cb) {
        // Overwrites any earlier toast callback on the shared service, and passing null clears it.
        WLCGStartService service = ServiceUtils.getService();
        service.toastCallback = cb;
    }

    @Override
    public final void getNode(String nodeType, ResultCallBackListener listener) {
        WLCGStartService service = ServiceUtils.getService();
        service.getClass();
        // Passes MeasureSpeedConfigEnum.ALL with the flags true and false. The getNodeList
        // overload that takes a nodeType makes the same call with false as the first flag, and
        // that is the only difference between them.
        service.distributeGetNode(nodeType, MeasureSpeedConfigEnum.ALL, SdkMethodCallType.APP_CALL, true, false, listener);
    }

    @Override
    public final void getNode(String nodeType, MeasureSpeedConfigEnum configEnum, boolean isSpeedMeasure, ResultCallBackListener listener) {
        // Unlike the two-argument overload, this one lets the caller choose the speed-measure
        // config and flag, and it routes through AppContext rather than calling the service
        // directly.
        AppContext.getInstance().getClass();
        AppContext.getNode(nodeType, configEnum, isSpeedMeasure, listener);
    }


    @Override
    public final void getNode(ResultCallBackListener listener) {
        AppContext.getInstance().getClass();
        AppContext.getNode(listener);
    }


    @Override
    public final void getNodeList(ResultCallBackListener listener) {
        // Requests the node list with false as its first argument and APP_CALL as its caller type.
        ServiceUtils.getService().getNodeList(false, SdkMethodCallType.APP_CALL, listener);
    }


    @Override
    public final void getNodeList(String nodeType, ResultCallBackListener listener) {
        WLCGStartService service = ServiceUtils.getService();
        service.getClass();
        service.distributeGetNode(nodeType, MeasureSpeedConfigEnum.ALL, SdkMethodCallType.APP_CALL, false, false, listener);
    }

    @Override
    public final void setWeChatFunCallback(IWeChatFactor weChatFactor, IWeChatFunCallback callback) {
        // The factor and callback are stored on the service first, so a game adapter created later
        // can find them there.
        WLCGStartService service = ServiceUtils.getService();
        service.weChatCallback = callback;
        service.weChatFactor = weChatFactor;
        // If an adapter already exists, the pair is copied onto it as well, so the new values
        // replace what the adapter held before.
        if (service.gameAdapter != null) {
            service.gameAdapter.weChatFactor = weChatFactor;
            service.gameAdapter.weChatCallback = callback;
        }


        // initWithContext runs only when a factor is given and the service's static appContext is
        // already set. Otherwise the factor is stored but left uninitialized, and a null factor
        // simply clears the stored one.
        if (weChatFactor != null && WLCGStartService.appContext != null) {
            weChatFactor.initWithContext(WLCGStartService.appContext, new DotCallbackDispatcher(0, service));
        }
    }

    @Override
    public final void downloadFile(String url) {
        WLCGConfig.downloadFile(url);
    }

    @Override
    public final void startGame(Activity context, FrameLayout parentView, StartGameEntity startEntity, WLCGListener listener) {
        AppContext.getInstance().getClass();
        // The activity, parent layout, start entity and listener are handed to the service
        // unchanged.
        WLCGStartService.getInstance().startGame(context, parentView, startEntity, listener);
    }

    @Override
    public final String getBizData() {
        AppContext.getInstance().getClass();
        return AppContext.getBizData();
    }


    @Override
    public final void onResume() {
        AppContext.getInstance().getClass();
        WLCGStartService.getInstance().resumeGame();
    }

    @Override
    public final void exitGame(boolean isResumeGame) {
        AppContext.getInstance().getClass();
        // Forwards isResumeGame, with false fixed as the second argument.
        WLCGStartService.getInstance().exitGame(isResumeGame, false);
    }

    @Override
    public final void onPause() {
        AppContext.getInstance().getClass();
        WLCGStartService.getInstance().pauseGame();
    }

    @Override
    public final void sendDataToGame(byte[] byteArrayData, int gamePluginManagerIndex) {
        // Goes to the service directly with APP_CALL. The keyed variant below routes through
        // AppContext instead.
        ServiceUtils.getService().sendDataToGame(byteArrayData, gamePluginManagerIndex, SdkMethodCallType.APP_CALL);
    }

    @Override
    public final void sendDataToGameWithKey(String gameKey, byte[] byteArrayData, int gamePluginManagerIndex) {
        AppContext.getInstance().getClass();
        AppContext.sendDataToGameWithKey(gameKey, byteArrayData, gamePluginManagerIndex);
    }

    @Override
    public final void checkHevcPlayPerformance(Activity context, boolean isBusiness, CheckPlayPerformanceListener listener) {
        AppContext.getInstance().getClass();
        AppContext.checkHevcPlayPerformance(context, isBusiness, listener);
    }

    @Override
    public final void defaultOnKeyDown(int keyCode, KeyEvent event) {
        AppContext.getInstance().getClass();
        // keyCode is not forwarded; only the KeyEvent reaches AppContext. defaultOnKeyUp below
        // works the same way.
        AppContext.defaultOnKeyDown(event);
    }

    @Override
    public final void defaultOnKeyUp(int keyCode, KeyEvent event) {
        AppContext.getInstance().getClass();
        AppContext.defaultOnKeyUp(event);
    }

    public final void defaultOnGenericMotionEvent(MotionEvent event) {
        AppContext.getInstance().getClass();
        AppContext.defaultOnGenericMotionEvent(event);
    }

    public final void reportToPaasInPlugin(int reportId, String json) {
        WLCGStartService.getInstance().getClass();
        // getInstance() is only null-checked here, because reportPoint is static.
        WLCGStartService.reportPoint(reportId, json);
    }

    public final void onCustomTouchEvent(MotionEvent event) {
        AppContext.getInstance().getClass();
        AppContext.onCustomTouchEvent(event);
    }

    public final void onKeyBoardEvent(int keyCode, int unicode) {
        AppContext.getInstance().getClass();
        AppContext.onKeyBoardEvent(keyCode, unicode);
    }

    public final void onCustomMouseEvent(int action, int buttonFlag, int x, int y) {
        AppContext.getInstance().getClass();
        AppContext.onCustomMouseEvent(action, buttonFlag, x, y);
    }

    public final void onGamePadAxis(int xAxis, int yAxis, int zAxis, int rZAxis, int deviceId) {
        // The adapter is read once into a local, so the null check and the call both use the same
        // reference. Gamepad, remote and mouse input is dropped without error while no adapter
        // exists.
        GameAdapter gameAdapter = ServiceUtils.getService().gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.onGamePadAxis(xAxis, yAxis, zAxis, rZAxis, deviceId);
        }
    }

    public final void onGamePadButton(int keyFlag, int isDown, int keyCode, int deviceId) {
        GameAdapter gameAdapter = ServiceUtils.getService().gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.onGamePadButton(keyFlag, isDown, keyCode, deviceId);
        }
    }

    @Override
    public final void onRemoteControllButton(int isDown, int keyCode) {
        GameAdapter gameAdapter = ServiceUtils.getService().gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.onRemoteControllButton(isDown, keyCode);
        }
    }

    public final void onMouseEvent(int action, int flag, float x, float y, float deltaX, float deltaY) {
        GameAdapter gameAdapter = ServiceUtils.getService().gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.onMouseEvent(action, flag, x, y, deltaX, deltaY);
        }
    }

    public final void sendCameraEncodeStream(byte[] encodeStream) {
        WLCGStartService service = ServiceUtils.getService();
        // The encoded frame is sent only when an adapter exists and GameConfig's gameActivity
        // reports connected. Otherwise it is discarded without notice, and sendAudioPCMDataToGame
        // below follows the same rule.
        if (service.gameAdapter != null) {
            int curConversationIndex = GameCommands.defaultValue;
            GameActivity gameActivity = GameConfig.getInstance().gameActivity;
            if (gameActivity.connected) {
                gameActivity.SendVideo(encodeStream);
            }
        }
    }

    public final void sendAudioPCMDataToGame(short[] pcmData) {
        WLCGStartService service = ServiceUtils.getService();
        if (service.gameAdapter != null) {
            int curConversationIndex = GameCommands.defaultValue;
            GameActivity gameActivity = GameConfig.getInstance().gameActivity;
            if (gameActivity.connected) {
                gameActivity.SendAudio(pcmData);
            }
        }
    }

    public final void keepAliveForGame() {
        AppContext.getInstance().getClass();
        AppContext.keepAliveForGame();
    }

    public final void sendHighFqDataToGame(String jsonString, byte[] byteArrayData, int gamePluginManagerIndex) {
        WLCGStartService service = ServiceUtils.getService();
        if (service.gameAdapter != null) {
            int curConversationIndex = GameCommands.defaultValue;
            GameActivity gameActivity = GameConfig.getInstance().gameActivity;
            // Unlike the video and audio paths, this one is gated on highFqReady rather than
            // connected.
            if (gameActivity.highFqReady) {
                gameActivity.HighFqDataToGame(jsonString, byteArrayData, gamePluginManagerIndex);
            }
        }
    }

    @Override
    public final void sendMSGToGame(String jsonString) {
        AppContext.getInstance().getClass();
        AppContext.sendMSGToGame(jsonString);
    }

    public final void reconnectServer() {
        AppContext.getInstance().getClass();
        WLCGStartService service = WLCGStartService.getInstance();
        service.getClass();
        // The report is sent before the adapter check, so it is recorded even when no adapter
        // exists and no reconnect happens.
        WLCGStartService.reportPoint(6321, "app call reconnectServer");
        GameAdapter gameAdapter = service.gameAdapter;
        if (gameAdapter != null) {
            gameAdapter.reconnectServer(SdkMethodCallType.APP_CALL);
        }
    }


    /**
     * The type checks run in a fixed order and the first match returns. An object that implements
     * both WLCGAudioListener and WLCGVideoListener is therefore registered only as the audio
     * listener. Null matches none of them and ends up in the warning.
     */
    public final void setSimpleSdkListenerOrAbility(Object listenerOrAbility) {
        if (listenerOrAbility instanceof WLCGStreamListener) {
            WLCGConfig.setWLCGStreamListener((WLCGStreamListener) listenerOrAbility);
            return;
        }

        if (listenerOrAbility instanceof WLCGChannelListener) {
            WLCGConfig.setWLCGChannelListener((WLCGChannelListener) listenerOrAbility);
            return;
        }

        if (listenerOrAbility instanceof WLCGAudioListener) {
            WLCGConfig.setWLCGAudioListener((WLCGAudioListener) listenerOrAbility);
            return;
        }

        if (listenerOrAbility instanceof WLCGVideoListener) {
            WLCGConfig.setWLCGVideoListener((WLCGVideoListener) listenerOrAbility);
            return;
        }


        if (listenerOrAbility instanceof WLCGLocalAbility) {
            WLCGConfig.setWLCGLocalAbility((WLCGLocalAbility) listenerOrAbility);
            return;
        }

        if (listenerOrAbility instanceof WLCGFileAbility) {
            WLCGConfig.setWLCGFileAbility((WLCGFileAbility) listenerOrAbility);
            return;
        }

        if (listenerOrAbility instanceof WLCGSrsListener) {
            WLCGConfig.setWLCGSrsListener((WLCGSrsListener) listenerOrAbility);
            return;
        }


        // When nothing matches, only a warning is logged and nothing is registered.
        String logTag = LOG_TAG;
        String msg = "setSimpleSdkListenerOrAbility not support this " + listenerOrAbility;
        WLLog.w(logTag, msg);
    }

    public final void sendStrToClipboard(String text) {
        AppContext.getInstance().getClass();
        AppContext.sendStrToClipboard(text);
    }

    public final void genericMethod(GenericMethodEnum genericMethodEnum, String jsonString) {
        AppContext.getInstance().getClass();
        AppContext.genericMethod(genericMethodEnum, jsonString);
    }

    public final void setDownloadWithPlay(DownloadWithPlayListener listener) {
        AppContext.getInstance().getClass();
        AppContext.setDownloadWithPlay(listener);
    }

    public final void setFps(int fps) {
        AppContext.getInstance().getClass();
        // fps and the bitrate and resolution values below are passed to AppContext without any
        // checking here.
        AppContext.setFps(fps);
    }

    public final void setBitrateRange(int minBitrate, int maxBitrate) {
        AppContext.getInstance().getClass();
        AppContext.setBitrateRange(minBitrate, maxBitrate);
    }

    public final void setBitrateGear(int bitrate) {
        AppContext.getInstance().getClass();
        AppContext.setBitrateGear(bitrate);
    }

    public final void setGameResolution(int width, int height) {
        AppContext.getInstance().getClass();
        AppContext.setGameResolution(width, height);
    }

    public final void reStartGame() {
        AppContext.getInstance().getClass();
        AppContext.reStartGame();
    }

    public final void setCameraEncodeConfig(String configJsonString) {
        AppContext.getInstance().getClass();
        AppContext.setCameraEncodeConfig(configJsonString);
    }


    public final void cancelDownloadFile(String url) {
        // Download, cancel and upload calls bypass AppContext and the service, and go straight to
        // static WLCGConfig methods.
        WLCGConfig.cancelDownloadFile(url);
    }

    public final void uploadFile(String uploadRequestJson, String byPath, UploadCallback callback) {
        WLCGConfig.uploadFile(uploadRequestJson, byPath, callback);
    }

    public final void cancelUploadFile(String uploadId) {
        WLCGConfig.cancelUploadFile(uploadId);
    }
}
