/*
 * Handles the success or failure of a super-resolution request. On success it reports point 6435,
 * sets needCallResize only for a resized X86_GAME, and stores the requested resize resolution on
 * the registered super-resolution handler. It then either sends the resize command or, when there
 * is no resize, applies the open state directly. On failure it reports 6435 with an error JSON
 * whose reason says open or close, following mode.
 */
package app.valrolin;

import android.util.Log;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;

import org.json.JSONException;
import org.json.JSONObject;

import app.sensor.ConfigUtils;
import app.game.connection.GameAdapter;
import app.game.connection.ResizeTask;
import protocols.ISuperResolution;
import app.game.session.GameCommands;
import app.superresolution.SuperResolutionHandler;
import text.StringJoin;

public final class SuperResolutionHandler2 {
    public final WLCGStartService service;
    /**
     * Nonzero means open and 0 means close; it only shapes the error reason text.
     */
    public final int mode;

    public final void handleSuperResolutionOpened(boolean resized, String json) {
        WLLog.w(WLCGStartService.tag, "openSuperResolution success，needCallResize：" + resized + " " + json);
        WLCGStartService service = this.service;
        service.reportPoint(6435, json);
        service.needCallResize = resized && service.gameScheme == GameSchemeEnum.X86_GAME;
        ISuperResolution superResolution = (ISuperResolution) WLCGProtocolService.getService(ISuperResolution.class);
        if (superResolution != null) {
            // The registered ISuperResolution is cast to SuperResolutionHandler, so it must be
            // that class.
            SuperResolutionHandler handler = (SuperResolutionHandler) superResolution;
            String message = StringJoin.concat("callResize:", json);
            String tag = SuperResolutionHandler.TAG;
            WLLog.d(tag, message);
            try {
                JSONObject object = new JSONObject(json);
                // For example, open_resize_texture true with resize_width 1920 and resize_height
                // 1080 stores "1920x1080"; false or unparseable JSON stores "", so no earlier
                // value lingers.
                if (object.optBoolean("open_resize_texture")) {
                    handler.resizeResolution = object.optInt("resize_width") + "x" + object.optInt("resize_height");
                } else {
                    handler.resizeResolution = "";
                }
            } catch (JSONException e) {
                WLLog.e(tag, "callResize: ", e);
                handler.resizeResolution = "";
            }
        }
        GameAdapter gameAdapter = service.gameAdapter;
        if (gameAdapter != null) {
            if (service.needCallResize) {
                // Queue the resize until the adapter is ready
                if (!gameAdapter.streamReady && gameAdapter.connecting) {
                    gameAdapter.pendingTasks.put("resize", new ResizeTask(json));
                } else {
                    GameCommands.resize(json);
                }
            } else if (superResolution != null) {
                // Without resize, the state is applied here only when the service has a
                // superResolutionListener.
                SuperResolutionListener listener = service.superResolutionListener;
                SuperResolutionHandler handler = (SuperResolutionHandler) superResolution;
                String tag = SuperResolutionHandler.TAG;
                if (listener == null) {
                    WLLog.e(tag, "openSuperResolutionWithoutResize listener == null ");
                } else {
                    try {
                        JSONObject object = new JSONObject(json);
                        object.optInt("resize_width");
                        object.optInt("resize_height");
                        boolean open = object.optBoolean("open_resize_texture");
                        // When opening, applying waits until the video resolution equals the
                        // stored resize resolution, so "1920x1080" against a "1080x1920" video
                        // waits; closing, or matching sizes, sets enabled, informs the adapter and
                        // calls applyState.
                        if (open && !handler.resizeResolution.equals(handler.videoResolution)) {
                            WLLog.d(tag, "wait for landscape videoStreamReslution!!!!");
                        } else {
                            handler.enabled = open;
                            gameAdapter.setSuperResolution(open);
                            handler.applyState();
                        }
                    } catch (JSONException e) {
                        Log.e(tag, "openSuperResolutionWithoutResize has error: ", e);
                    }
                }
            }
        }
    }

    public final void handleSuperResolutionError(String message) {
        WLLog.w(WLCGStartService.tag, "openSuperResolution error: code=-1 " + message);
        // Mode 1 with message "timeout" gives "open SuperResolution failed：timeout", which is sent
        // with code -1.
        String reason = (mode != 0 ? "open" : "close") + " SuperResolution failed：" + message;
        String error = ConfigUtils.buildErrorJson(-1, reason, "").toString();
        service.reportPoint(6435, error);
    }

    public SuperResolutionHandler2(WLCGStartService service, int mode) {
        this.service = service;
        this.mode = mode;
    }
}
