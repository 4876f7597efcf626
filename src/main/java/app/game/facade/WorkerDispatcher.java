/*
 * Routes SDK worker jobs either to an in-process worker or out over a local broadcast, depending
 * on SdkConfigUtils.getSdkType(). Jobs are Android Bundles keyed by receiver_type and worker_tag.
 * buildBundle assembles a report job, dispatchBundle sends it, and cancelWorker sends a cancel job
 * by tag. saveHoldSdkDetailInfo flattens a list of GameData samples into a compact JSON report and
 * dispatches it through these methods. The dispatcher is a process-wide singleton whose worker is
 * created on first in-process use.
 */
package app.game.facade;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.monitor.SdkConfigUtils;
import app.game.spi.GameSdkController;
import app.game.spi.SdkReporter;
import app.game.spi.WorkerOffer;

import com.obrevo.entities.GameData;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.protocol.impl.InnerReportSdkDotWorkerImpl;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkerDispatcher {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WorkUtils");
    /**
     * In-process worker, null until a NoHotfix dispatch or cancel first needs it, then reused by
     * later calls.
     */
    public WorkerOffer worker;

    private WorkerDispatcher() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class.
     */
    private static final class InstanceHolder {
        public static final WorkerDispatcher INSTANCE = new WorkerDispatcher();
    }

    public static WorkerDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only NoHotfix is handled in process. Every other sdk type, Hotfix included, goes to the
     * "receiver_action" broadcast; a broadcast failure is logged and the job dropped.
     */
    public void dispatchBundle(Bundle bundle) {
        switch (SdkConfigUtils.getSdkType()) {
            default: {
                try {
                    final Intent intent = new Intent("receiver_action");
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(WLCGStartService.application).sendBroadcast(intent);
                } catch (Exception e) {
                    WLLog.e(TAG, "sendBroadcast has exception:", e);
                }
                break;
            }
            case NoHotfix: {
                if (worker == null) {
                    worker = new InnerReportSdkDotWorkerImpl();
                }
                worker.offerWorker(bundle);
                break;
            }
        }
    }

    /**
     * Packs one report job. extra_info gets the send time appended, so logInfo "abc" becomes "abc
     * " followed by System.currentTimeMillis(). delayTime is stored as given under
     * worker_delay_time.
     */
    public Bundle buildBundle(int obrevoGameStatistics, String workTag, String url, String sign, String message, String logInfo, long delayTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("receiver_type", obrevoGameStatistics);
        bundle.putString("worker_tag", workTag);
        bundle.putString("report_url", url);
        bundle.putString("report_sign_param", sign);
        bundle.putString("report_message", message);
        bundle.putString("extra_info", logInfo + " " + System.currentTimeMillis());
        bundle.putLong("worker_delay_time", delayTime);
        return bundle;
    }

    /**
     * 根据WorkId取消worker的执行
     *
     * @param workTag workTag
     */
    public void cancelWorker(String workTag) {
        // The cancel job carries only receiver_type 304 and the tag, with no URL or message.
        // Unlike dispatchBundle, sdk types other than Hotfix and NoHotfix send nothing. The
        // NoHotfix case runs on into default, which only breaks.
        WLLog.d(TAG, "will cancelWorker " + workTag);
        Bundle bundle = new Bundle();
        bundle.putInt("receiver_type", 304);
        bundle.putString("worker_tag", workTag);
        switch (SdkConfigUtils.getSdkType()) {
            case Hotfix: {
                try {
                    final Intent intent = new Intent("receiver_action");
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(WLCGStartService.application).sendBroadcast(intent);
                } catch (Exception e) {
                    WLLog.e(TAG, "sendBroadcast has exception:", e);
                }
                break;
            }
            case NoHotfix: {
                if (worker == null) {
                    worker = new InnerReportSdkDotWorkerImpl();
                }
                worker.offerWorker(bundle);
            }
            default:
                break;
        }
    }

    /**
     * Builds one report entry holding all samples and dispatches it with a worker_delay_time of
     * 3000. Nothing is sent when no GameSdkController is registered.
     */
    public void saveHoldSdkDetailInfo(List<GameData> gameDatas) {

        if (gameDatas == null || gameDatas.isEmpty()) {
            WLLog.e(TAG, "saveHoldSdkDetailInfo gameDataList is null or empty");
            return;
        }
        SdkReporter reportToPaasBLL = (SdkReporter) WLCGProtocolService.getService(SdkReporter.class);
        List<Map<String, Object>> list = new ArrayList<>();
        // rsd and e are set first, so the same keys in the reporter's parameter maps replace them.
        // mt and ms are written afterwards and win over the reporter's values.
        Map<String, Object> finalMap = new HashMap<>();
        finalMap.put("rsd", "1");
        finalMap.put("e", "1001");
        // Without a SdkReporter, the entry goes out with only the fixed keys and the samples.
        if (reportToPaasBLL != null) {
            finalMap.putAll(reportToPaasBLL.createGameParams(WLCGStartService.application));
            finalMap.putAll(reportToPaasBLL.createIspEntityParams());
            finalMap.putAll(reportToPaasBLL.createDefaultParams(WLCGStartService.application));
        } else {
            WLLog.e(TAG, "saveHoldSdkDetailInfo: ReportToPaasProtocol is null");
        }
        try {
            finalMap.put("mt", "INFO");
            finalMap.put("ms", "info");
            List<Map<String, Object>> details = new ArrayList<>();
            // Each sample becomes a short-key map. The first group is turned into strings with ""
            // +, so a null field becomes the text "null"; the rest are stored as the getters
            // return them.
            for (GameData item : gameDatas) {
                Map<String, Object> map = new HashMap<>();
                map.put("w", "" + item.getBandWidth());
                map.put("f", "" + item.getFps());
                map.put("n", "" + item.getNetWorkDelay());
                map.put("c", "" + item.getCartonTime());
                map.put("d", "" + item.getDropFrames());
                map.put("t", "" + item.getNowTime());
                map.put("b", "" + item.getBitrate());
                map.put("e", "" + item.getErrorMsg());
                map.put("sf", "" + item.getServerFps());
                map.put("act", "" + item.getAudioCatonTime());
                map.put("dt", "" + item.getDecodecTime());
                map.put("plr", "" + item.getPacketLossRate());
                map.put("plc", "" + item.getPacketLossCont());
                map.put("plt", "" + item.getPacketLossTime());
                map.put("df", "" + item.getDecodeFps());
                map.put("rf", "" + item.getRenderFps());
                map.put("nudp", "" + item.getNetWorkDelayUDP());
                map.put("aul", "" + item.getAudioLost());
                map.put("actl", item.getAudioCartonList());
                map.put("vctl", item.getCartonTimeList());
                map.put("pln", item.getPacketLoss());
                map.put("pt", item.getPacketTime());
                map.put("ptl", item.getPacketTotal());
                map.put("ran", item.getReceiveAudioNum());
                map.put("pan", item.getPlayAudioNum());
                map.put("csb", item.getCurrentSetBitrate());
                map.put("csf", item.getCurrentSetFps());
                map.put("dl", item.getDownloadLimitInfo());
                map.put("j", item.getJank());
                map.put("bj", item.getBigJank());
                map.put("cf", item.getCurrentFlow());
                map.put("tf", item.getTotalFlow());

                map.put("abs", item.getAudioBps());
                map.put("vbs", item.getVideoAllBps());
                map.put("vfbs", item.getVideoFecBps());
                map.put("vfps", item.getVideoFecPacketes());
                map.put("vps", item.getVideoPacketes());
                map.put("vpl", item.getVideoPacketesLost());
                map.put("vrb", item.getVideoRtxBps());
                map.put("vrp", item.getVideoRtxPacketes());
                map.put("vsb", item.getVideoSrcBps());
                map.put("jt", item.getJitter());
                map.put("tj", item.getTimeJitter());
                map.put("lpr", item.getLastPacketReceived());
                details.add(map);
            }
            // The "dt" key inside each sample map is separate from this top-level "dt", which
            // holds the whole sample list as one JSON string.
            finalMap.put("dt", WLCGGsonUtils.toJSONString(details));
        } catch (Exception e) {
            // If building the samples throws, the entry is downgraded to WARN, and ms carries the
            // raw list serialized as a whole.
            e.printStackTrace();
            finalMap.put("mt", "WARN");
            finalMap.put("ms", WLCGGsonUtils.toJSONString(gameDatas));
        }
        // The payload is a one-element list, which is serialized below as a JSON array around
        // finalMap.
        list.add(finalMap);
        GameSdkController controller = (GameSdkController) WLCGProtocolService.getService(GameSdkController.class);
        if (controller != null) {
            WLCGSDKGameParam param = controller.getSDKGameParam();
            // The URL is the shared report domain plus the send-data path, and the sign value is
            // the tenant key.
            String url = WLCGStartService.reportDomain + WLCGSDKUrlConstant.SEND_DATA_TO_SERVER;
            String sign = param.getTenantKey();
            String param2 = WLCGGsonUtils.toJSONString(list);

            // A type 288 job tagged by record id, so record id 42 gives "42-holdSdkDetailInfo".
            // The log info ends with the sample count, so three samples give "Temporary Cache
            // sdkDetailInfo3".
            Bundle bundle = buildBundle(288,
                    param.getRecordId() + "-holdSdkDetailInfo",
                    url,
                    sign,
                    param2,
                    "Temporary Cache sdkDetailInfo" + gameDatas.size(),
                    3000L);
            // These two keys go beyond those buildBundle sets: a fixed unique worker name and the
            // value "replace".
            bundle.putString("unique_worker_name", "holdSdkDetailInfo");
            bundle.putString("unique_worker_type", "replace");
            dispatchBundle(bundle);
        }
    }
}
