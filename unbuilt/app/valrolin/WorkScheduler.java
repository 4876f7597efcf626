/*
 * Turns report and cancel requests into Bundles and hands them to a work receiver, either
 * in-process or by local broadcast, depending on the SDK type from ConfigUtils. holdSdkDetailInfo
 * builds one report record from SDK, location and device parameters plus the serialized game data.
 * It wraps that record in a bundle with a 3000 ms delay and dispatches it. cancelWorker sends a
 * cancel bundle for a worker tag. The bundleSender field is created on first NoHotfix use and
 * shared by both paths.
 */
package app.valrolin;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.protocol.impl.GameParamImpl;
import com.obrevo.protocol.impl.PaasReportImpl;
import com.obrevo.protocol.impl.ReportWorkScheduler;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.MsgTypeEnum;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.ServiceUtils;
import app.sensor.ConfigUtils;
import protocol.GameParamProtocol;
import protocol.ReportToPaasProtocol;
import report.GameDataSerializer;

public final class WorkScheduler {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("WorkUtils");

    // 发送bundle任务调度工具
    public ReportWorkScheduler bundleSender;

    /**
     * 构建任务调度使用的bundle
     */
    public static Bundle buildWorkBundle(int type,
                                           String workerTag,
                                           String reportURL,
                                           String reportSign,
                                           String msgBody,
                                           String logMsg,
                                           long delayTime) {
        // Each argument goes under a fixed key; extra_info is logMsg followed by a space and the
        // current time in milliseconds, so identical messages still differ between calls.
        Bundle bundle = new Bundle();
        bundle.putInt("receiver_type", type);
        bundle.putString("worker_tag", workerTag);
        bundle.putString("report_url", reportURL);
        bundle.putString("report_sign", reportSign);
        bundle.putString("report_message", msgBody);
        bundle.putString("extra_info", logMsg +" "+ System.currentTimeMillis());
        bundle.putLong("worker_delay_time", delayTime);
        return bundle;
    }

    /**
     * 统一发送bundle的调用
     */
    public void dispatchBundle(Bundle bundle) {
        // Only NoHotfix is handled in-process. Every other SDK type, Hotfix included, falls to the
        // default branch and goes out as a local broadcast on receiver_action. Broadcast
        // exceptions are logged, not rethrown.
        switch (ConfigUtils.getSdkType()) {
            default:
                try {
                    Intent intent = new Intent("receiver_action");
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(WLCGStartService.appContext).sendBroadcast(intent);
                } catch (Exception e) {
                    WLLog.e(logTag, "sendBroadcast has exception:",e);
                }
                break;
            case NoHotfix:
                if (bundleSender == null) bundleSender = new ReportWorkScheduler();
                bundleSender.handleBundle(bundle);
                break;
        }
    }

    /**
     * 暂存SDK详情信息，并通过延时任务上报
     */
    public final void holdSdkDetailInfo(List gameDataList) {
        // A null or empty list is only logged, and nothing is dispatched.
        if (gameDataList != null && gameDataList.isEmpty() == false) {
            List datas = new ArrayList();
            Map map = new HashMap();

            map.put("rsd", "1");
            map.put("e", "1001");

            // SDK, location and device parameters are merged in only when ReportToPaasProtocol is
            // registered. Later putAll calls overwrite earlier keys, so these parameters replace
            // rsd or e if they carry the same keys.
            ReportToPaasProtocol reportProtocol = (ReportToPaasProtocol) WLCGProtocolService.getService(ReportToPaasProtocol.class);
            if (reportProtocol != null) {
                PaasReportImpl paasReport = (PaasReportImpl) reportProtocol;
                map.putAll(paasReport.getSdkParams());
                map.putAll(paasReport.getLocationParams());
                map.putAll(paasReport.getDeviceParams(WLCGStartService.appContext));
            } else {
                WLLog.e(logTag, "saveHoldSdkDetailInfo: ReportToPaasProtocol is null");
            }

            try {
                // mt and ms are written before serializing. If serialize throws, they are
                // overwritten with WARN and the raw list as JSON, and dt is never set. A null from
                // serialize becomes the string "[]".
                map.put("mt", MsgTypeEnum.INFO.getType());
                map.put("ms", "info");
                String dt = GameDataSerializer.serialize(gameDataList);
                if (dt != null) {
                    map.put("dt", dt);
                } else {
                    map.put("dt", "[]");
                }
            } catch (Exception e) {
                e.printStackTrace();
                map.put("mt", MsgTypeEnum.WARN.getType());
                map.put("ms", WLCGGsonUtils.toJSONString(gameDataList));
            }

            // The single record is wrapped in a list, so the message body is a JSON array holding
            // one object.
            datas.add(map);
            GameParamProtocol gameParam = (GameParamProtocol) WLCGProtocolService.getService(GameParamProtocol.class);
            // Without a registered GameParamProtocol the record is built, but nothing is
            // dispatched.
            if (gameParam != null) {
                WLCGSDKGameParam wlgameParam = ((GameParamImpl) gameParam).gameParam;
                String url = WLCGStartService.reportUrl + WLCGSDKUrlConstant.SEND_DATA_TO_SERVER;
                String reportKEY = wlgameParam.getTenantKey();
                String reportMsg = WLCGGsonUtils.toJSONString(datas);
                String resumeTag = wlgameParam.getRecordId() + "-holdSdkDetailInfo";
                // No separator comes before the size; for example, a list of 3 gives "Temporary
                // Cache sdkDetailInfo3".
                String logMsg = "Temporary Cache sdkDetailInfo" + gameDataList.size();
                Bundle baseBundle = buildWorkBundle(288, resumeTag, url, reportKEY, reportMsg, logMsg, 3000L);
                // Every call uses the same unique worker name with type replace; how that pair is
                // applied is left to the receiver.
                baseBundle.putString("unique_worker_name", "holdSdkDetailInfo");
                baseBundle.putString("unique_worker_type", "replace");
                dispatchBundle(baseBundle);
            }
        } else {
            WLLog.e(logTag, "saveHoldSdkDetailInfo gameDataList is null or empty");
        }
    }

    /**
     * 统一取消工作任务的调度
     */
    public final void cancelWorker(String workerTag) {
        WLLog.d(logTag, ServiceUtils.concat("will cancelWorker ", workerTag));
        // Cancel bundles carry only receiver_type 304 and the worker tag, and are not built
        // through buildWorkBundle.
        Bundle bundle = new Bundle();
        bundle.putInt("receiver_type", 304);
        bundle.putString("worker_tag", workerTag);
        // Unlike dispatchBundle, only Hotfix broadcasts here; SDK types other than Hotfix and
        // NoHotfix send nothing.
        switch (ConfigUtils.getSdkType()) {
            case Hotfix:
                try {
                    Intent intent = new Intent("receiver_action");
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(WLCGStartService.appContext).sendBroadcast(intent);
                } catch (Exception e) {
                    WLLog.e(logTag, "sendBroadcast has exception:",e);
                }
                break;
            case NoHotfix:
                if (bundleSender == null) bundleSender = new ReportWorkScheduler();
                bundleSender.handleBundle(bundle);
                break;
            default:
                break;
        }
    }
}
