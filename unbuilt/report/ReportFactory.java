/*
 * Builds SDK report records and sends them to the report server, or hands them to a work scheduler
 * when the device is offline. reportSdkInfo first asks the registered IgnoreReportHandler whether
 * to drop a message, based on its code and JSON content. It then looks up the PaasReportImpl,
 * which supplies the SDK, location and device parameters and the tenant key. reportSdkDetailInfo
 * skips the ignore step and sends event 1001, whose payload is a converted game data list. Both
 * put one parameter map in a list, serialise it with Gson and post it with signed headers, or,
 * when offline, mark it rsd=1 and dispatch it as a bundle through SharedHolder.instance.
 */
package report;

import android.content.Context;
import android.os.Bundle;

import com.obrevo.entities.IgnoreVibrateReport;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.protocol.impl.StartGameErrorCallback;
import com.obrevo.protocol.impl.IgnoreReportHandler;
import com.obrevo.protocol.impl.PaasReportImpl;
import com.obrevo.protocol.impl.QualityEnhancementCallback;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.SendSdkInfo;
import com.obrevo.solid.entity._enum.MsgTypeEnum;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import game.protocol.GameLifeHandler;
import game.protocol.GameLifeSetting;

import app.valrolin.WorkScheduler;
import app.valrolin.SharedHolder;

/**
 * 上报工厂
 *
 */
public final class ReportFactory {

    /**
     * Log tag for this class's general messages; the ignore and offline paths log under
     * IgnoreReportHandler.logTag and PaasReportImpl.logTag instead.
     */
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WLCGReportFactory");

