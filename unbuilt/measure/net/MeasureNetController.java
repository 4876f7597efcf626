/*
 * Manages network speed measurement settings and reporting through a process-wide singleton
 * reached with getInstance. Loading the class registers the bandwidth, ping, game-node and
 * speed-log services that measurement tasks look up later. Bandwidth and ping settings start from
 * built-in defaults, and parseConfig overwrites them from a server JSON object. Once
 * setReportDotCallback has stored a handler, sendPingResultToServer either posts the ping list
 * with bandwidth figures or queues it as deferred work when offline, then maps bandwidth failures
 * to error codes, and dotInfo forwards marker events; without the handler both methods only log.
 */
package measure.net;

import android.content.Context;
import android.text.TextUtils;

import com.obrevo.http.HttpRequestFactory;
import com.obrevo.measurenetwork.entity.BandWidthEntity;
import com.obrevo.measurenetwork.entity.MeasureBandwidthConfigEntity;
import com.obrevo.measurenetwork.entity.MeasurePingConfigEntity;
import com.obrevo.protocol.impl.PaasReportImpl;
import com.obrevo.protocol.impl.QualityEnhancementCallback;
import com.obrevo.service.WLCGStartService;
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

import org.json.JSONObject;

import app.speedtest.BandwidthMeasurer;
import app.speedtest.GameNodeFetcher;
import app.speedtest.NodePingMeasurer;
import app.speedtest.TestSpeedLogger;

import app.input.contracts.GameNodeProtocol;
import app.input.contracts.GetBandwidthProtocol;
import app.input.contracts.PingProtocol;
import app.input.contracts.SpeedLogProtocol;

import game.protocol.GameLifeSetting;

import app.valrolin.SharedHolder;
import app.valrolin.SuperResolutionHandler;
import app.valrolin.WorkScheduler;

import report.ReportFactory;

public final class MeasureNetController {
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("MeasureNet");
    public List nodeList;
    public SuperResolutionHandler reportDotCallback;
    public String sessionId;
    public List pingResultList;
    public MeasureBandwidthConfigEntity bandwidthConfig = new MeasureBandwidthConfigEntity();
    public MeasurePingConfigEntity pingConfig = new MeasurePingConfigEntity();
    /**
     * Stays true unless parseConfig finds no isNewSpeed value, or finds one other than "1".
     */
    public boolean useNewSpeed = true;

    static {
        WLCGProtocolService.registerService(GetBandwidthProtocol.class, new BandwidthMeasurer());
        WLCGProtocolService.registerService(PingProtocol.class, new NodePingMeasurer());
        WLCGProtocolService.registerService(GameNodeProtocol.class, new GameNodeFetcher());
        WLCGProtocolService.registerService(SpeedLogProtocol.class, new TestSpeedLogger());
    }

    /**
     * Sets the defaults used until parseConfig runs: bandwidth every 180000 ms (three minutes), a
     * max byte data of 1024, a 4000 ms read timeout, and four pings with a 500 ms timeout each.
     */
    public MeasureNetController() {
        MeasureBandwidthConfigEntity entity = new MeasureBandwidthConfigEntity();
        bandwidthConfig = entity;
        entity.setBandwidthUrl(WLCGSDKUrlConstant.BANDWITDH_URL_DEFAULT);
        entity.setBandwidthUrlBackup(WLCGSDKUrlConstant.BANDWITDH_URL_BACKUP_DEFAULT);
        entity.setBandwidthIntervalMS(180000);
        entity.setBandwidthMaxByteData(1024);
        entity.setBandwidthReadTimeoutMS(4000);
        MeasurePingConfigEntity pingEntity = new MeasurePingConfigEntity();
        pingConfig = pingEntity;
        pingEntity.setPingCount(4);
        pingEntity.setPingTimeout(500);
    }

