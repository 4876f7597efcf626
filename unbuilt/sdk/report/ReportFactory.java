/*
 * Static entry points for sending SDK reports through services found in WLCGProtocolService. The
 * two info methods each check the context, let an optional ReportFilterService veto the report,
 * log it and hand it to the registered GameStateListener, which must be a PaasReporter.
 * reportSdkDetailInfo builds a single record from the reporter's base, device and context
 * parameters plus the encoded list. When the network is up it posts that record as a one-element
 * JSON array with signed headers. When offline it marks the record and enqueues it on
 * ServiceHolder.workManager. If no listener is registered, nothing is sent.
 */
package sdk.report;

import android.content.Context;

import com.obrevo.http.HttpRequestFactory;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.report.PaasReporter;
import app.report.ReportFilter;
import app.report.ReportResponseCallback;

import game.control.ReportWorkManager;
import game.control.ServiceHolder;

import reporting.GameStateListener;
import reporting.ReportFilterService;

public final class ReportFactory {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGReportFactory");

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation thread safe without a lock.
     */
    private static final class ReportFactoryHolder {
        public static final ReportFactory INSTANCE = new ReportFactory();
    }

    public static ReportFactory getInstance() {
        return ReportFactoryHolder.INSTANCE;
    }

    /**
     * Every report method calls this first and returns early on a null context, logging the reason
     * once.
     */
    public static boolean checkContext(Context context) {
        if (context == null) {
            WLLog.e(logTag, "check: context is null");
            return false;
        }
        return true;
    }

    /**
     * 上报信息
     */
    public static void reportSdkInfo(Context context, int type, String message) {
        if (!checkContext(context)) {
            return;
        }
        ReportFilterService filterService = WLCGProtocolService.getService(ReportFilterService.class);
        // A registered filter must be a ReportFilter. When shouldIntercept returns true, the
        // report is dropped before it is logged or sent.
        if (filterService != null && ((ReportFilter) filterService).shouldIntercept(type, message)) {
            return;
        }
        String msg = "reportSdkInfo: code=" + type + " " + message;
        WLLog.debug_d(logTag, msg);
        GameStateListener gameStateListener = WLCGProtocolService.getService(GameStateListener.class);
        // With no listener registered, the report is logged but silently discarded.
        if (gameStateListener != null) {
            ((PaasReporter) gameStateListener).reportSdkInfo(context, type, message);
        }
    }

    /**
     * 开始游戏上报sdkInfo
     */
    public static void reportSdkInfoBeforeStartGame(Context context, int type, String message) {
        // Same flow as reportSdkInfo; only the log prefix differs.
        if (!checkContext(context)) {
            return;
        }
        ReportFilterService filterService = WLCGProtocolService.getService(ReportFilterService.class);
        if (filterService != null && ((ReportFilter) filterService).shouldIntercept(type, message)) {
            return;
        }
        String msg = "reportSdkInfoBeforStartGame: code=" + type + " " + message;
        WLLog.debug_d(logTag, msg);
        GameStateListener gameStateListener = WLCGProtocolService.getService(GameStateListener.class);
        if (gameStateListener != null) {
            ((PaasReporter) gameStateListener).reportSdkInfo(context, type, message);
        }
    }



    /**
     * The list is raw and its element types are not checked here. A null list is logged as size 0.
     */
    public static void reportSdkDetailInfo(Context context, List list) {
        if (!checkContext(context)) {
            return;
        }
        String msg = "reportSdkDetailInfo: " + (list != null ? list.size() : 0);
        WLLog.debug_d(logTag, msg);
        GameStateListener gameStateListener = WLCGProtocolService.getService(GameStateListener.class);
        if (gameStateListener != null) {
            PaasReporter reporter = (PaasReporter) gameStateListener;
            String reporterTag = PaasReporter.logTag;
            // A null or empty list sends nothing and only logs an error. That check happens only
            // when a listener exists.
            if (list != null && !list.isEmpty()) {
                ArrayList reportList = new ArrayList<>();
                HashMap map = new HashMap<>();
                // "e" is put first, so a key "e" in any later parameter map would overwrite it.
                // Among the maps, context parameters override device ones, which override base
                // ones.
                map.put("e", String.valueOf(1001));
                map.putAll(reporter.getBaseParams());
                map.putAll(reporter.getDeviceParams());
                map.putAll(reporter.getContextParams(context));
                String workTag = ReportWorkManager.logTag;
                ServiceHolder.workManager.hold(reporter.reportName + "-holdSdkDetailInfo");
                try {
                    // If encoding throws, mt and ms are overwritten to WARN and the Gson JSON of
                    // the raw list, and "dt" is left out. A null result is stored as "[]".
                    map.put("mt", "INFO");
                    map.put("ms", "info");
                    String data = ReportDataUtils.toDataString(list);
                    if (data != null) {
                        map.put("dt", data);
                    } else {
                        map.put("dt", "[]");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    map.put("mt", "WARN");
                    map.put("ms", WLCGGsonUtils.toJSONString(list));
                }
                reportList.add(map);
                String url = WLCGStartService.baseUrl + WLCGSDKUrlConstant.SEND_DATA_TO_SERVER;
                String signKey = reporter.signKey;
                if (NetworkFactory.getInstance().isNetworkConnected()) {
                    // The body is a JSON array holding this single map. The callback receives the
                    // same map, URL and key along with a 0 argument.
                    String body = WLCGGsonUtils.toJSONString(reportList);
                    Map requestHeader = WLCGSignUtils.getRequestHeader(signKey);
                    HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest()
                            .postJsonWithHeaders(url, body, requestHeader, new ReportResponseCallback(reporter, map, url, signKey, 0));
                } else {
                    // 网络不可用，交给 ReportWorkManager 处理
                    String source = "来自sdkDetailInfo" + reporter.reportName;
                    WLLog.e(reporterTag,
                            source + " reportSdkDetailInfo: network is not Avaiable:"
                            + String.valueOf(NetworkFactory.getInstance().getActivityNetworkType()));
                    // Added only on the offline path, after the map is complete, so only the
                    // enqueued copy carries "rsd".
                    map.put("rsd", "1");
                    ArrayList pendingList = new ArrayList<>();
                    pendingList.add(map);
                    ReportWorkManager workManager = ServiceHolder.workManager;
                    String pendingBody = WLCGGsonUtils.toJSONString(pendingList);
                    // The queued task carries the same URL, sign key and serialized body that the
                    // online path would have posted.
                    workManager.enqueue(ReportWorkManager.createTask(272, "sdkDetailInfo", url, signKey, pendingBody, source, 0L));
                }
            } else {
                WLLog.e(reporterTag, "reportSdkDetailInfo gameDataList is null or empty!!!");
            }
        }
    }

}