    /**
     * 信息上报
     *
     * @param context  context
     * @param sendInfo sendInfo
     */
    public static void reportSdkInfo(Context context, SendSdkInfo sendInfo) {
        // A null context ends the call before any filtering or sending, because device parameters
        // are read from it later.
        if (context == null) {
            WLLog.e(LOG_TAG, "check: context is null");
            return;
        }
        // Filtering runs only when a GameLifeHandler service is registered; without one, every
        // report goes on to be sent.
        GameLifeHandler handler = WLCGProtocolService.getService(GameLifeHandler.class);
        if (handler != null) {
            int code = sendInfo.getCode();
            String msg = sendInfo.getMsg();
            // The registered handler must be an IgnoreReportHandler, or this cast throws
            // ClassCastException; its imeReport, typeReport and vibrateReport flags decide what is
            // dropped.
            IgnoreReportHandler ignoreHandler = (IgnoreReportHandler) handler;
            // 根据配置判断是否忽略本次上报
            boolean ignore = false;
            try {
                // For code 6250 the first matching key, checked in this order, picks the flag; for
                // example {"ultraData":{"text_before":"a","text":"ab"}} reads
                // ignoreUltraDataAfterTextchange, and a message with none of these keys is kept.
                if (code == 6250) {
                    JSONObject msgJson = new JSONObject(msg);
                    if (msgJson.has("heightScale")) {
                        ignore = ignoreHandler.imeReport.ignoreHeightScale;
                    } else if (msgJson.has("imeActionId")) {
                        ignore = ignoreHandler.imeReport.ignoreImeActionId;
                    } else if (msgJson.has("ultraData")) {
                        // optJSONObject gives null when ultraData is not an object, and then, as
                        // when it holds neither key pair, ignore stays false.
                        JSONObject ultraData = msgJson.optJSONObject("ultraData");
                        if (ultraData != null) {
                            if (ultraData.has("text_before") && ultraData.has("text")) {
                                ignore = ignoreHandler.imeReport.ignoreUltraDataAfterTextchange;
                            } else if (ultraData.has("selectionStart") && ultraData.has("selectionEnd")) {
                                ignore = ignoreHandler.imeReport.ignoreUltraDataSelection;
                            }
                        }
                    } else if (msgJson.has("displayCutoutRect")) {
                        ignore = ignoreHandler.imeReport.ignoreDisplayCutoutRect;
                    } else if (msgJson.has("deviceStatusData")) {
                        ignore = ignoreHandler.imeReport.ignoreDeviceStatusData;
                    }
                } else if (code == 6998) {
                    // For code 6998 the type field picks one typeReport flag; optString gives an
                    // empty string when type is absent, which reaches the default branch and keeps
                    // the report.
                    String type = new JSONObject(msg).optString("type");
                    switch (type) {
                        case "ultraIme":
                            ignore = ignoreHandler.typeReport.ignoreUltraIme;
                            break;
                        case "configCodec":
                            ignore = ignoreHandler.typeReport.ignoreConfigCodec;
                            break;
                        case "configCodecRetry":
                            ignore = ignoreHandler.typeReport.ignoreConfigCodecRetry;
                            break;
                        case "createCodec":
                            ignore = ignoreHandler.typeReport.ignoreCreateCodec;
                            break;
                        case "recreateCodec":
                            ignore = ignoreHandler.typeReport.ignoreRecreateCodec;
                            break;
                        case "createCodecRetry":
                            ignore = ignoreHandler.typeReport.ignoreCreateCodecRetry;
                            break;
                        case "startCodec":
                            ignore = ignoreHandler.typeReport.ignoreStartCodec;
                            break;
                        case "startCodecRetry":
                            ignore = ignoreHandler.typeReport.ignoreStartCodecRetry;
                            break;
                        case "stopCodec":
                            ignore = ignoreHandler.typeReport.ignoreStopCodec;
                            break;
                        case "releaseCodec":
                            ignore = ignoreHandler.typeReport.ignoreReleaseCodec;
                            break;
                        case "codecBufferError":
                            ignore = ignoreHandler.typeReport.ignoreCodecBufferError;
                            break;
                        case "gameContainerStatus":
                            ignore = ignoreHandler.typeReport.ignoreGameContainerStatus;
                            break;
                        case "releaseAndInitStartCodec":
                            ignore = ignoreHandler.typeReport.ignoreReleaseAndInitStartCodec;
                            break;
                        case "gamePageStatus":
                            ignore = ignoreHandler.typeReport.ignoreGamePageStatus;
                            break;
                        case "decodeDownResolutionFail":
                            ignore = ignoreHandler.typeReport.ignoreDecodeDownResolutionFail;
                            break;
                        case "gsGameInfo":
                            ignore = ignoreHandler.typeReport.ignoreGsGameInfo;
                            break;
                        case "gameState":
                            ignore = ignoreHandler.typeReport.ignoreGameState;
                            break;
                        case "obreVoWechatFactor":
                            ignore = ignoreHandler.typeReport.ignoreObreVoWechatFactor;
                            break;
                        case "obreVoWechatFactorClient":
                            ignore = ignoreHandler.typeReport.ignoreObreVoWechatFactorClient;
                            break;
                        case "gamePad":
                            ignore = ignoreHandler.typeReport.ignoreGamePad;
                            break;
                        case "gamePadVibrator":
                            ignore = ignoreHandler.typeReport.ignoreGamePadVibrator;
                            break;
                        case "qualityEnhanceBlackList":
                            ignore = ignoreHandler.typeReport.ignoreQualityEnhanceBlackList;
                            break;
                        case "openglRender":
                            ignore = ignoreHandler.typeReport.ignoreOpenglRender;
                            break;
                        case "audioTrack":
                            ignore = ignoreHandler.typeReport.ignoreAudioTrack;
                            break;
                        case "weChatFactor":
                            ignore = ignoreHandler.typeReport.ignoreWeChatFactor;
                            break;
                        case "inputDeviceList":
                            ignore = ignoreHandler.typeReport.ignoreInputDeviceList;
                            break;
                        case "inputDeviceAdd":
                            ignore = ignoreHandler.typeReport.ignoreInputDeviceAdd;
                            break;
                        case "inputDeviceRemove":
                            ignore = ignoreHandler.typeReport.ignoreInputDeviceRemove;
                            break;
                        case "requestVCConfigList":
                            ignore = ignoreHandler.typeReport.ignoreRequestVCConfigList;
                            break;
                        case "requestVCConfigContent":
                            ignore = ignoreHandler.typeReport.ignoreRequestVCConfigContent;
                            break;
                        case "reloadRenderView":
                            ignore = ignoreHandler.typeReport.ignoreReloadRenderView;
                            break;
                        default:
                            break;
                    }
                } else if (code == 6086) {
                    // The vibrate flags are fields of the handler's vibrateReport object, so
                    // changes made here carry over to later calls.
                    JSONObject msgJson = new JSONObject(msg);
                    IgnoreVibrateReport vibrateReport = ignoreHandler.vibrateReport;
                    // 首次上报后将对应标记置为 true，后续同类上报被忽略
                    if (msgJson.has("vibrateType")) {
                        ignore = vibrateReport.ignoreVibrateJson;
                        vibrateReport.ignoreVibrateJson = true;
                    } else {
                        switch (msgJson.optString("type")) {
                            case "getVibratorFail":
                                ignore = vibrateReport.ignoreGetVibratorFail;
                                vibrateReport.ignoreGetVibratorFail = true;
                                break;
                            case "notHasVibrator":
                                ignore = vibrateReport.ignoreNotHasVibrator;
                                vibrateReport.ignoreNotHasVibrator = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                // 解析失败时不忽略本次上报
            }
            // A dropped report ends the call here, before the PaasReportImpl lookup, so nothing is
            // built or sent for it.
            if (ignore) {
                WLLog.debug_d(IgnoreReportHandler.logTag, "ignore this report code:" + code + ",msg:" + msg);
                return;
            }
        }
        WLLog.debug_d(LOG_TAG, "reportSdkInfo:" + sendInfo);
        // The GameLifeSetting service must be a PaasReportImpl; if none is registered, the report
        // is discarded without a log line.
        PaasReportImpl defaultPaasReport = (PaasReportImpl) WLCGProtocolService.getService(GameLifeSetting.class);
        if (defaultPaasReport == null) {
            return;
        }

        // Code and message are read again here because the filtering block, which also reads them,
        // is skipped when no handler is registered.
        int code = sendInfo.getCode();
        String sendMsg = sendInfo.getMsg();

        // For code 6180 the current multi-window state is added. A message that parses as a JSON
        // object gets the field added; other text is wrapped, so paused becomes
        // {"msg":"paused","inMultiWindowMode":false}. Without an AppActivityStateProtocol service
        // the message goes out unchanged.
        if (code == 6180) {
            AppActivityStateProtocol activityStateService = WLCGProtocolService.getService(AppActivityStateProtocol.class);
            if (activityStateService != null) {
                boolean inMultiWindowMode = activityStateService.isInMultiWindowMode();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(sendMsg);
                    jsonObject.put("inMultiWindowMode", inMultiWindowMode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("msg", sendMsg);
                        jsonObject.put("inMultiWindowMode", inMultiWindowMode);
                    } catch (JSONException exception) {
                        e.printStackTrace();
                    }
                }
                sendMsg = jsonObject.toString();
            }
        }

        List<Map<String, String>> dataList = new ArrayList<>();
        Map<String, String> mapParams = new HashMap<>();
        // Maps are merged in order, so a device parameter overrides the same key from location or
        // SDK parameters, and the mt, ms and st values written below override all of them.
        mapParams.put("e", String.valueOf(code));
        mapParams.putAll(defaultPaasReport.getSdkParams());
        mapParams.putAll(defaultPaasReport.getLocationParams());
        mapParams.putAll(defaultPaasReport.getDeviceParams(context));
        // Code 6038 is always sent as INFO with the fixed text startgametime in ms, and the
        // message moves to st.
        if (code == 6038) {
            mapParams.put("mt", MsgTypeEnum.INFO.getType());
            mapParams.put("ms", "startgametime");
            mapParams.put("st", sendMsg);
        } else {
            // A message type set on sendInfo wins. Otherwise the error check runs before the
            // warning check, so a code in both sets is reported as ERROR, and any other code falls
            // back to INFO.
            MsgTypeEnum msgTypeEnum = sendInfo.getMsgType();
            if (msgTypeEnum == null) {
                if (WLCGSDKConstants.isErrorReportCode(code)) {
                    msgTypeEnum = MsgTypeEnum.ERROR;
                } else if (WLCGSDKConstants.isWarnReportCode(code)) {
                    msgTypeEnum = MsgTypeEnum.WARN;
                } else {
                    msgTypeEnum = MsgTypeEnum.INFO;
                }
            }
            mapParams.put("mt", msgTypeEnum.getType());
            mapParams.put("ms", sendMsg);
        }
        // The server receives a JSON array, here with a single element.
        dataList.add(mapParams);

        // The endpoint is the static WLCGStartService.reportUrl with the send-data path appended,
        // read at the time of the call.
        String reportUrl = WLCGStartService.reportUrl + WLCGSDKUrlConstant.SEND_DATA_TO_SERVER;
        String tenantKey = defaultPaasReport.tenantKey;
        // Connectivity is checked once per call; the result decides between an immediate post and
        // a deferred work item.
        boolean isNetworkAvaiable = NetworkFactory.getInstance().isNetworkConnected();
        if (isNetworkAvaiable) {
            String jsonString = WLCGGsonUtils.toJSONString(dataList);
            // Headers are signed with the tenant key. StartGameErrorCallback gets the
            // PaasReportImpl, code, map, URL and key for handling the response.
            Map<String, String> headers = WLCGSignUtils.getRequestHeader(tenantKey);
            HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJsonWithHeaders(reportUrl,
                    jsonString, headers, new StartGameErrorCallback(defaultPaasReport, code, mapParams, reportUrl, tenantKey));

        } else { //网络不可用
            String traceIdMsg = "来自sdkInfo " + code + " " + defaultPaasReport.recordId;
            WLLog.e(PaasReportImpl.logTag, traceIdMsg + " reportSdkInfo: " + "network is not Avaiable:" +
                    NetworkFactory.getInstance().getActivityNetworkType());
            // Offline reports are marked rsd=1 before they are serialised. The bundle carries the
            // number 272, the label sdkInfo, the URL, tenant key, JSON body, trace text and 0L,
            // and is dispatched through the shared WorkScheduler.
            mapParams.put("rsd", "1");
            List<Map<String, String>> dataList2 = new ArrayList<>();
            dataList2.add(mapParams);
            WorkScheduler scheduler = SharedHolder.instance;
            Bundle params = WorkScheduler.buildWorkBundle(272, "sdkInfo", reportUrl, tenantKey, WLCGGsonUtils.toJSONString(dataList2), traceIdMsg, 0L);
            scheduler.dispatchBundle(params);
        }
    }

    /**
     * 详细信息上报
     *
     * @param context      context
     * @param gameDataList gameDataList
     */
    public static void reportSdkDetailInfo(Context context, List gameDataList) {
        // Same null-context guard as reportSdkInfo; this method does no ignore filtering.
        if (context == null) {
            WLLog.e(LOG_TAG, "check: context is null");
            return;
        }
        WLLog.debug_d(LOG_TAG, "reportSdkDetailInfo: " + (gameDataList != null ? gameDataList.size() : 0));
        PaasReportImpl defaultPaasReport = (PaasReportImpl) WLCGProtocolService.getService(GameLifeSetting.class);
        if (defaultPaasReport == null) {
            return;
        }
        final String logTag = PaasReportImpl.logTag;
        // A null or empty list is logged and dropped, but only after the PaasReportImpl lookup has
        // succeeded.
        if (gameDataList == null || gameDataList.isEmpty()) {
            WLLog.e(logTag, "reportSdkDetailInfo gameDataList is null or empty!!!");
            return;
        }
        List<Map<String, String>> dataList = new ArrayList<>();
        Map<String, String> mapParams = new HashMap<>();
        // The event code is always 1001 for detail reports, whatever the list holds.
        mapParams.put("e", String.valueOf(1001));
        mapParams.putAll(defaultPaasReport.getSdkParams());
        mapParams.putAll(defaultPaasReport.getLocationParams());
        mapParams.putAll(defaultPaasReport.getDeviceParams(context));
        // holdSdkDetailInfo is called with the record id plus a fixed suffix before the payload is
        // built, whether or not the send later succeeds.
        SharedHolder.instance.holdSdkDetailInfo(defaultPaasReport.recordId + "-holdSdkDetailInfo");
        try {
            mapParams.put("mt", MsgTypeEnum.INFO.getType());
            mapParams.put("ms", "info");
            // The converted list goes into dt, or the text [] when conversion returns null. If
            // conversion throws, the report becomes WARN, and ms carries the raw list as Gson JSON
            // in place of info; dt is then left unset.
            String serverInfoMsg = GameSdkApi.handleTransJsonProtobuf(gameDataList);
            if (serverInfoMsg != null) {
                mapParams.put("dt", serverInfoMsg);
            } else {
                mapParams.put("dt", "[]");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            mapParams.put("mt", MsgTypeEnum.WARN.getType());
            mapParams.put("ms", WLCGGsonUtils.toJSONString(gameDataList));
        }
        dataList.add(mapParams);
        String reportUrl = WLCGStartService.reportUrl + WLCGSDKUrlConstant.SEND_DATA_TO_SERVER;
        String tenantKey = defaultPaasReport.tenantKey;
        boolean isNetworkAvaiable = NetworkFactory.getInstance().isNetworkConnected();
        if (isNetworkAvaiable) {
            String jsonString = WLCGGsonUtils.toJSONString(dataList);
            Map<String, String> headers = WLCGSignUtils.getRequestHeader(tenantKey);
            // QualityEnhancementCallback gets the PaasReportImpl, map, URL and tenant key plus a
            // trailing 0 for handling the response.
            HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJsonWithHeaders(reportUrl,
                    jsonString, headers, new QualityEnhancementCallback(defaultPaasReport, mapParams, reportUrl, tenantKey, 0));
        } else {//网络不可用
            WLLog.e(logTag, "来自sdkDetailInfo" + defaultPaasReport.recordId + " reportSdkDetailInfo: " + "network is not Avaiable:" + NetworkFactory.getInstance().getActivityNetworkType());
            // Offline detail reports take the same deferred path as reportSdkInfo, labelled
            // sdkDetailInfo, with the record id in the trace text.
            mapParams.put("rsd", "1");
            List<Map<String, String>> dataList2 = new ArrayList<>();
            dataList2.add(mapParams);
            WorkScheduler scheduler = SharedHolder.instance;
            Bundle params = WorkScheduler.buildWorkBundle(272, "sdkDetailInfo", reportUrl, tenantKey,
                    WLCGGsonUtils.toJSONString(dataList2), "来自sdkDetailInfo" + defaultPaasReport.recordId, 0L);
            scheduler.dispatchBundle(params);
        }
    }

    /**
     * Wraps code and message in a SendSdkInfo whose other constructor arguments are null, false
     * and null, then runs the full reportSdkInfo path, including filtering.
     */
    public static void reportCode(Context context, int code, String msg) {
        reportSdkInfo(context, new SendSdkInfo(code, msg, null, false, null));
    }

    /**
     * Builds the same SendSdkInfo as reportCode and passes it to reportSdkInfo.
     */
    public static void reportCodeAlias(Context context, int code, String msg) {
        reportSdkInfo(context, new SendSdkInfo(code, msg, null, false, null));
    }

    /**
     * Returns the instance that ReportFactoryHolder creates once; every reporting method here is
     * static, so reporting does not need it.
     */
    public static ReportFactory getInstance() {
        return ReportFactoryHolder.instance;
    }
}
