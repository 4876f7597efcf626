/*
 * Packs report and worker-control requests into Bundles and delivers them by SDK type. For
 * NoHotfix it calls a ReportReceiver that this instance creates lazily and reuses; for other types
 * it sends a local broadcast with action "receiver_action" carrying the bundle.
 * saveHoldSdkDetailInfo builds one report map from fixed codes, reporter parameters and serialized
 * game data, and then queues it under a unique worker name. cancelWorker sends a type-304 bundle
 * that names a worker tag.
 */
package game.control;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.report.GameParamService;
import app.report.PaasReporter;
import app.report.ReportReceiver;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import sdk.error.ErrorBuilder;
import sdk.log.LogHelper;
import sdk.report.DetailSerializer;
import sdk.state.GameParamProtocol;
import sdk.state.GameStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ReportWorkManager {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("WorkUtils");
    /**
     * Stays null until the first NoHotfix dispatch or cancel, which creates it for reuse by later
     * calls.
     */
    public ReportReceiver receiver;

    /**
     * Every value goes in under a fixed key; extraInfo gets a space and the current time in
     * milliseconds appended, so an extraInfo of "x" at time 1000 is stored as "x 1000".
     */
    public static Bundle buildBundle(int receiverType, String worker_tag, String reportUpUrl, String accessKey, String messageBytes, String extraInfo, long delayTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("receiver_type", receiverType);
        bundle.putString("worker_tag", worker_tag);
        bundle.putString("report_url", reportUpUrl);
        bundle.putString("report_sign", accessKey);
        bundle.putString("report_message", messageBytes);
        bundle.putString("extra_info", extraInfo + " " + System.currentTimeMillis());
        bundle.putLong("worker_delay_time", delayTime);
        return bundle;
    }

    public final void dispatchBundle(Bundle bundle) {
        // Every type other than NoHotfix, Hotfix included, takes the broadcast branch.
        switch (ErrorBuilder.getSdkType()) {
            case NoHotfix:
                if (this.receiver == null) {
                    this.receiver = new ReportReceiver();
                }
                this.receiver.dispatch(bundle);
                break;
            default:
                try {
                    Intent intent = new Intent("receiver_action");
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(WLCGStartService.appContext).sendBroadcast(intent);
                } catch (Exception e) {
                    WLLog.e(logTag, "sendBroadcast has exception:", e);
                }
                break;
        }
    }

    public final void saveHoldSdkDetailInfo(List gameDataList) {
        // A null or empty list ends the call with only a log line, and nothing is dispatched.
        if (gameDataList == null || gameDataList.isEmpty()) {
            WLLog.e(logTag, "saveHoldSdkDetailInfo gameDataList is null or empty");
            return;
        }
        List<HashMap<String, String>> reportMessage = new ArrayList();
        HashMap<String, String> reportMap = new HashMap();
        reportMap.put("rsd", "1");
        reportMap.put("e", "1001");
        GameStateListener gameStateProtocol = (GameStateListener) WLCGProtocolService.getService(GameStateListener.class);
        // When no GameStateListener is registered, the report still goes out without game, ISP and
        // host parameters.
        if (gameStateProtocol != null) {
            PaasReporter paasReporter = (PaasReporter) gameStateProtocol;
            // Maps are merged in order game, ISP, then host, so a key returned by a later map
            // overwrites an earlier value, including the fixed rsd and e entries.
            reportMap.putAll(paasReporter.buildGameParams());
            reportMap.putAll(paasReporter.buildIspParams());
            reportMap.putAll(paasReporter.buildHostParams(WLCGStartService.appContext));
        } else {
            WLLog.e(logTag, "saveHoldSdkDetailInfo: ReportToPaasProtocol is null");
        }
        try {
            reportMap.put("mt", "INFO");
            reportMap.put("ms", "info");
            String serializerData = DetailSerializer.toJson(gameDataList);
            // A null serialization is stored as "[]" so dt is always present on this path.
            if (serializerData != null) {
                reportMap.put("dt", serializerData);
            } else {
                reportMap.put("dt", "[]");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportMap.put("mt", "WARN");
            reportMap.put("ms", WLCGGsonUtils.toJSONString(gameDataList));
        }
        reportMessage.add(reportMap);
        GameParamProtocol gameParamProtocol = (GameParamProtocol) WLCGProtocolService.getService(GameParamProtocol.class);
        // Without a GameParamProtocol service nothing is dispatched, and the built report is
        // dropped.
        if (gameParamProtocol != null) {
            WLCGSDKGameParam params = ((GameParamService) gameParamProtocol).gameParam;
            // The bundle uses receiver type 288, tag recordId plus "-holdSdkDetailInfo", the
            // report URL plus SEND_DATA_TO_SERVER, the tenant key as the sign, and a 3000 ms
            // delay. For a three-item list, extra_info begins "Temporary Cache sdkDetailInfo3".
            Bundle bundle = ReportWorkManager.buildBundle(288, params.getRecordId() + "-holdSdkDetailInfo", WLCGStartService.reportUrl + WLCGSDKUrlConstant.SEND_DATA_TO_SERVER, params.getTenantKey(), WLCGGsonUtils.toJSONString(reportMessage), "Temporary Cache sdkDetailInfo" + gameDataList.size(), 3000L);
            // Only this method adds the unique-worker keys; buildBundle never sets them.
            bundle.putString("unique_worker_name", "holdSdkDetailInfo");
            bundle.putString("unique_worker_type", "replace");
            dispatchBundle(bundle);
        }
    }

    public final void cancelWorker(String worker_tag) {
        WLLog.d(logTag, LogHelper.join("will cancelWorker ", worker_tag));
        // Carries only the receiver type 304 and the tag, with none of the report fields that
        // buildBundle sets.
        Bundle bundle = new Bundle();
        bundle.putInt("receiver_type", 304);
        bundle.putString("worker_tag", worker_tag);
        switch (ErrorBuilder.getSdkType()) {
            case NoHotfix:
                if (this.receiver == null) {
                    this.receiver = new ReportReceiver();
                }
                this.receiver.dispatch(bundle);
                break;
            case Hotfix:
                try {
                    Intent intent = new Intent("receiver_action");
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(WLCGStartService.appContext).sendBroadcast(intent);
                } catch (Exception e) {
                    WLLog.e(logTag, "sendBroadcast has exception:", e);
                }
                break;
            // Unlike dispatchBundle, any type other than NoHotfix or Hotfix sends nothing here.
            default:
                break;
        }
    }
}
