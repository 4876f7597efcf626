/*
 * Decides, from a report code and its JSON message, whether the report should be dropped.
 * shouldIgnoreReport parses the message for codes 6250, 6998 and 6086. It picks one case from the
 * keys present or from the "type" field, and returns the matching boolean flag from report6250,
 * report6998 or vibrateReport. Any other code, an unmatched case or an unparsable message yields
 * false. For 6086 it also sets the flag it just read, so the first report of each vibration kind
 * passes and later ones are dropped until vibrateReport is reset on game start or game exit.
 */
package app.zennorio.control;

import com.obrevo.entities.Ignore6250Report;
import com.obrevo.entities.Ignore6998Report;
import com.obrevo.entities.IgnoreVibrateReport;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import services.FilterService;

public final class IgnoreReportFilter implements FilterService {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("IgnoreReport");
    /**
     * Public and non-final, so the flag set can be replaced; shouldIgnoreReport reads whichever
     * object is assigned at call time.
     */
    public Ignore6250Report report6250 =  new Ignore6250Report();
    public Ignore6998Report report6998 =  new Ignore6998Report();
    /**
     * Unlike the two flag sets above, which are only read, this one is written by
     * shouldIgnoreReport; reset() is called on game start and on game exit.
     */
    public final IgnoreVibrateReport vibrateReport =  new IgnoreVibrateReport();

    @Override
    public void onGameStart(GameSchemeEnum mGameScheme) {
        vibrateReport.reset();
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {
    }

    @Override
    public void onGameExit(boolean passivity) {
        vibrateReport.reset();
    }

    @Override
    public boolean shouldIgnoreReport(int code, String msg) {
        // Stays false unless a branch below assigns it, so unknown codes, unmatched keys and parse
        // failures all let the report through.
        boolean ignore = false;
        try {
            switch (code) {
                case 6250:
                    JSONObject json6250 = new JSONObject(msg);
                    // Keys are tested in this order and only the first one present counts: a
                    // message with both heightScale and imeActionId uses ignoreHeightScale alone.
                    if (json6250.has("heightScale")) {
                        ignore = report6250.ignoreHeightScale;
                    } else if (json6250.has("imeActionId")) {
                        ignore = report6250.ignoreImeActionId;
                    } else if (json6250.has("ultraData")) {
                        // optJSONObject returns null when ultraData is not an object, which leaves
                        // ignore false; an object holding neither key pair also stays false.
                        JSONObject ultraData = json6250.optJSONObject("ultraData");
                        if (ultraData != null) {
                            if (ultraData.has("text_before") && ultraData.has("text")) {
                                ignore = report6250.ignoreUltraDataAfterTextchange;
                            } else if (ultraData.has("selectionStart") && ultraData.has("selectionEnd")) {
                                ignore = report6250.ignoreUltraDataSelection;
                            }
                        }
                    } else if (json6250.has("displayCutoutRect")) {
                        ignore = report6250.ignoreDisplayCutoutRect;
                    } else if (json6250.has("deviceStatusData")) {
                        ignore = report6250.ignoreDeviceStatusData;
                    }
                    break;
                case 6998:
                    // When type is missing or is not one of the values listed below, no case
                    // matches and ignore stays false.
                    String type = new JSONObject(msg).optString("type");
                    switch (type) {
                        case "ultraIme":
                            ignore = report6998.ignoreUltraIme;
                            break;
                        case "configCodec":
                            ignore = report6998.ignoreConfigCodec;
                            break;
                        case "configCodecRetry":
                            ignore = report6998.ignoreConfigCodecRetry;
                            break;
                        case "createCodec":
                            ignore = report6998.ignoreCreateCodec;
                            break;
                        case "recreateCodec":
                            ignore = report6998.ignoreRecreateCodec;
                            break;
                        case "createCodecRetry":
                            ignore = report6998.ignoreCreateCodecRetry;
                            break;
                        case "startCodec":
                            ignore = report6998.ignoreStartCodec;
                            break;
                        case "startCodecRetry":
                            ignore = report6998.ignoreStartCodecRetry;
                            break;
                        case "stopCodec":
                            ignore = report6998.ignoreStopCodec;
                            break;
                        case "releaseCodec":
                            ignore = report6998.ignoreReleaseCodec;
                            break;
                        case "codecBufferError":
                            ignore = report6998.ignoreCodecBufferError;
                            break;
                        case "gameContainerStatus":
                            ignore = report6998.ignoreGameContainerStatus;
                            break;
                        case "releaseAndInitStartCodec":
                            ignore = report6998.ignoreReleaseAndInitStartCodec;
                            break;
                        case "gamePageStatus":
                            ignore = report6998.ignoreGamePageStatus;
                            break;
                        case "decodeDownResolutionFail":
                            ignore = report6998.ignoreDecodeDownResolutionFail;
                            break;
                        case "gsGameInfo":
                            ignore = report6998.ignoreGsGameInfo;
                            break;
                        case "qualityEnhanceBlackList":
                            ignore = report6998.ignoreQualityEnhanceBlackList;
                            break;
                        case "openglRender":
                            ignore = report6998.ignoreOpenglRender;
                            break;
                        case "audioTrack":
                            ignore = report6998.ignoreAudioTrack;
                            break;
                        case "obreVoWechatFactor":
                            ignore = report6998.ignoreObreVoWechatFactor;
                            break;
                        case "obreVoWechatFactorClient":
                            ignore = report6998.ignoreObreVoWechatFactorClient;
                            break;
                        case "gamePad":
                            ignore = report6998.ignoreGamePad;
                            break;
                        case "gamePadVibrator":
                            ignore = report6998.ignoreGamePadVibrator;
                            break;
                    }
                    break;
                case 6086:
                    JSONObject json6086 = new JSONObject(msg);
                    // 同类振动异常只上报一次，之后的都忽略
                    if (json6086.has("vibrateType")) {
                        // Read before write: the first vibrateType report sees the flag unset and
                        // passes, then the flag is set so the next one returns true.
                        ignore = vibrateReport.ignoreVibrateJson;
                        vibrateReport.ignoreVibrateJson = true;
                    } else {
                        String vibrateType = json6086.optString("type");
                        switch (vibrateType) {
                            case "getVibratorFail":
                                ignore = vibrateReport.ignoreGetVibratorFail;
                                vibrateReport.ignoreGetVibratorFail = true;
                                break;
                            case "notHasVibrator":
                                ignore = vibrateReport.ignoreNotHasVibrator;
                                vibrateReport.ignoreNotHasVibrator = true;
                                break;
                            // These two types never set ignore, so they are reported every time.
                            case "parseVibrateJsonFail":
                                break;
                            case "doVibratorHasException":
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // 解析失败时不忽略
        }

        // Only suppressed reports are logged, together with the raw msg.
        if (ignore) {
            WLLog.debug_d(logTag, "ignore this report code:" + code + ",msg:" + msg);
        }
        return ignore;
    }
}
