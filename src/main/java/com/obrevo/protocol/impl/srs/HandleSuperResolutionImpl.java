/*
 * Tracks whether the stream is currently super-resolved and reacts to the game state codes the
 * adapter passes in. callResize records the requested size as "WxH" in mResizeParams. Code 30012
 * records the actual stream resolution and marks super resolution on only when the two strings
 * match, and openSuperResolutionWithoutResize waits for that match before turning it on. Each
 * state change sets the adapter's mouse lock to match and, through reportSuperResolutionState,
 * sends statistics and refreshes the developer overlay when the listener is a
 * DevInfoOverlayListener. appCallSetGameResolution arms needWait6112 so that the next
 * checkSRSupport asks the controller to reselect, and onGameStart clears all of this state.
 */
package com.obrevo.protocol.impl.srs;

import android.util.Log;

import app.adapter.ZennoRioAdapter;
import app.game.spi.SuperResolutionHandler;
import app.game.spi.SuperResolutionSupport;
import app.game.spi.SuperResolutionController;
import app.overlay.DevInfoOverlayListener;

import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.SuperResolutionInfo;
import com.obrevo.game.utils.DevInfoLayout;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.EnableSrEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleSuperResolutionImpl implements SuperResolutionHandler {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("HandleSuperResolution");

    /**
     * 超分辨率状态值：是否超分
     */
    public boolean currentIsSuperResolution = false;
    /**
     * 超分辨率入参，非超分为空字符串
     */
    public String mResizeParams = "";

    /**
     * Set by appCallSetGameResolution and consumed once by checkSRSupport.
     */
    public boolean needWait6112 = false;
    /**
     * Last stream resolution reported through code 30012; compared against mResizeParams before
     * super resolution is opened.
     */
    public String videoStreamReslution = "";

    public void checkSRSupport(ZennoRioAdapter adapter, WLCGListener listener, int width, int height) {
        // A zero side returns before needWait6112 is consumed, so a later call with a valid size
        // can still trigger the reselection.
        if (width == 0 || height == 0) {
            WLLog.e(TAG, "checkSRSupport: 宽高异常 " + width + " " + height);
            return;
        }

        if (!needWait6112)  {
            return;
        }
        SuperResolutionController controller = (SuperResolutionController) WLCGProtocolService.getService(SuperResolutionController.class);
        if (controller != null) {
            controller.updateSelectSuperResolution(adapter, listener, width, height);
        }
        // Cleared after the single update, so repeated size reports do not reselect again.
        needWait6112 = false;
    }

    /**
     * 返回值为是否已处理该状态码
     */
    @Override
    public boolean handle(ZennoRioAdapter adapter, WLCGListener listener, int gameStateCode, String msg) {
        // Returns true for the five codes handled here and false for anything else, leaving other
        // codes to the caller.
        switch (gameStateCode) {

            case 30010:
                if (msg.contains("success")) {
                    if (msg.contains("result=true")) {
                    }
                }

                // On failure, a message containing "disable env" is only logged; any other failure
                // also sends code 6450 with a resize-failed text to the listener.
                if (msg.contains("success")) {
                    WLLog.d(TAG, "resize成功：" + msg);
                } else {
                    WLLog.d(TAG, "resize失败:" + msg);
                    if (!msg.contains("disable env")) {
                        WLLog.d(TAG, "ignore this resize [" + msg + "]");
                        String message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_resize_failed);
                        listener.startGameInfo(6450, message);
                    }
                }
                // The resize outcome is reported for both success and failure.
                WLCGStartService.getInstance().reportStatistics(6445, "resize state：" + msg);
                return true;
            case 30011:
                WLLog.d(TAG, "resize_not_response:"+msg);
                // When the resize gets no response, super resolution is treated as off and the
                // mouse lock is released.
                currentIsSuperResolution = false;
                adapter.setMouseLock(false);
                listener.startGameInfo(6450,msg);
                WLCGStartService.getInstance().reportStatistics(6444,msg);
                return true;
            case 30012:
                WLLog.e(TAG, "super_resolution_formatchanged----" + msg);
                videoStreamReslution = msg;
                WLCGStartService.getInstance().reportStatistics(6117, msg);
                listener.startGameInfo(6117, msg);
                // If callResize stored "1680x945" and the stream now reports "1680x945", super
                // resolution turns on; any other reported size turns it off.
                currentIsSuperResolution = mResizeParams.equals(msg);
                adapter.setMouseLock(currentIsSuperResolution);
                reportSuperResolutionState(listener, msg);
                return true;
            case 30013:
                WLLog.e(TAG, "超分失败20次----");
                currentIsSuperResolution = false;
                adapter.setMouseLock(false);
                // After repeated failures, closeResize sends a zero-size request with the resize
                // texture off.
                closeResize(adapter);
                String message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_failed_morethan20);
                listener.startGameInfo(6450, message);
                WLCGStartService.getInstance().reportStatistics(6443, message);
                return true;
            case 30015:
                WLLog.d(TAG, "super_resolution_init_openglerror:" + msg);
                listener.startGameInfo(6450, msg);
                WLCGStartService.getInstance().reportStatistics(6433,msg);
                // An OpenGL init error marks super resolution unsupported globally, then the
                // server is reconnected.
                GameSuperClass.setSuportSr(false);
                adapter.reconnectServer();
                return true;
        }
        return false;
    }

    @Override
    public void openSuperResolutionWithoutResize(ZennoRioAdapter adapter, WLCGListener listener, String msg) {
        if (adapter == null) {
            WLLog.e(TAG, "openSuperResolutionWithoutResize adapter == null ");
            return;
        }
        if (listener == null) {
            WLLog.e(TAG, "openSuperResolutionWithoutResize listener == null ");
            return;
        }

        try {
            JSONObject object = new JSONObject(msg);
            // Missing keys read as 0 or false, so a message without open_resize_texture is treated
            // as a request to close.
            int resizeWidth = object.optInt("resize_width");
            int resizeHeight = object.optInt("resize_height");
            boolean openResize = object.optBoolean("open_resize_texture");
            // Opening waits until code 30012 has reported a stream resolution equal to the
            // requested one, returning without any state change until then; closing applies
            // immediately.
            if (openResize && !mResizeParams.equals(videoStreamReslution)) {
                WLLog.d(TAG, "wait for landscape videoStreamReslution!!!!");
                return;
            }
            currentIsSuperResolution = openResize;
            adapter.setMouseLock(currentIsSuperResolution);
            // The overlay shows the size from this message rather than videoStreamReslution.
            reportSuperResolutionState(listener, resizeWidth + "x" + resizeHeight);
        } catch (JSONException e) {
            Log.e(TAG, "openSuperResolutionWithoutResize has error: ", e);
        }
    }

    /**
     * When super resolution is on, it reports code 6447 with "sv", "sm" and "sr" taken from the
     * controller's selected info, leaving the object empty if that info is missing. The overlay is
     * updated in every case.
     */
    private void reportSuperResolutionState(WLCGListener listener, String msg) {
        JSONObject object;
        String simpleName = "";
        if (currentIsSuperResolution) {
            object = new JSONObject();
            try {
                SuperResolutionController controller = (SuperResolutionController) WLCGProtocolService.getService(SuperResolutionController.class);
                if (controller != null) {
                    SuperReslutionDownInfo sRDownInfo = controller.getSelectSuperResolutionDownInfo();
                    if (sRDownInfo != null) {
                        SuperResolutionInfo sRInfo = sRDownInfo.getSuperResolutionInfo();
                        if (sRInfo != null) {
                            simpleName = sRInfo.getSuperResolutionName();
                            object.put("sv", sRInfo.getPackageVer());
                            object.put("sm", sRInfo.getSuperResolutionName());
                            object.put("sr", sRInfo.getGameResolutionAfter());
                        }
                    } else {
                        WLLog.e(TAG, "super_resolution_formatchanged sRInfo is null!!");
                    }
                } else {
                    WLLog.e(TAG, "super_resolution_formatchanged selectSRDownInfo is null!!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WLCGStartService.getInstance().reportStatistics(6447, object.toString());
        }

        setDebuetgSuperResolutionInfo(listener, simpleName, msg);
    }

    /**
     * Parses "WxH". With super resolution on, the overlay shows the model name, the stream size
     * and the doubled render size (1680x945 gives 3360x1890); otherwise it shows only the stream
     * size. A malformed or non-numeric value writes a fixed error text into devInfoLayout instead.
     */
    private void setDebuetgSuperResolutionInfo(WLCGListener listener, String fileName, String streamResolution) {
        if (listener instanceof DevInfoOverlayListener) {
            String[] splitResult = streamResolution.split("x");
            if (splitResult == null || splitResult.length != 2) {

                DevInfoLayout layout = ((DevInfoOverlayListener) listener).devInfoLayout;
                if (layout != null) {
                    layout.setSuperResolutionInfo("超分返回的串流分辨率不对");
                }
                return;
            }
            try {
                int width = Integer.parseInt(splitResult[0]);
                int height = Integer.parseInt(splitResult[1]);

                StringBuffer info = new StringBuffer();
                if (currentIsSuperResolution) {
                    info.append(fileName);
                    info.append("\n" + "超分串流分辨率:" + width + "x" + height);
                    info.append("\n" + "超分渲染分辨率:" + ((width << 1) + "x" + (height << 1)));
                } else {
                    info.append("串流分辨率:" + width + "x" + height);
                }
                ((DevInfoOverlayListener) listener).updateSuperResolutionInfo(info.toString());
            } catch (NumberFormatException e) {
                DevInfoLayout layout = ((DevInfoOverlayListener) listener).devInfoLayout;
                if (layout != null) {
                    layout.setSuperResolutionInfo("超分返回的串流分辨率解析出错");
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when WLCGStartService.needCallResize is set, and sends the close request as a JSON
     * string through adapter.setAppId with a zero size and the resize texture off.
     */
    private void closeResize(ZennoRioAdapter adapter) {
        WLCGStartService instance = WLCGStartService.getInstance();
        boolean controlEnabledFlag = instance.needCallResize;

        if (controlEnabledFlag) {
            JSONObject object = new JSONObject();
            try {
                object.put("resize_width", 0);
                object.put("resize_height", 0);
                object.put("open_resize_texture", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.setAppId(object.toString());
        } else {
            WLLog.d(TAG, "not to call sr resize !!!");
        }
    }

    @Override
    public void callResize(String resizeParam) {
        WLLog.d(TAG, "callResize:" + resizeParam);
        try {
            JSONObject object = new JSONObject(resizeParam);
            if (object.optBoolean("open_resize_texture")) {
                mResizeParams = object.optInt("resize_width") +"x"+object.optInt("resize_height");
            } else {
                mResizeParams = "";
            }
        } catch (JSONException e) {
            WLLog.e(TAG, "callResize: ",e );
            mResizeParams = "";
        }
    }

    /**
     * Only when SuperResolutionSupport reports support does this close an active resize and send
     * the listener code 6449 with CLOSE_WITH_SET_GAME_RESOLUTION. needWait6112 is armed whether or
     * not support is reported.
     */
    public void appCallSetGameResolution(ZennoRioAdapter adapter, WLCGListener listener, int width, int height) {
        WLLog.d(TAG, "appCallSetGameResolution:" + width + " " + height);
        SuperResolutionSupport support = (SuperResolutionSupport) WLCGProtocolService.getService(SuperResolutionSupport.class);
        if (support != null && support.currentSupportSR()) {
            if (currentIsSuperResolution) {
                closeResize(adapter);
            }

            JSONObject object = new JSONObject();
            try {
                object.put("enableSuperResolution", EnableSrEnum.CLOSE_WITH_SET_GAME_RESOLUTION.value);
                object.put("msg", WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_closed_for_dynamic_resolution));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.startGameInfo(6449, object.toString());
            }
        }
        needWait6112 = true;
    }

    @Override
    public void onGameExit(boolean isForce) {

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {
        // Each new game starts with super resolution off and no pending resize or stream
        // resolution.
        resetData();
    }

    public void resetData() {
        currentIsSuperResolution = false;
        needWait6112 = false;
        mResizeParams = "";
        videoStreamReslution = "";
    }
}
