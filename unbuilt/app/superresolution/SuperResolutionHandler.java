/*
 * Routes super-resolution and resize callbacks, keyed by numeric game info type, to handlers that
 * log them, notify the game listener and report them through the start service. Three public
 * fields hold the resize state shared across those handlers, and onGameStart clears them. A
 * format-change callback turns super-resolution on only when its state string equals
 * expectedState, and only then does reportResolutionInfo send the version, name and resolution. An
 * OpenGL error makes the handler replace the active decoder with a Java sync or async one chosen
 * from the app config.
 */
package app.superresolution;

import android.os.Build;

import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.SuperResolutionInfo;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONException;
import org.json.JSONObject;

import game.protocol.GameLifeFeature;
import game.protocol.GameLifeStage;

import measure.callback.MeasureMarker;

import app.service.ServiceUtils;
import app.resource.StringRes;
import codec.support.DecodeUtils;
import connection.GameAdapter;
import app.game.connection.ResizeTask;
import app.game.session.GameCommands;
import app.game.session.GameSessionController;
import app.game.handler.GameConfig;
import config.AppConfigHolder;
import app.decoder.VideoDecoder;
import app.decoder.SyncVideoDecoder;
import app.decoder.NoOpDecoder;
import app.decoder.AsyncDecoder;
import app.decoder.NdkVideoDecoder;
import decode.DecodeListener;
import app.decoder2.DecodeLiveData;
import decode.DecodeManager;

/**
 * 超分处理器。处理 resize 回调与分辨率上报。
 */
public final class SuperResolutionHandler implements GameLifeStage {

    /**
     * Every log call in this handler uses this tag.
     */
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("HandleSuperResolution");

    // 是否处于 resize 状态
    public boolean resizing = false;
    // 期待接收到的 resize 状态
    public String expectedState = "";
    // 最后接收到的 resize 状态
    public String lastState = "";

    /**
     * Clears all three fields so a new game does not start with a resize state left from the
     * previous one.
     */
    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {
        // 游戏启动，重置所有超分相关数据
        resizing = false;
        expectedState = "";
        lastState = "";
    }

