/*
 * Applies the static configuration fetched for the service. success hands the raw JSON to
 * setStaticConfig and then reads "crash_config" to set the crash reporter's domain and upload
 * switch. error only logs.
 */
package app.game.facade;

import android.text.TextUtils;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.wlcg_catchcrash.CrashCatchFactory;

import org.json.JSONObject;

public  class StaticConfigCallback implements ResultCallBackListener{
    public final WLCGStartService service;

    public StaticConfigCallback(WLCGStartService service){
        this.service = service;
    }

    @Override
    public void error(int i, String s) {
        // A failure is only logged; nothing is retried and no earlier configuration is changed.
        WLLog.e(WLCGStartService.logTag,"abc static_config error = " + i + " msg ="+s);
    }

    @Override
    public void success(String json) {
        try {
            // The raw string is stored before any parsing, so it is kept even if building the
            // JSONObject below throws.
            service.setStaticConfig(json);
            JSONObject result = new JSONObject(json);
            JSONObject crashObject = result.optJSONObject("crash_config");
            if (crashObject != null) {
                String crashInitDomain = crashObject.optString("crash_init_domain");
                // An empty crash_init_domain leaves the crash reporter's existing domain as it is.
                if (!TextUtils.isEmpty(crashInitDomain)) {
                    CrashCatchFactory.getInstance().setReportUrlDomain(crashInitDomain);
                }

                // crash_report_enable is read from crash_config, beside the domain. A missing
                // value means false.
                boolean crashEnable = crashObject.optBoolean("crash_report_enable");
                CrashCatchFactory.getInstance().setUploadCrashFile(crashEnable);
            }
        } catch (Exception e) {
            // An exception ends processing here, and any crash settings not yet applied stay
            // unchanged.
            e.printStackTrace();
        }
    }
}