    /**
     * Writes server settings into the existing config objects in place. With org.json, a missing
     * string key reads as "" and a missing int key as 0, so absent fields overwrite the defaults
     * rather than keep them.
     */
    public final void parseConfig(JSONObject object) {
        String bandwidthUrl = object.optString("broadbandUrl");
        String bandwidthUrlBackup = object.optString("broadbandUrlBak");
        MeasureBandwidthConfigEntity bandwidthConfig = this.bandwidthConfig;
        bandwidthConfig.setBandwidthUrl(bandwidthUrl);
        bandwidthConfig.setBandwidthUrlBackup(bandwidthUrlBackup);
        int readTimeout = object.optInt("bandwidthTime");
        int maxDownloadData = object.optInt("pingMaxDownloadData");
        int intervalSeconds = object.optInt("broadbandInterval");
        bandwidthConfig.setBandwidthReadTimeoutMS(readTimeout);
        bandwidthConfig.setBandwidthMaxByteData(maxDownloadData);
        // Converts seconds to milliseconds: a broadbandInterval of 180 gives 180000, the same as
        // the default.
        bandwidthConfig.setBandwidthIntervalMS(intervalSeconds * 1000);
        int pingNum = object.optInt("pingNum");
        int pingTimeout = object.optInt("timeOut");
        MeasurePingConfigEntity pingConfig = this.pingConfig;
        pingConfig.setPingCount(pingNum);
        pingConfig.setPingTimeout(pingTimeout);
        // An absent or empty flag selects the original game-node request; otherwise only the exact
        // string "1" enables the new speed test, and any other value, such as "0" or "true",
        // disables it.
        String isNewSpeed = object.optString("isNewSpeed");
        if (TextUtils.isEmpty(isNewSpeed)) {
            WLLog.d(LOG_TAG, "do not contains [isNewSpeed] ,will request origin gamenode.");
            useNewSpeed = false;
        } else {
            useNewSpeed = TextUtils.equals(isNewSpeed, "1");
        }
    }

