/*
 * Supplies super-resolution settings from a model bundled in the app assets, chosen by the CPU
 * model that CpuModelProvider reports. startGameSize should run first, because it normalizes the
 * game size through specHandler and stores it in srWidth and srHeight.
 * getSelectSuperResolutionDownInfo turns that size into the stream resolution, and twice that size
 * into the resolution after scaling. request only keeps the LocalSuperResolutionSoInfo, and
 * parsePassSdkMsg hands it, the listener and the selected info to the SuperResolutionSupport
 * service. doSuperResolutionResize reads the stream resolution back out of the selected info and
 * reports it to the caller as resize JSON.
 */
package com.obrevo.protocol.impl.srs;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import app.adapter.ZennoRioAdapter;
import app.game.spi.CpuModelProvider;
import app.game.spi.SuperResolutionController;
import app.game.spi.SuperResolutionSupport;

import com.obrevo.entities.LocalSuperResolutionSoInfo;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.entities.SuperResolutionInfo;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.listener.OpenSuperResolutionListener;
import com.obrevo.listener.RequestSuperResolutionListener;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.SRCpuEnum;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.listener.WLCGListener;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsFileSuperResolutionImpl implements SuperResolutionController {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("AssetsFileSuperResolution");
    /**
     * Null until request stores it; parsePassSdkMsg passes it on to SuperResolutionSupport.init.
     */
    public LocalSuperResolutionSoInfo mLocalSuperResolutionSoInfo;


    //SRCpuEnum._888
    static final String superResolutionFilename_888 = "vh_0_005_ens_FR-888_v3_4_0.md";

    //SRCpuEnum._8gen1
    static final String superResolutionFilename_8gen1 = "vh_0_005_ens_CO-8gen1_v3_4_0.md";

    //SRCpuEnum._8gen2
    static final String superResolutionFilename_8gen2 = "vh_0_005_ens_BD-8gen2_v3_4_0.md";

    //SRCpuEnum._8gen3
    static final String superResolutionFilename_8gen3 = "vh_0_005_ens_TR-8gen3_v3_4_0.md";

    /**
     * Set by parsePassSdkMsg and cleared by onGameExit; doSuperResolutionResize checks it for null
     * before forwarding errors.
     */
    public WLCGListener mWLCGListener;
    /**
     * Normalized size written by startGameSize; it stays 0 until that call, which would make the
     * resolution string "0x0".
     */
    public int srWidth;
    public int srHeight;

    /**
     * 本地超分
     *
     * @param flag    开启或关闭本地超分
     * @param listenr 超分回调准备接口
     */
    @Override
    public void doSuperResolutionResize(boolean flag, OpenSuperResolutionListener listenr) {
        try {
            // The stream resolution is built as srWidth + "x" + srHeight, so a value such as
            // "1680x945" splits into two numbers. Each call reselects the model and runs the asset
            // copy step again.
            String resolution = getSelectSuperResolutionDownInfo().getSuperResolutionInfo().getStreamResolution().toLowerCase();
            String[] splitResult = resolution.split("x");

            String message;

            // Any value that is not exactly two parts fails with -1 to the caller. The listener is
            // also told, with code 6450, but only when the resize is being opened.
            if (splitResult == null || splitResult.length != 2) {
                message = WLCGResUtils.INSTANCE.getString(R.string.
                        obrevo_game_call_sr_not_support_because_resolution_error, resolution);
                listenr.error(-1, message);
                if (flag && mWLCGListener != null) {
                    mWLCGListener.startGameInfo(6450, message);
                }
                return;
            }
            try {
                int width = Integer.parseInt(splitResult[0]);
                int height = Integer.parseInt(splitResult[1]);

                // For 1680x945 with flag true this sends
                // {"resize_width":1680,"resize_height":945,"open_resize_texture":true}, which are
                // the keys that HandleSuperResolutionImpl.callResize parses.
                JSONObject object = new JSONObject();
                object.put("resize_width", width);
                object.put("resize_height", height);
                object.put("open_resize_texture", flag);
                listenr.success(false, object.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                message = WLCGResUtils.INSTANCE.getString(R.string.
                        obrevo_game_call_sr_not_support_because_resolution_error, resolution);
                listenr.error(-1, message);
                if (flag && mWLCGListener != null) {
                    mWLCGListener.startGameInfo(6450, message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SuperReslutionDownInfo getSelectSuperResolutionDownInfo() {
        String modelName = null;
        Application application = WLCGStartService.application;
        CpuModelProvider service = (CpuModelProvider) WLCGProtocolService.getService(CpuModelProvider.class);
        SRCpuEnum srCpuEnum;
        // With no CpuModelProvider registered the CPU is treated as other, so no model is
        // selected.
        if (service != null) {
            srCpuEnum = service.getCpuModel();
        } else {
            srCpuEnum = SRCpuEnum.other;
        }
        // Only the four listed CPU values map to an asset name; any other value leaves modelName
        // null.
        switch (srCpuEnum) {
            case _8gen3:
                modelName = superResolutionFilename_8gen3;
                break;
            case _8gen2:
                modelName = superResolutionFilename_8gen2;
                break;
            case _8gen1:
                modelName = superResolutionFilename_8gen1;
                break;
            case _888:
                modelName = superResolutionFilename_888;
                break;
        }
        // Without a model the path stays empty, and InitSuperResolutionModeImpl.init later checks
        // file.exists() before using the file.
        String tempSupportSrModelFilePath = "";
        if (!TextUtils.isEmpty(modelName)) {
            // The asset is copied into the app cache directory, and the returned path becomes the
            // model file.
            tempSupportSrModelFilePath = WLCGFileUtils.copyAssets(application.getAssets(), modelName, application.getCacheDir().getAbsolutePath());
        }

        WLLog.d(TAG, "getSelectSuperResolutionDownInfo: " + srCpuEnum + " " + tempSupportSrModelFilePath);

        SuperResolutionInfo info = new SuperResolutionInfo();
        info.setSuperResolutionName(new File(tempSupportSrModelFilePath).getName());
        info.setGameResolution(srWidth + "x" + srHeight);
        info.setStreamResolution(srWidth + "x" + srHeight);
        // Shifting left by one doubles each side: 1680x945 becomes 3360x1890.
        info.setGameResolutionAfter((srWidth << 1) + "x" + (srHeight << 1));
        info.setPackageVer("本地测试");

        return new SuperReslutionDownInfo(info, new File(tempSupportSrModelFilePath));
    }

    @Override
    public List<SuperReslutionDownInfo> getSuperResolutionDownInfoList() {
        return Collections.emptyList();
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean isForce) {
        // Dropping the listener stops later resize errors from being forwarded after the game
        // exits.
        mWLCGListener = null;
    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {

    }

    @Override
    public void resetData() {

    }

    @Override
    public boolean superResolutionEnable() {
        return false;
    }

    @Override
    public void updateSelectSuperResolution(ZennoRioAdapter zennoRioAdapter, WLCGListener listener, int width, int height) {

    }

    @Override
    public void parsePassSdkMsg(WLCGSDKGameParam param, ZennoRioAdapter zennoRioAdapter, WLCGListener listener) {
        // The listener is stored before init so that later doSuperResolutionResize errors can
        // reach it.
        mWLCGListener = listener;
        SuperResolutionSupport service = (SuperResolutionSupport) WLCGProtocolService.getService(SuperResolutionSupport.class);
        if (service != null) {
            // The selected info is built from srWidth and srHeight, so startGameSize should
            // already have run.
            service.init(zennoRioAdapter, listener, mLocalSuperResolutionSoInfo, getSelectSuperResolutionDownInfo());
        }
    }

    @Override
    public void request(Context context, String version, String urlRequestParameter, LocalSuperResolutionSoInfo loadSoInfo, RequestSuperResolutionListener requestSuperResolutionListener) {
        WLLog.d(TAG, "request start..." + version + " " + urlRequestParameter);
        // Nothing is requested and the listener is not called; only the so info is kept for
        // parsePassSdkMsg.
        mLocalSuperResolutionSoInfo = loadSoInfo;
    }

    //初始化分辨率
    public void startGameSize(int width, int height) {
        WLLog.d(TAG, "startGameSize width" + width + " height" + height);
        // For example, 2560x1600 is stored as 1680x1050 (traced in specHandler).
        Point point = specHandler(width, height);
        srWidth = point.x;
        srHeight = point.y;
    }

    //分辨率规格处理
    public Point specHandler(int width, int height) {
        // Steps run in order and each keeps the aspect ratio up to int truncation. Example
        // 2560x1600: scale 0.75 gives 1920x1200, the height and minimum checks pass, then the 1680
        // step scales by 0.875 to 1680x1050. Example 1000x500: scale 1.28 gives 1280x640, then
        // scale 1.125 gives 1440x720.
        if (width > 1920) {
            float scale = 1920.0f / width;
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        if (height > 1260) {
            float scale = 1260.0f / height;
            width = (int) (width * scale);
            height = (int) (height * scale);
        }

        if (width < 1280) {
            float scale = 1280.0f / width;
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        if (height < 720) {
            float scale = 720.0f / height;
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        // Only when both sides are large is the width brought down to 1680. For example, 1920x864
        // stays unchanged because its height is not above 1080.
        if (width > 1680 && height > 1080) {
            float scale = 1680.0f / width;
            width = (int) (width * scale);
            height = (int) (height * scale);
        }

        // The upscaling steps can push a side past the caps, for example with portrait sizes, so
        // the final clamps enforce width ≤ 1920 and height ≤ 1260 even at the cost of the aspect
        // ratio.
        width = Math.min(width, 1920);
        height = Math.min(height, 1260);
        return new Point(width, height);
    }

}
