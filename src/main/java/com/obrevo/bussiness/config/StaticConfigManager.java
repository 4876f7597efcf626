package com.obrevo.bussiness.config;

import android.content.Context;

import com.eldanex.bridge.listener.ResultCallBackListener;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;

import okhttp3.Call;

/** Fetches the SDK's static config (JSON) for an app key from the backend. */
public class StaticConfigManager {

    public static final String STATIC_CONFIG_PATH = "/static-config/";

    private static final StaticConfigManager INSTANCE = new StaticConfigManager();

    public static StaticConfigManager getInstance() {
        return INSTANCE;
    }

    public void getStaticConfig(Context context, String appKey, final ResultCallBackListener callback) {
        String url = WLCGSDKUrlConstant.BACKEND + STATIC_CONFIG_PATH + appKey;
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().get(url, new ResponseSuccessFulCallback<String>() {
            @Override
            public void onCallbackSuccess(Call call, String result) {
                callback.success(result);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.error(code, msg);
            }
        });
    }
}
