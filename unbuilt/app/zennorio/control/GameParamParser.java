/*
 * Turns the JSON start-parameter string into the shared WLCGSDKGameParam that getGameParam hands
 * out. parseGameParam checks that verify matches the MD5 of auth and reads plain fields from the
 * outer JSON. It then decrypts auth and reads the session settings from its short-keyed map. A
 * storage instance, if assigned, receives the result and supplies a per-tenant quality-enhancement
 * black list. Each failure goes through reportError with its own code from 6101 to 6104, and the
 * method returns false; setters run in place, so fields written before a later failure stay on the
 * object.
 */
package app.zennorio.control;

import android.os.Build;
import android.text.TextUtils;

import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.service.WLCGStartService;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.ConnectTypeEnum;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import callback.GameParamProvider;
import event.CloudEventSender;
import report.ReportFactory;
import resource.GameStrings;

public final class GameParamParser implements GameParamProvider {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("GameParamImpl");
    /**
     * One instance changed by each parse and returned by getGameParam; it is never reassigned
     * here, so a second parse overwrites the fields of the first.
     */
    public WLCGSDKGameParam gameParam = new WLCGSDKGameParam();
    /**
     * Null unless assigned from outside; while null, the parsed result is not saved and the black
     * list reads as empty.
     */
    public StorageProtol storage;

