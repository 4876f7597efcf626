/*
 * Holds the parameters for starting a game session in one WLCGSDKGameParam and persists it under
 * "sdk_game_param" in the "wlcg_sdk_setting" storage. init loads the saved copy or creates an
 * empty one. It must run first, because other methods use mSDKGameParam without a null check.
 * parseSDKMsg validates a JSON start message, decrypts its auth field and copies the decoded
 * fields in before saving. parseLocalStartGameData fills the same object with fixed values from a
 * local descriptor and does not save it. Every parse failure goes through reportParseSDKMsgError.
 */
package com.obrevo.protocol.impl;

import android.app.Application;
import android.text.TextUtils;

import obrevo.report.ReportFactory;
import app.game.spi.GameSdkController;

import com.obrevo.entities.LocalStartGameData;
import com.obrevo.entities.SuperResolutionResultEnum;
import com.obrevo.entities.SuperResolutionSpecEnum;
import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.Base64ModeEnum;
import com.obrevo.solid.entity._enum.EncryptModeEnum;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.wlcgsdk.R;
import com.eldanex.bridge.entity.ConnectTypeEnum;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WLCGSDKGameParamImpl implements GameSdkController {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("GameParamImpl");

    public StorageProtol mStorageProtol;
    public WLCGSDKGameParam mSDKGameParam;
    @Override
    public void init(Application application) {
        mStorageProtol = WLStorageFactory.getInstance().getStorageProtocol(application, "wlcg_sdk_setting");
        String sdkGameParam = mStorageProtol.getString("sdk_game_param");
        if (!TextUtils.isEmpty(sdkGameParam)) {
            try {
                // A saved string that fails to parse is only printed, and the null check below
                // replaces it with a fresh object.
                mSDKGameParam = (WLCGSDKGameParam) WLCGGsonUtils.parseObject(sdkGameParam, WLCGSDKGameParam.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mSDKGameParam == null) {
            mSDKGameParam = new WLCGSDKGameParam();
        }
    }

    @Override
    public void clearAll() {
        // The storage is cleared entirely, not just the "sdk_game_param" key.
        if (mSDKGameParam != null) {
            mSDKGameParam = new WLCGSDKGameParam();
        }
        if (mStorageProtol != null) {
            mStorageProtol.clearAll();
        }
    }

    @Override
    public WLCGSDKGameParam getSDKGameParam() {
        return mSDKGameParam;
    }


    @Override
    public void setInitParams(String hostUrl, String tenantKey, String secret, String secretKey) {
        mSDKGameParam.setHostUrl(hostUrl);
        mSDKGameParam.setTenantKey(tenantKey);
        mSDKGameParam.setSecret(secret);
        mSDKGameParam.setSecretKey(secretKey);
    }

    /**
     *
     * @param sdkMsg 发送的sdkMsg
     * @param connectTypeEnum 发送的connectType
     * @param mergeUserId 透传的userId
     * @return 当前sdkmsg是否可用
     */

    @Override
    public boolean parseSDKMsg(String sdkMsg, ConnectTypeEnum connectTypeEnum, String mergeUserId, WLCGListener wlcgCallback) {
        try {
            JSONObject jsonObject = new JSONObject(sdkMsg);
            String auth = jsonObject.optString("auth");
            String verify = jsonObject.optString("verify");
            // The digest is computed before the emptiness check, so it is built even for an empty
            // auth.
            String md5 = WLCGSignUtils.md5EncodeContent(auth);
            // If either field is missing or empty, the message is rejected with 6101 before any
            // digest comparison.
            if (WLCGStringUtils.isEmpty(auth) || WLCGStringUtils.isEmpty(verify)) {
                JSONObject defaultErrorData = new JSONObject();
                try {
                    defaultErrorData.put("auth", auth);
                    defaultErrorData.put("verify", verify);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String errorMessage = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_startgame_missing_parameter, defaultErrorData.toString());
                int errorCode = 6101;
                reportParseSDKMsgError(errorCode, errorMessage, wlcgCallback);
                return false;
            } else {
                // verify must equal the string from WLCGSignUtils.md5EncodeContent exactly;
                // String.equals is case-sensitive, and a mismatch reports 6102.
                if (!verify.equals(md5) ) {
                    JSONObject defaultErrorData = new JSONObject();
                    try {
                        defaultErrorData.put("auth", auth);
                        defaultErrorData.put("verify", verify);
                        defaultErrorData.put("md5", md5);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String errorMessage = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_startgame_missing_parameter, defaultErrorData.toString());
                    int errorCode = 6102;
                    reportParseSDKMsgError(errorCode, errorMessage, wlcgCallback);
                    return false;
                } else {
                    // These outer fields are set before decryption, so if decryption later fails
                    // they stay in memory but are not saved.
                    int limitCode = jsonObject.optInt("limitCode", 0);
                    String provide = jsonObject.optString("provide");
                    String schemeType = jsonObject.optString("schemeType");
                    int webRtcPort = jsonObject.optInt("webRtcPort");
                    String packedData = jsonObject.optString("packedData");
                    mSDKGameParam.setLimitCode(limitCode);
                    mSDKGameParam.setProvide(provide);
                    mSDKGameParam.setSchemeType(schemeType);
                    mSDKGameParam.setWebRtcPort(webRtcPort);
                    mSDKGameParam.setPackedData(packedData);
                    //解析
                    String decryptByAES = WLCGSignUtils.decryptByAES(auth, null, EncryptModeEnum.ONLY_AESKEY, Base64ModeEnum.DECRYPT_DATA_FROM_PAAS);
                    Map dataToMap = WLCGConfigUtils.getDataToMap(decryptByAES);
                    // If the decrypted text does not yield a map, the message is rejected with
                    // 6103 and the decrypted text goes into the error data.
                    if (dataToMap == null) {
                        JSONObject defaultErrorData = new JSONObject();
                        try {
                            defaultErrorData.put("deCode", decryptByAES);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String errorMessage = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_startgame_missing_parameter, defaultErrorData.toString());
                        int errorCode = 6103;
                        reportParseSDKMsgError(errorCode, errorMessage, wlcgCallback);
                        return false;
                    } else {
                        // The map is converted back to JSON so optString and optInt can apply
                        // defaults: missing keys become "" and a missing codec becomes 18.
                        String convertJson = WLCGGsonUtils.toJSONString(dataToMap);
                        JSONObject convertJsonObject = new JSONObject(convertJson);
                        String reportUrl = convertJsonObject.optString("l");
                        String gameHost = convertJsonObject.optString("h");
                        int videoCodec = convertJsonObject.optInt("c", 18);
                        String recordId = convertJsonObject.optString("r");
                        String tenantKey = convertJsonObject.optString("t");
                        String instanceId = convertJsonObject.optString("i");
                        String nodeId = convertJsonObject.optString("n");
                        String extInfo = convertJsonObject.optString("ext");
                        String gameId = convertJsonObject.optString("g");
                        String userId = convertJsonObject.optString("u");
                        String uuId = convertJsonObject.optString("d");
                        String mainRegion = convertJsonObject.optString("mr");
                        String gsmId = convertJsonObject.optString("gi");
                        if (wlcgCallback != null) {
                            // The listener receives extInfo before any of the decoded fields are
                            // stored.
                            wlcgCallback.startGameInfo(6135,extInfo);
                        }
                        mSDKGameParam.setReportUrl(reportUrl);
                        mSDKGameParam.setHostSendUrl(gameHost);
                        mSDKGameParam.setGameId(gameId);
                        mSDKGameParam.setCodecType(videoCodec);
                        // A null connectTypeEnum throws here, and the outer catch reports 6104.
                        mSDKGameParam.setConnectType(connectTypeEnum.getValue());
                        mSDKGameParam.setRecordId(recordId);
                        mSDKGameParam.setGsId(gsmId);
                        mSDKGameParam.setExtInfo(extInfo);
                        // A non-empty mergeUserId always takes precedence over the decoded user
                        // id.
                        if (WLCGStringUtils.isNotEmpty(mergeUserId)) {
                            mSDKGameParam.setUserId(mergeUserId);
                        } else {
                            mSDKGameParam.setUserId(userId);
                        }
                        mSDKGameParam.setInstanceId(instanceId);
                        mSDKGameParam.setTenantKey(tenantKey);
                        mSDKGameParam.setNodeId(nodeId);
                        mSDKGameParam.setServerLocation(mainRegion);
                        mSDKGameParam.setUuId(uuId);

                        // optInt gives 0 when "sre" is absent, so hasSre is what separates an
                        // absent value from an explicit 0.
                        mSDKGameParam.setHasSre(convertJsonObject.has("sre"));
                        mSDKGameParam.setSre(convertJsonObject.optInt("sre"));
                        mSDKGameParam.setSrs(convertJsonObject.optString("srs"));
                        // The whole decoded JSON is kept, so keys not read above are still
                        // available.
                        mSDKGameParam.setOtherParams(convertJson);
                        //保存记录
                        if (mStorageProtol != null) {
                            mStorageProtol.save("sdk_game_param", WLCGGsonUtils.toJSONString(mSDKGameParam));
                        }
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            // Any exception is reported as 6104, including malformed sdkMsg JSON and errors thrown
            // by decryption. The error data carries the raw message and the stack trace.
            WLLog.e(TAG, "parse has error: ", e);
            JSONObject defaultErrorData = new JSONObject();
            try {
                defaultErrorData.put("sdkMsg", sdkMsg);
                defaultErrorData.put("error", WLCGCommonUtils.getStackFromException(e));
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
            String errorMessage = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_startgame_missing_parameter, defaultErrorData.toString());
            int errorCode = 6104;
            reportParseSDKMsgError(errorCode, errorMessage, wlcgCallback);
            return false;
        }
    }

    /**
     * Always returns true and never saves, so the fields it writes replace the in-memory values
     * until init reloads the stored copy.
     */
    public boolean parseLocalStartGameData(LocalStartGameData localStartGameData) {
        mSDKGameParam.setLimitCode(20000);
        mSDKGameParam.setProvide("obrevo");
        GameSchemeEnum gameSchemeEnum;
        // gamePath takes precedence: if both gamePath and armPackage are set, the scheme is
        // X86_GAME, and if neither is set, it is UNKNOW_GAME_SCHEME.
        if (!TextUtils.isEmpty(localStartGameData.gamePath)) {
            gameSchemeEnum = GameSchemeEnum.X86_GAME;
        } else if(!TextUtils.isEmpty(localStartGameData.armPackage)) {
            gameSchemeEnum = GameSchemeEnum.ARM_GAME;
        } else {
            gameSchemeEnum = GameSchemeEnum.UNKNOW_GAME_SCHEME;
        }
        mSDKGameParam.setSchemeType(gameSchemeEnum.getSchemeType());
        mSDKGameParam.setWebRtcPort(-1);
        mSDKGameParam.setPackedData("");
        mSDKGameParam.setGameId(localStartGameData.gameId);
        mSDKGameParam.setCodecType(localStartGameData.videoCodec);
        mSDKGameParam.setConnectType(localStartGameData.connectType);
        // The record id is built from the current time, so each local start gets a different id.
        mSDKGameParam.setRecordId("localStartGame-" + System.currentTimeMillis());
        mSDKGameParam.setGsId(String.valueOf(localStartGameData.gsmId));
        mSDKGameParam.setExtInfo("");
        mSDKGameParam.setUserId(localStartGameData.userId);
        mSDKGameParam.setInstanceId(localStartGameData.instanceId);
        mSDKGameParam.setNodeId(localStartGameData.nodeId);
        mSDKGameParam.setServerLocation("noServerLocation");
        mSDKGameParam.setUuId(localStartGameData.uuid);
        mSDKGameParam.setHasSre(false);
        mSDKGameParam.setSre(SuperResolutionResultEnum.UN_SUPPORT.value);
        mSDKGameParam.setSrs(SuperResolutionSpecEnum.NULL.value);
        mSDKGameParam.setOtherParams((new JSONObject()).toString());
        return true;
    }

    /**
     * The listener is optional, but the report to ReportFactory is always sent.
     */
    private void reportParseSDKMsgError(int errorCode, String errorMessage, WLCGListener wlcgCallback) {
        if (wlcgCallback != null) {
            wlcgCallback.startGameError(errorCode, WLCGStartService.defaultCustomerCode, errorMessage);
        }
        ReportFactory.getInstance().reportSdkInfoBeforeStartGame(
                WLCGStartService.application,
                errorCode,
                errorMessage
                );
    }

    @Override
    public void updateCodecType(int codecType) {
        // Does nothing before init has created the parameter object.
        if (mSDKGameParam != null) {
            mSDKGameParam.setCodecType(codecType);
        }
    }
}
