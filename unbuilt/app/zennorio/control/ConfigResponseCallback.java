/*
 * Handles the HTTP response for one of two tenant requests, chosen by mode. Mode 0 fills the given
 * TenantConfigRequest with bitrate options, and any other mode passes the response "data" on to
 * the listener. In mode 0 the listener always receives success with the current rate map, even on
 * a failed call or an unusable response, so the caller never has to handle an error for the
 * bitrate request.
 */
package app.zennorio.control;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigResponseCallback extends ResponseSuccessFulCallback {
    // 0: 码率配置请求, 其他: 运营商查询
    public final int mode;
    /**
     * Receives the parsed bitrates in mode 0. Fields that are not updated keep the values they had
     * before the request.
     */
    public final TenantConfigRequest config;
    public final ResultCallBackListener listener;

    @Override
    public void onCallbackSuccess(Call call, String response) {
        int mode = this.mode;
        ResultCallBackListener listener = this.listener;
        switch (mode) {
            // Mode 0 turns codeRate, a JSON map from bitrate to display name, into two arrays. For
            // {"2000":"HD","1000":"SD"} this gives bitRates [2000,1000] and rateNames ["HD","SD"],
            // in the map's iteration order. Entries whose value is not a string are skipped in
            // both lists, which keeps the indexes paired.
            case 0: {
                TenantConfigRequest config = this.config;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 200) {
                        JSONObject data = json.getJSONObject("data");
                        Map<String, ?> rates = WLCGGsonUtils.parseObject(data.optString("codeRate"), Map.class);
                        String defaultRate = data.optString("codeRateDefault");

                        if (rates != null) {
                            ArrayList<String> rateNameList = new ArrayList<>();
                            ArrayList<Integer> rateList = new ArrayList<>();

                            Set<? extends Map.Entry<String, ?>> entrySet = rates.entrySet();
                            for (Map.Entry<String, ?> entry : entrySet) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                if (value instanceof String) {
                                    rateNameList.add((String) value);
                                }
                                if (value instanceof String) {
                                    int rateChange = Integer.parseInt(key);
                                    rateList.add(rateChange);
                                }
                            }

                            config.bitRates = rateList.toArray(new Integer[0]);
                            config.rateNames = rateNameList.toArray(new String[0]);

                            // codeRateDefault is looked up as a key. "2000" therefore stores the
                            // name "HD", not the number.
                            Object o = rates.get(defaultRate);
                            if (o instanceof String) config.defaultRate = (String) o;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached on a non-200 code, a null map or a JSONException too. In those cases the
                // config keeps its earlier values.
                listener.success(WLCGGsonUtils.toJSONString(TenantConfigRequest.buildRateMap(config)));
                return;
            }
            default:
                try {
                    JSONObject json = new JSONObject(response);
                    // For the other mode, code 200 passes "data" on as a string, any other code
                    // passes "code" and "msg" to error, and a missing field or bad JSON gives
                    // error -1 with the stack trace text.
                    int code = json.getInt("code");
                    if (code == 200) {
                        listener.success(json.getString("data"));
                    } else {
                        listener.error(code, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    WLLog.e(TenantConfigRequest.TAG, "getOperators\uff1a\u89e3\u6790\u5931\u8d25", e);
                    listener.error(-1, "getOperators\uff1aparse failed:" + WLCGCommonUtils.getStackFromException(e));
                }
                return;
        }
    }

    @Override
    public void onFail(int i, String errorMessage) {
        int mode = this.mode;
        ResultCallBackListener listener = this.listener;
        switch (mode) {
            case 0:
                // A failed mode-0 request still ends in success, using the config's existing
                // rates, so callers get the same shape as from a good response.
                listener.success(WLCGGsonUtils.toJSONString(TenantConfigRequest.buildRateMap(this.config)));
                return;
            default:
                listener.error(i, errorMessage);
                return;
        }
    }

    public ConfigResponseCallback(TenantConfigRequest config, ResultCallBackListener listener, int mode) {
        this.mode = mode;
        this.config = config;
        this.listener = listener;
    }
}