    @Override // callback.GameParamProvider
    public boolean parseGameParam(String gameParam, ConnectTypeEnum connectTypeEnum, String userId, final WLCGListener wlcgListener) {
        try {
            JSONObject json = new JSONObject(gameParam);
            String auth = json.optString("auth");
            String verify = json.optString("verify");
            int isPreopen = json.optInt("isPreopen");
            // The digest is taken before the emptiness check, and verify must equal it exactly as
            // a string, so a difference in letter case alone fails with 6102.
            String authMd5 = WLCGSignUtils.md5EncodeContent(auth);
            // optString returns an empty string for a missing key, so an absent auth or verify
            // fails here with 6101, and the error text carries both values.
            if (WLCGStringUtils.isEmpty(auth) || WLCGStringUtils.isEmpty(verify)) {
                JSONObject errorInfo = new JSONObject();
                try {
                    errorInfo.put("auth", auth);
                    errorInfo.put("verify", verify);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportError(6101, WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_startgame_missing_parameter, errorInfo.toString()), wlcgListener);
                return false;
            } else if (!verify.equals(authMd5)) {
                JSONObject errorInfo = new JSONObject();
                try {
                    errorInfo.put("auth", auth);
                    errorInfo.put("verify", verify);
                    errorInfo.put("md5", authMd5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportError(6102, WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_startgame_missing_parameter, errorInfo.toString()), wlcgListener);
                return false;
            } else {
                // These outer keys are optional: absent ints read as 0 and absent strings as
                // empty.
                int limitCode = json.optInt("limitCode", 0);
                String provide = json.optString("provide");
                String schemeType = json.optString("schemeType");
                int webRtcPort = json.optInt("webRtcPort");
                String packedData = json.optString("packedData");
                this.gameParam.setIsPreopen(isPreopen);
                this.gameParam.setLimitCode(limitCode);
                this.gameParam.setProvide(provide);
                this.gameParam.setSchemeType(schemeType);
                this.gameParam.setWebRtcPort(webRtcPort);
                this.gameParam.setPackedData(packedData);
                String resolution = json.optString("resolution");
                int width = -1;
                int height = -1;
                // Example: "1280x720" gives 1280 and 720; "1280" splits into one part and leaves
                // both at -1; "1280xabc" sets width 1280 before the height parse throws, so height
                // stays -1. The exception is only printed and parsing goes on.
                try {
                    // resolution is given as "<width>x<height>"
                    String[] parts = resolution.split("x");
                    if (parts != null && parts.length == 2) {
                        width = Integer.parseInt(parts[0]);
                        height = Integer.parseInt(parts[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.gameParam.setVideoWidth(width);
                this.gameParam.setVideoHeight(height);
                // A null map from the decrypted auth stops the parse with 6103, and the decrypted
                // text goes into the error info.
                final String decoded = WLCGSignUtils.decryptByAES(auth, null, 2, 0);
                Map dataToMap = WLCGConfigUtils.getDataToMap(decoded);
                if (dataToMap == null) {
                    JSONObject errorInfo = new JSONObject();
                    try {
                        errorInfo.put("deCode", decoded);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reportError(6103, WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_startgame_missing_parameter, errorInfo.toString()), wlcgListener);
                    return false;
                }
                // the decoded auth payload uses short keys
                String paramsJson = WLCGGsonUtils.toJSONString(dataToMap);
                JSONObject params = new JSONObject(paramsJson);
                String reportUrl = params.optString("l");
                String hostSendUrl = params.optString("h");
                // Codec type falls back to 18 when the payload has no c key; every other key falls
                // back to 0 or an empty string.
                int codecType = params.optInt("c", 18);
                String recordId = params.optString("r");
                String tenantKey = params.optString("t");
                String instanceId = params.optString("i");
                String nodeId = params.optString("n");
                String extInfo = params.optString("ext");
                String gameId = params.optString("g");
                String uid = params.optString("u");
                String uuId = params.optString("d");
                String serverLocation = params.optString("mr");
                String gsId = params.optString("gi");
                this.gameParam.setReportUrl(reportUrl);
                this.gameParam.setHostSendUrl(hostSendUrl);
                this.gameParam.setGameId(gameId);
                this.gameParam.setCodecType(codecType);
                this.gameParam.setConnectType(connectTypeEnum.value);
                this.gameParam.setRecordId(recordId);
                this.gameParam.setGsId(gsId);
                this.gameParam.setExtInfo(extInfo);
                // A non-empty userId argument takes precedence over the u value from the payload.
                if (WLCGStringUtils.isNotEmpty(userId)) {
                    this.gameParam.setUserId(userId);
                } else {
                    this.gameParam.setUserId(uid);
                }
                this.gameParam.setInstanceId(instanceId);
                this.gameParam.setTenantKey(tenantKey);
                this.gameParam.setNodeId(nodeId);
                this.gameParam.setServerLocation(serverLocation);
                this.gameParam.setUuId(uuId);
                // optInt returns 0 for a missing sre, so hasSre records presence separately to
                // tell an absent value from an explicit 0.
                this.gameParam.setHasSre(params.has("sre"));
                this.gameParam.setSre(params.optInt("sre"));
                this.gameParam.setSrs(params.optString("srs"));
                // The black list comes from storage, so this step also depends on storage being
                // set; otherParams then keeps the whole decoded payload as JSON.
                this.gameParam.setQualityEnhancement(getQualityEnhancement(params, tenantKey, gameId));
                this.gameParam.setOtherParams(paramsJson);
                StorageProtol storage = this.storage;
                if (storage != null) {
                    // The saved copy is the Gson form of the whole param object under the
                    // sdk_game_param key, written only after every field is set.
                    storage.save("sdk_game_param", WLCGGsonUtils.toJSONString(this.gameParam));
                }
                return true;
            }
        } catch (Exception e) {
            WLLog.e(logTag, "parse has error: ", e);
            JSONObject errorInfo = new JSONObject();
            try {
                errorInfo.put("sdkMsg", gameParam);
                errorInfo.put("error", WLCGCommonUtils.getStackFromException(e));
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }
            reportError(6104, WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_startgame_missing_parameter, errorInfo.toString()), wlcgListener);
            return false;
        }
    }

    /**
     * The listener is optional, but the pre-start report is sent in every case, tagged with the
     * game id currently held by WLCGStartService.
     */
    public static void reportError(int errorCode, String errorMsg, WLCGListener wlcgListener) {
        if (wlcgListener != null) {
            wlcgListener.startGameError(errorCode, WLCGStartService.wlcgGameId, errorMsg);
        }
        ReportFactory.reportSdkInfoBeforeStart(WLCGStartService.appContext, errorCode, errorMsg);
    }

    /**
     * Returns the payload's qualityEnhancement value (0 if absent) unless this device model is on
     * the stored black list for this tenant and game; then it sends a cloud event with code 6998
     * and returns 0.
     */
    public final int getQualityEnhancement(JSONObject params, String tenantKey, String gameId) {
        String blackList;
        int quality = params.optInt("qualityEnhancement");
        // Example: tenant t1 and game g9 give the key qualityEnhancement_black_t1_g9.
        String key = String.format("qualityEnhancement_black_%s_%s", tenantKey, gameId);
        StorageProtol storage = this.storage;
        if (storage != null) {
            blackList = storage.getString(key);
        } else {
            blackList = "";
        }
        if (TextUtils.isEmpty(blackList)) {
            WLLog.d(logTag, "[" + gameId + "]qualityEnhance blackList is empty");
            return quality;
        }
        // the black list holds device models separated by ';'
        String[] models = blackList.split(";");
        if (models == null) {
            WLLog.d(logTag, "[" + gameId + "]qualityEnhance blackList is invalid");
            return quality;
        } else if (Arrays.asList(models).contains(Build.MODEL.trim())) {
            WLLog.d(logTag, "in QualityEnhance blacklist!!!");
            JSONObject event = new JSONObject();
            try {
                event.put("type", "qualityEnhanceBlackList");
                event.put("msg", blackList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CloudEventSender.sendEvent(event, WLCGStartService.getInstance(), 6998);
            return 0;
        } else {
            WLLog.d(logTag, "[" + gameId + "]qualityEnhance blackList not contains current");
            return quality;
        }
    }

    /**
     * Returns the live object, not a copy, holding whatever the latest parse managed to set.
     */
    @Override // callback.GameParamProvider
    public WLCGSDKGameParam getGameParam() {
        return this.gameParam;
    }
}
