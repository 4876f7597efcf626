/*
 * Sends network measurement results (the ping list plus one bandwidth sample) to the server and
 * classifies the bandwidth outcome into error reports. It is also a gateway for tracking points.
 * Loading the class registers four callback services with WLCGProtocolService. The constructor
 * fills bandwidth and ping configs with SDK defaults. Both report methods need reportCallback to
 * be set first, or they only log an error. reportPingResult reads the ping list from the shared
 * instance returned by getInstance. It posts the payload directly when the network is up, or hands
 * it to a retry worker when it is not.
 */
package measure;

import android.content.Context;

import com.obrevo.http.HttpRequestFactory;
import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.MeasureBandwidthConfigEntity;
import com.obrevo.measurenetwork.entity.MeasurePingConfigEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import game.control.ReportWorkManager;
import game.control.ServiceHolder;
import game.control.SuperResolutionDispatcher;

import game.state.GameStateListener;

import app.ping.callback.CodecDemotionTips;
import app.ping.callback.JsCallbackHolder;
import app.ping.callback.NodeReporter;
import app.ping.callback.PingCallbackService;

import app.report.PaasReporter;
import app.report.ReportResponseCallback;

import protocol.CodecDemotionApi;
import protocol.JsCallbackApi;
import protocol.NodeReportApi;
import protocol.PingCallbackApi;

import sdk.report.ReportFactory;

public final class MeasureNetReporter {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("MeasureNet");

    /**
     * Acts as a gate only: both report methods log an error and do nothing while it is null, and
     * reportDotInfo also reads its owner tag for logging.
     */
    public SuperResolutionDispatcher reportCallback;

    public String measureId;

    /**
     * This is the list reportPingResult reads on the holder's instance, so results stored on
     * another instance are not sent.
     */
    public List pingResultList;

    public MeasureBandwidthConfigEntity bandwidthConfig = new MeasureBandwidthConfigEntity();

    public MeasurePingConfigEntity pingConfig = new MeasurePingConfigEntity();

    public boolean enabled = true;

    static {
        // Runs once when the class is loaded, so the services are registered before any instance
        // is used.
        WLCGProtocolService.registerService(PingCallbackApi.class, new PingCallbackService());
        WLCGProtocolService.registerService(JsCallbackApi.class, new JsCallbackHolder());
        WLCGProtocolService.registerService(CodecDemotionApi.class, new CodecDemotionTips());
        WLCGProtocolService.registerService(NodeReportApi.class, new NodeReporter());
    }

    /**
     * Builds new config objects, replacing the ones from the field initializers, so every instance
     * starts from the SDK's default URLs, intervals, byte limit, timeouts and ping count.
     */
    public MeasureNetReporter() {
        MeasureBandwidthConfigEntity bandwidth = new MeasureBandwidthConfigEntity();
        bandwidthConfig = bandwidth;
        bandwidth.setBandwidthUrl(WLCGSDKUrlConstant.BANDWITDH_URL_DEFAULT);
        bandwidth.setBandwidthUrlBackup(WLCGSDKUrlConstant.BANDWITDH_URL_BACKUP_DEFAULT);
        bandwidth.setBandwidthIntervalMS(WLCGSDKConstants.Time.MEASURE_BANDWITDH_INTERVAL);
        bandwidth.setBandwidthMaxByteData(WLCGSDKConstants.Time.MEASURE_BANDWITDH_MAX_BYTE_DATA);
        bandwidth.setBandwidthReadTimeoutMS(WLCGSDKConstants.Time.MEASURE_BANDWITDH_READ_TIMEOUT);
        MeasurePingConfigEntity ping = new MeasurePingConfigEntity();
        pingConfig = ping;
        ping.setPingCount(WLCGSDKConstants.Count.PING_COUNT);
        ping.setPingTimeout(WLCGSDKConstants.Time.PING_TIMEOUT);
    }

