/*
 * Loads the super-resolution engine and model, then reports whether super resolution is available.
 * init picks RemoteSrInitializer in normal SDK mode and PluginSrInitializer otherwise. It then
 * requires the model file to exist, the so info to be present, engine init to succeed and the
 * model to load, and any failure leaves currentSupportSR false with a message. The result goes to
 * GameSuperClass, goes to the listener as code 6449 JSON and, on failure, is reported as
 * statistics with the file path. HandleSuperResolutionImpl reads currentSupportSR() to decide
 * whether a game-resolution change must close super resolution.
 */
package com.obrevo.protocol.impl.srs;

import app.adapter.ZennoRioAdapter;
import app.game.spi.SuperResolutionSupport;
import app.game.spi.SrSoRequester;
import app.sr.SrInitializer;
import app.sr.PluginSrInitializer;
import app.sr.RemoteSrInitializer;

import com.obrevo.entities.LocalSuperResolutionSoInfo;
import com.obrevo.entities.SuperReslutionDownInfo;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.entity.ObrevoSRInitResult;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.EnableSrEnum;
import com.obrevo.solid.entity._enum.SDKEnvEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.listener.WLCGListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InitSuperResolutionModeImpl implements SuperResolutionSupport {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("InitSuperResolutionMode");
    /**
     * True only after the last init call loaded both the engine and the model.
     */
    public boolean currentSupportSR = false;
    public SrInitializer mIObrevoSR;

    @Override
    public boolean currentSupportSR() {
        return currentSupportSR;
    }

    @Override
    public void init(ZennoRioAdapter zennoRioAdapter, WLCGListener listener, LocalSuperResolutionSoInfo localSuperResolutionSoInfo, SuperReslutionDownInfo selectSuperResolutionDownInfo) {
        if (WLCGStartService.getInstance().getSdkEnv() == SDKEnvEnum.NORMAL_MODE) {
            mIObrevoSR = new RemoteSrInitializer();
        } else {
            mIObrevoSR = new PluginSrInitializer();
        }
        // Reset first so that a re-init with failing input never keeps an earlier true.
        currentSupportSR = false;
        String message;
        File file = selectSuperResolutionDownInfo.getFile();
        if (file != null && file.exists()) {
            if (localSuperResolutionSoInfo == null) {
                currentSupportSR = false;
                message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_so_info_not_exist);
            } else {
                // The engine loads the library named by getLoadSoName from the directory given by
                // getSoParendDir.
                ObrevoSRInitResult result = this.mIObrevoSR.init(WLCGStartService.application, localSuperResolutionSoInfo.getSoParendDir(), localSuperResolutionSoInfo.getLoadSoName());
                if (result.isInitSuccess()) {
                    boolean loadModelSuccess = this.mIObrevoSR.loadEngine(file.getAbsolutePath());
                    // After a successful model load, SrSoRequester is told it may not request the
                    // so.
                    if (loadModelSuccess) {
                        ((SrSoRequester) WLCGProtocolService.getService(SrSoRequester.class)).canRequestSrSo(false);
                    }
                    currentSupportSR = loadModelSuccess;

                    WLLog.debug_d(TAG, "load[" + file.getAbsolutePath() + "] result=" + currentSupportSR);
                    if (currentSupportSR) {
                        message = "";
                    } else {
                        message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_init_model_failed);
                    }
                } else {
                    WLLog.d(TAG, "ObreVoSR 初始化失败！！！" + result.getMsg());
                    currentSupportSR = false;
                    message = result.getMsg();
                }
            }
        } else {
            currentSupportSR = false;
            message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sr_model_not_exist);
        }
        // The result is published globally before the listener is notified.
        GameSuperClass.setSuportSr(currentSupportSR);
        // The listener gets enableSuperResolution as ENABLE or DISABLE, with msg left empty on
        // success.
        JSONObject object = new JSONObject();
        try {
            if (currentSupportSR) {
                object.put("enableSuperResolution", EnableSrEnum.ENABLE.value);
                object.put("msg", message);
            } else {
                object.put("enableSuperResolution", EnableSrEnum.DISABLE.value);
                object.put("msg", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.startGameInfo(6449, object.toString());
        }
        // The "file" key is added to the same object only after the listener has been sent its
        // copy, so only the 6433 statistics report carries the path.
        if (!currentSupportSR) {
            try {
                object.put("file", file == null ? "file is null" : file.getAbsolutePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WLCGStartService.getInstance().reportStatistics(6433, object.toString());
        }
    }
}