    /**
     * Only logs unless setReportDotCallback was called first. The list sent belongs to the
     * singleton from getInstance, not to this instance's field, and a null list skips both
     * reporting and error classification. A missing app context or report service skips only the
     * upload; the bandwidth check below still runs.
     */
    public final void sendPingResultToServer(String uuid, BandWidthEntity entity) {
        SuperResolutionHandler reportDotCallback = this.reportDotCallback;
        if (reportDotCallback != null) {
            List pingResultList = MeasureNetControllerHolder.INSTANCE.pingResultList;
            String startTag = WLCGStartService.TAG;
            if (pingResultList == null) {
                WLLog.e(startTag, "sendPingResultToServer: pingResultList is null or empty");
            } else {
                Context context = WLCGStartService.appContext;
                int errorCode = 0;
                boolean hasContext;
                if (context == null) {
                    WLLog.e(ReportFactory.TAG, "check: context is null");
                    hasContext = false;
                } else {
                    hasContext = true;
                }
                if (hasContext) {
                    String message = "reportPingResult: uuid=" + uuid + " " + WLCGGsonUtils.toJSONString(entity);
                    WLLog.debug_d(ReportFactory.TAG, message);
                    // The registered GameLifeSetting service is used as the PaasReportImpl that
                    // supplies shared parameters and the signing key; without it nothing is
                    // uploaded.
                    GameLifeSetting service = (GameLifeSetting) WLCGProtocolService.getService(GameLifeSetting.class);
                    if (service != null) {
                        PaasReportImpl report = (PaasReportImpl) service;
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ts", System.currentTimeMillis());
                        map.put("uuid", uuid);
                        // Bandwidth and consume time are sent only with a bandwidth result; when
                        // entity is null, as in the ping-only case the warning below names, only
                        // the ping list goes under dt.
                        if (entity != null) {
                            map.put("bw", entity.getBandWidth());
                            map.put("cts", entity.getConsumeTime());
                        }
                        map.put("dt", pingResultList);
                        map.put("f", "");
                        // The shared parameters are merged last, so any key they share with the
                        // fields above replaces the value set there.
                        map.putAll(report.getCommonParams());
                        map.putAll(report.getSdkParams());
                        map.putAll(report.getDeviceParams(context));
                        String url = WLCGStartService.baseUrl + WLCGSDKUrlConstant.SEND_PING_RESUT_TO_SERVER;
                        String signKey = report.signKey;
                        // When online, the map is sent as a signed JSON POST, and the callback is
                        // built with the same map, URL and key.
                        if (NetworkFactory.getInstance().isNetworkConnected()) {
                            String body = WLCGGsonUtils.toJSONString(map);
                            Map requestHeader = WLCGSignUtils.getRequestHeader(signKey);
                            HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest()
                                    .postJsonWithHeaders(url, body, requestHeader,
                                    new QualityEnhancementCallback(report, map, url, signKey, 1));
                        } else {
                            String offlineMessage = "reportPingResult: network is not Avaiable:"
                                    + String.valueOf(NetworkFactory.getInstance().getActivityNetworkType());
                            WLLog.e(PaasReportImpl.TAG, offlineMessage);
                            // offline: queue the report for a later retry
                            map.put("rsd", "1");
                            SharedHolder workManager = WorkScheduler.INSTANCE;
                            String body = WLCGGsonUtils.toJSONString(map);
                            workManager.enqueue(SharedHolder.buildWork(272, "pingResultWorker", url, signKey, body,
                                    "\u6d4b\u901f\u4e0a\u62a5\u5931\u8d25\u65f6\u7684\u91cd\u8bd5", 0L));
                        }
                    }
                }
                if (entity == null) {
                    WLLog.w(startTag,
                            "sendPingResultToServer: bandWidthEntity is null ,maybe is "
                            + String.valueOf(MeasureSpeedConfigEnum.ONLY_PING));
                } else {
                    // Classification works as follows: a failed test with error -1200 or -1201
                    // gives 6129; a failed test with any other error, such as -1, gives 6128; a
                    // successful test with bandwidth of 0 or below gives 6131; a successful
                    // positive reading leaves 0, which is not reported.
                    if (!entity.speedTestSuccess()) {
                        WLLog.e(startTag, "test bandWidth happen exception\uff1a" + WLCGGsonUtils.toJSONString(entity));
                        int bandwidthError = entity.getErrorCode();
                        if (bandwidthError != -1201 && bandwidthError != -1200) {
                            errorCode = 6128;
                        } else {
                            errorCode = 6129;
                        }
                    } else if (entity.getBandWidth() <= 0.0) {
                        WLLog.e(startTag, "test bandWidth compelete\uff0cbut bandWidth is less than zero!!!");
                        errorCode = 6131;
                    }
                    if (errorCode > 0) {
                        ReportFactory.reportError(WLCGStartService.appContext, errorCode, WLCGGsonUtils.toJSONString(entity));
                    } else {
                        WLLog.d(startTag, "test bandwidth success!");
                    }
                }
            }
        } else {
            WLLog.e(LOG_TAG, "dotPingResultToServer--------->\u6ca1\u6709\u8c03\u7528setReportDotCallback------>");
        }
    }

    /**
     * Logs a speed-test marker with the handler owner's prefix, then forwards its code and message
     * to the start service; without a handler it only logs.
     */
    public final void dotInfo(int code, String msg) {
        SuperResolutionHandler reportDotCallback = this.reportDotCallback;
        if (reportDotCallback != null) {
            WLLog.debug_d(WLCGStartService.TAG, reportDotCallback.owner.logPrefix + "\nTestSpeedMark " + code + " " + msg);
            WLCGStartService.dotInfo(code, msg);
        } else {
            WLLog.e(LOG_TAG, "dotInfo--------->\u6ca1\u6709\u8c03\u7528setReportDotCallback------>");
        }
    }

    /**
     * Returns the holder's single shared instance, which is also the one whose ping list
     * sendPingResultToServer sends.
     */
    public static final MeasureNetController getInstance() {
        return MeasureNetControllerHolder.INSTANCE;
    }

    /**
     * Must be called before sendPingResultToServer or dotInfo, which only log while this is null;
     * passing null disables them again.
     */
    public final void setReportDotCallback(SuperResolutionHandler reportDotCallback) {
        this.reportDotCallback = reportDotCallback;
    }
}