    /**
     * Without a ping list nothing is sent and the bandwidth is not classified. With a list, the
     * error classification below still runs even when ReportFactory.canReport refuses the upload.
     */
    public final void reportPingResult(String uuid, BandWidthEntity bandWidthEntity) {
        SuperResolutionDispatcher callback = this.reportCallback;
        if (callback != null) {
            List resultList = MeasureNetReporterHolder.INSTANCE.pingResultList;
            String startTag = WLCGStartService.logTag;
            if (resultList == null) {
                WLLog.e(startTag, "sendPingResultToServer: pingResultList is null or empty");
            } else {
                Context context = WLCGStartService.appContext;
                if (ReportFactory.canReport(context)) {
                    String info = "reportPingResult: uuid=" + uuid + " " + WLCGGsonUtils.toJSONString(bandWidthEntity);
                    WLLog.debug_d(ReportFactory.TAG, info);
                    GameStateListener service = (GameStateListener) WLCGProtocolService.getService(GameStateListener.class);
                    if (service != null) {
                        // The GameStateListener service must be a PaasReporter, or this cast
                        // throws ClassCastException.
                        PaasReporter reporter = (PaasReporter) service;
                        HashMap map = new HashMap<>();
                        map.put("ts", System.currentTimeMillis());
                        map.put("uuid", uuid);
                        // A null entity is allowed: the payload then simply lacks "bw" and "cts".
                        if (bandWidthEntity != null) {
                            map.put("bw", bandWidthEntity.getBandWidth());
                            map.put("cts", bandWidthEntity.getConsumeTime());
                        }
                        map.put("dt", resultList);
                        map.put("f", "");
                        // These maps are merged last, so any key they share with the fields above
                        // replaces the earlier value.
                        map.putAll(reporter.getCommonParams());
                        map.putAll(reporter.getSdkParams());
                        map.putAll(reporter.getDeviceParams(context));
                        String url = WLCGStartService.baseUrl + WLCGSDKUrlConstant.SEND_PING_RESUT_TO_SERVER;
                        String signKey = reporter.signKey;
                        // Only the offline path goes to the retry worker. A failed POST is left to
                        // ReportResponseCallback, which gets the same map, URL and key.
                        if (NetworkFactory.getInstance().isNetworkConnected()) {
                            String body = WLCGGsonUtils.toJSONString(map);
                            Map requestHeader = WLCGSignUtils.getRequestHeader(signKey);
                            HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest()
                                    .postJsonWithHeaders(url, body, requestHeader,
                                    new ReportResponseCallback(reporter, map, url, signKey, 1));
                        } else {
                            String message = "reportPingResult: network is not Avaiable:"
                                    + String.valueOf(NetworkFactory.getInstance().getActivityNetworkType());
                            WLLog.e(PaasReporter.TAG, message);
                            // mark as a resend before handing it to the retry worker
                            map.put("rsd", "1");
                            ReportWorkManager workManager = ServiceHolder.workManager;
                            String body = WLCGGsonUtils.toJSONString(map);
                            // The body is serialized after "rsd" is added, so the retried request
                            // carries the resend flag.
                            workManager.enqueue(ReportWorkManager.buildWork(272, "pingResultWorker", url, signKey, body,
                                    "\u6d4b\u901f\u4e0a\u62a5\u5931\u8d25\u65f6\u7684\u91cd\u8bd5", 0L));
                        }
                    }
                }
                if (bandWidthEntity == null) {
                    WLLog.w(startTag,
                            "sendPingResultToServer: bandWidthEntity is null ,maybe is "
                            + String.valueOf(MeasureSpeedConfigEnum.ONLY_PING));
                } else {
                    int errorEventCode;
                    if (!bandWidthEntity.speedTestSuccess()) {
                        WLLog.e(startTag, "test bandWidth happen exception\uff1a" + WLCGGsonUtils.toJSONString(bandWidthEntity));
                        int errorCode = bandWidthEntity.getErrorCode();
                        // Error codes -1200 and -1201 are reported as 6129, and any other failure
                        // as 6128.
                        if (errorCode != -1201 && errorCode != -1200) {
                            errorEventCode = 6128;
                        } else {
                            errorEventCode = 6129;
                        }
                    } else if (bandWidthEntity.getBandWidth() <= 0.0) {
                        WLLog.e(startTag, "test bandWidth compelete\uff0cbut bandWidth is less than zero!!!");
                        errorEventCode = 6131;
                    } else {
                        errorEventCode = 0;
                    }
                    // An error code of 0 means a usable measurement, so nothing is reported.
                    if (errorEventCode > 0) {
                        ReportFactory.reportError(WLCGStartService.appContext, errorEventCode, WLCGGsonUtils.toJSONString(bandWidthEntity));
                    } else {
                        WLLog.d(startTag, "test bandwidth success!");
                    }
                }
            }
        } else {
            WLLog.e(logTag, "dotPingResultToServer--------->没有调用setReportDotCallback------>");
        }
    }

    /**
     * Forwards the mark and info unchanged to WLCGStartService.reportPoint. The callback's owner
     * tag is used only in the debug log line.
     */
    public final void reportDotInfo(int mark, String info) {
        SuperResolutionDispatcher callback = this.reportCallback;
        if (callback != null) {
            WLLog.debug_d(WLCGStartService.logTag, callback.owner.tag + "\nTestSpeedMark " + mark + " " + info);
            WLCGStartService.reportPoint(mark, info);
        } else {
            WLLog.e(logTag, "dotInfo--------->没有调用setReportDotCallback------>");
        }
    }

    /**
     * Returns the instance kept by MeasureNetReporterHolder, the same one whose ping list
     * reportPingResult reads.
     */
    public static final MeasureNetReporter getInstance() {
        return MeasureNetReporterHolder.INSTANCE;
    }
}
