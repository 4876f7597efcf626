/*
 * Applies the result of a super-resolution request to the start service and to the registered
 * SuperResolutionService. On success it stores pendingStart and records the resize resolution. It
 * then either hands the config to the game adapter through notifyResizeReady or switches resize
 * texture on or off directly. Both outcomes are reported under point 6435, and errors are wrapped
 * by ErrorFactory with code -1.
 */
package game.control;

import android.util.Log;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONException;
import org.json.JSONObject;

import adapter.GameAdapter;
import errors.ErrorFactory;
import protocol.SuperResolutionServiceKey;
import superres.SuperResolutionService;
import util.LogHelper;

/**
 * openSuperResolution 的结果回调:成功时上报并按配置更新 resize 分辨率,错误时上报错误信息。
 *
 * <p>同一实例既作 open 也作 close 使用,{@code open} 字段用于区分错误信息。
 */
public final class SuperResolutionCallback {
    public final WLCGStartService service;
    public final boolean open;

    public SuperResolutionCallback(WLCGStartService service, boolean open) {
        this.service = service;
        this.open = open;
    }

    public final void onOpenSuccess(boolean needCallResize, String resizeConfig) {
        WLLog.w(WLCGStartService.TAG,
                "openSuperResolution success，needCallResize：" + needCallResize + " " + resizeConfig);
        WLCGStartService.reportPoint(6435, resizeConfig);
        // pendingStart is true only when needCallResize is true and the scheme is X86_GAME; any
        // other scheme sets it to false.
        service.pendingStart = needCallResize && service.gameScheme == GameSchemeEnum.X86_GAME;
        SuperResolutionServiceKey superResolutionService = WLCGProtocolService.getService(SuperResolutionServiceKey.class);
        if (superResolutionService != null) {
            SuperResolutionService resolutionService = (SuperResolutionService) superResolutionService;
            String message = LogHelper.concat("callResize:", resizeConfig);
            String tag = SuperResolutionService.TAG;
            WLLog.d(tag, message);
            try {
                JSONObject object = new JSONObject(resizeConfig);
                // For example,
                // {"open_resize_texture":true,"resize_width":1280,"resize_height":720} gives
                // "1280x720". A false or missing flag, or config that cannot be parsed, gives an
                // empty string, and a missing width or height reads as 0.
                if (object.optBoolean("open_resize_texture")) {
                    resolutionService.resizeResolution = object.optInt("resize_width") + "x" + object.optInt("resize_height");
                } else {
                    resolutionService.resizeResolution = "";
                }
            } catch (JSONException e) {
                WLLog.e(tag, "callResize: ", e);
                resolutionService.resizeResolution = "";
            }
        }
        GameAdapter gameAdapter = service.gameAdapter;
        if (gameAdapter != null) {
            // When pendingStart is set, the adapter handles the resize through notifyResizeReady.
            // The direct path below runs only when no resize call is pending and the service is
            // registered.
            if (service.pendingStart) {
                gameAdapter.notifyResizeReady(resizeConfig);
            } else if (superResolutionService != null) {
                WLCGListener startGameListener = service.startGameListener;
                SuperResolutionService resolutionService = (SuperResolutionService) superResolutionService;
                String tag = SuperResolutionService.TAG;
                if (startGameListener == null) {
                    WLLog.e(tag, "openSuperResolutionWithoutResize listener == null ");
                } else {
                    try {
                        JSONObject object = new JSONObject(resizeConfig);
                        object.optInt("resize_width");
                        object.optInt("resize_height");
                        boolean openResize = object.optBoolean("open_resize_texture");
                        // 开启 resize 时需等待横屏视频流分辨率与 resize 分辨率一致
                        if (openResize && !resolutionService.resizeResolution.equals(resolutionService.videoStreamResolution)) {
                            WLLog.d(tag, "wait for landscape videoStreamReslution!!!!");
                        } else {
                            // This branch runs when resize is off, or when the video stream
                            // already matches resizeResolution. resizeEnabled, the adapter's
                            // texture flag and refreshResize are updated together so that they
                            // agree.
                            resolutionService.resizeEnabled = openResize;
                            gameAdapter.setResizeTextureEnabled(openResize);
                            resolutionService.refreshResize();
                        }
                    } catch (JSONException e) {
                        Log.e(tag, "openSuperResolutionWithoutResize has error: ", e);
                    }
                }
            }
        }
    }

    public final void onOpenError(String message) {
        WLLog.w(WLCGStartService.TAG, "openSuperResolution error: code=-1 " + message);
        // For example, with open false and message m, the reported text is built from code -1 and
        // "close SuperResolution failed：m", with an empty third argument.
        String errorMessage = ErrorFactory.build(-1, (open ? "open" : "close") + " SuperResolution failed：" + message, "").toString();
        WLCGStartService.reportPoint(6435, errorMessage);
    }
}