    @Override
    public void onGameExit(boolean success) {
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {
    }

    /**
     * 收到 resize 状态回调。
     */
    public boolean handleResizeResult(MeasureMarker gameContainer,
                                      WLCGListener gameListener,
                                      int gameInfoType,
                                      String gameInfo) {
        // Returns true when one of the five types is handled, so the caller can tell handled types
        // from others; for example 30011 runs the no-response path and returns true, while any
        // unlisted type returns false and nothing else happens.
        switch (gameInfoType) {
            case 30012: {
                onResolutionChanged(gameContainer, gameListener, gameInfo);
                return true;
            }
            // 超分无响应，退出 resize 状态
            case 30011: {
                onResolutionNoresponse(gameContainer, gameListener, gameInfo);
                return true;
            }
            // 整体超分失败回调
            case 30013: {
                onResolutionFail(gameContainer, gameListener, gameInfo);
                return true;
            }
            case 30010: {
                onSuperResolutionResizeResult(gameListener, gameInfo);
                return true;
            }
            case 30015: {
                onSuperResolutionOpenglError(gameListener, gameInfo);
                return true;
            }
        }
        return false;
    }

    //------------------------------------------------------------------
    //
    //                          OpenGL 初始化失败回调
    //
    //------------------------------------------------------------------

    private void onSuperResolutionOpenglError(WLCGListener gameListener, String gameInfo) {
        // The listener is told with 6450 and the error is reported as 6433 before the decoder is
        // changed.
        WLLog.d(TAG, "super_resolution_init_openglerror:" + gameInfo);
        gameListener.startGameInfo(6450, gameInfo);
        WLCGStartService.getInstance().reportGameError(6433, gameInfo);
        //OpenGl 初始化出错时，把解码方式转换为 Java 解码
        int currentMode = GameCommands.currentMode;
        DecodeManager decodeManager = GameConfig.getInstance().gamePlayer.decodeManager;
        String decodeTag = decodeManager.tag;
        WLLog.d(decodeTag, "ndkDecodeFail use java decode");
        int targetType = AppConfigHolder.videoPlayType;
        // 只允许切换到同步或异步解码，其他配置按同步处理
        if (targetType != 1 && targetType != 2) {
            WLLog.d(decodeTag, "config videoPlayType is not sync/async,use sync");
            targetType = 1;
        }
        int currentType = decodeManager.decoder.getType();
        // If the running decoder already has the target type, nothing is replaced and no event is
        // sent.
        if (targetType == currentType) {
            WLLog.d(decodeTag, "目前已经是[" + targetType + "]解码，不做切换");
        } else {
            WLLog.d(decodeTag, "chane decode from[" + currentType + "] to[" + targetType + "]");
            // The old decoder is released only while it reports itself running, and this happens
            // before the new decoder is installed.
            if (decodeManager.decoder.isRunning()) {
                decodeManager.decoder.release();
            }
            // This JSON is sent twice, as the reportEvent payload and as event 6270; a
            // JSONException is only printed and the JSON may then be incomplete.
            JSONObject json = new JSONObject();
            try {
                json.put("from", DecodeUtils.getDecodeName(currentType));
                json.put("to", DecodeUtils.getDecodeName(targetType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoDecoder decoder;
            // Type 2 gives AsyncDecoder on API 26 and above and SyncVideoDecoder below that; 4
            // gives NdkVideoDecoder, 8 gives NoOpDecoder, and any other value gives
            // SyncVideoDecoder.
            if (targetType != 2) {
                if (targetType != 4) {
                    if (targetType != 8) {
                        decoder = new SyncVideoDecoder();
                    } else {
                        decoder = new NoOpDecoder();
                    }
                } else {
                    decoder = new NdkVideoDecoder();
                }
            } else if (Build.VERSION.SDK_INT >= 26) {
                decoder = new AsyncDecoder();
            } else {
                decoder = new SyncVideoDecoder();
            }
            // Observers get the new type from the decoder actually built, which differs from
            // targetType when the API level forces sync.
            DecodeLiveData.decodeType.postValue(decoder.getType());
            decodeManager.decoder = decoder;
            // The new decoder takes the game scheme already held by the manager.
            decoder.getConfig().mGameSchemeEnum = decodeManager.gameSchemeEnum;
            decodeManager.reportEvent("activeChangeDecode", json);
            DecodeListener decodeListener = decodeManager.listener;
            // The listener is cast to GameSessionController, so another implementation would throw
            // ClassCastException here.
            if (decodeListener != null) {
                String eventInfo = json.toString();
                ((GameSessionController) decodeListener).sendEvent(6270, eventInfo);
            }
        }
    }

    //------------------------------------------------------------------
    //
    //                          resize resolution 状态通知
    //
    //------------------------------------------------------------------

    /**
     * 分辨率状态更新
     */
    private void onResolutionChanged(MeasureMarker gameContainer, WLCGListener gameListener,
                                     String resizeState) {
        WLLog.e(TAG, "super_resolution_formatchanged----" + resizeState);
        // The last state is recorded whether or not it matches the expected one.
        lastState = resizeState;

        // The same state string is reported and passed to the listener, both with code 6117.
        WLCGStartService.getInstance().reportGameError(6117, resizeState);
        gameListener.startGameInfo(6117, resizeState);
        //与期待的状态一致时，才认为超分成功
        resizing = expectedState.equals(resizeState);
        ((GameAdapter) gameContainer).setSuperResolutionActive(resizing);

        // The report is sent only if the comparison above turned super-resolution on.
        reportResolutionInfo();
    }

    /**
     * 上报超分版本、名称和分辨率信息
     */
    public void reportResolutionInfo() {
        // While resize is inactive nothing is built or sent.
        if (!resizing) {
            return;
        }

        // If the service, the selected download info or its resolution info is missing, the JSON
        // stays without keys but is still sent with 6447.
        JSONObject json = new JSONObject();
        try {
            GameLifeFeature resService =
                    (GameLifeFeature) WLCGProtocolService.getService(GameLifeFeature.class);

            if (resService == null) {
                WLLog.e(TAG, "super_resolution_formatchanged selectSRDownInfo is null!!");
            } else {
                // The feature service is cast to SuperResolutionManager to read the download info
                // it selected.
                SuperReslutionDownInfo sRInfo = ((SuperResolutionManager) resService).selectedDownInfo;
                if (sRInfo == null) {
                    WLLog.e(TAG, "super_resolution_formatchanged sRInfo is null!!");
                } else {
                    SuperResolutionInfo resolutionInfo = sRInfo.getSuperResolutionInfo();
                    if (resolutionInfo != null) {
                        resolutionInfo.getSuperResolutionName();
                        json.put("sv", resolutionInfo.getPackageVer());
                        json.put("sm", resolutionInfo.getSuperResolutionName());
                        json.put("sr", resolutionInfo.getGameResolutionAfter());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceUtils.sendJson(json, WLCGStartService.getInstance(), 6447);
    }


    /**
     * 超分无响应，退出 resize 状态。
     */
    private void onResolutionNoresponse(MeasureMarker gameContainer, WLCGListener gameListener, String gameInfo) {
        // No response turns resizing off locally and on the adapter, but leaves expectedState and
        // lastState as they were.
        WLLog.d(TAG, "resize_not_response:" + gameInfo);
        resizing = false;
        ((GameAdapter) gameContainer).setSuperResolutionActive(false);
        gameListener.startGameInfo(6450, gameInfo);
        WLCGStartService.getInstance().reportGameError(6444, gameInfo);
    }

    /**
     * 整体超分失败
     */
    private void onResolutionFail(MeasureMarker gameContainer, WLCGListener gameListener, String gameInfo) {
        // Total failure turns the active flag off first and then, if resize is enabled, sends a
        // command that turns resize off.
        WLLog.e(TAG, "超分失败20次----");
        // 关闭超分 resize 状态
        resizing = false;
        GameAdapter gameAdapter = (GameAdapter) gameContainer;
        gameAdapter.setSuperResolutionActive(false);
        // When resize is not enabled the off command is skipped, but the listener and the error
        // report are still notified.
        boolean isResize = WLCGStartService.getInstance().resizeEnabled;
        if (isResize) {
            // 开启 resize 后，才发送关闭 resize 的指令
            JSONObject json = new JSONObject();
            try {
                // Zero width and height with texture resize set to false make up the command that
                // turns resize off.
                json.put("resize_width", 0);
                json.put("resize_height", 0);
                json.put("open_resize_texture", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String resizeCommand = json.toString();
            // 连接未就绪时先暂存指令，否则直接发送
            if (!gameAdapter.connected && gameAdapter.connecting) {
                gameAdapter.pendingCommands.put("resize", new ResizeTask(resizeCommand));
            } else {
                GameCommands.resize(resizeCommand);
            }
        } else {
            WLLog.d(TAG, "not to call sr resize !!!");
        }
        // The listener and the 6443 report get a localized failure string instead of the raw
        // gameInfo.
        String gameInfomation = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_failed_morethan20);
        gameListener.startGameInfo(6450, gameInfomation);
        WLCGStartService.getInstance().reportGameError(6443, gameInfomation);
    }


    //------------------------------------------------------------------
    //
    //                          resize 状态通知
    //
    //------------------------------------------------------------------

    /**
     * 收到 resize 回调，记录并上报 resize 状态。
     */
    private void onSuperResolutionResizeResult(WLCGListener gameListener, String gameState) {
        if (gameState.contains("success")) {
            final boolean hasRatio = gameState.contains("result=true");
        }
        // Success is decided by a substring test, so any state text containing "success" counts.
        if (gameState.contains("success")) {
            WLLog.d(TAG, "resize成功：" + gameState);
        } else {
            WLLog.d(TAG, "resize失败:" + gameState);
            // Failures containing "disable env" are only logged; all other failures also show the
            // localized resize-failed string through the listener.
            if (!gameState.contains("disable env")) {
                WLLog.d(TAG, "ignore this resize [" + gameState + "]");
                gameListener.startGameInfo(6450,
                        WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_sr_resize_failed));
            }
        }
        // Every resize state is reported as 6445, whether it succeeded or failed.
        WLCGStartService.getInstance().reportGameError(6445, "resize state：" + gameState);
    }
}
