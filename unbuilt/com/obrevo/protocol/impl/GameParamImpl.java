/*
 * Holds the single WLCGSDKGameParam that the start flow fills and persists. loadGameParam must run
 * first: it opens the wlcg_sdk_setting storage and restores the last saved parameters, or creates
 * an empty set that the setters and parseStartParams then change. parseStartParams checks the
 * launch string by MD5, decrypts its auth block into a map of short keys, copies them into the
 * parameters, settles quality enhancement against device blacklists and saves the result back to
 * storage. Each rejection goes through reportStartError with its own code, 6101 to 6104.
 */
package com.obrevo.protocol.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.mobile.entity.SdpBridgeInfo;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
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
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.entity.ConnectTypeEnum;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameParamImpl implements ProtocolContracts.GameParamProvider {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("GameParamImpl");

    /**
     * Shared parameter object; null until loadGameParam runs, and replaced rather than changed in
     * place by clearGameParam.
     */
    public WLCGSDKGameParam gameParam;
    /**
     * Set by loadGameParam; parseStartParams and resolveQualityEnhancement check it for null and
     * skip storage access without it.
     */
    public StorageProtol storage;

    /**
     * Notifies the listener, if one is given, with the customer code. It also reports the code
     * through the event logger whether or not a listener was given.
     */
    public static void reportStartError(int type, WLCGListener startListener, String msg) {
        if (startListener != null) {
           startListener.startGameError(type, WLCGStartService.customerCode, msg);
        }
        final String loggerTag = EventLogging.ProtocolEventLogger.TAG;
        EventLogging.LoggerHolder.INSTANCE.reportCode(WLCGStartService.appContext,type,msg);
    }

    /**
     * Dereferences gameParam without a check, so loadGameParam must have run first.
     */
    public final void setServerConfig(String host, String tenantKey, String secret, String secretKey) {
        gameParam.setHostUrl(host);
        gameParam.setTenantKey(tenantKey);
        gameParam.setSecret(secret);
        gameParam.setSecretKey(secretKey);
    }

    /**
     * 设置解码类型
     *
     * @param codecTypeEnum 解码类型
     */
    public final void setCodecType(CodecTypeEnum codecTypeEnum) {
        // A null gameParam is skipped, but the container update below still runs.
        if (gameParam!=null) {
            gameParam.setCodecTypeEnum(codecTypeEnum);
        }
        // When the GL container service is registered, the codec value is written into its SDP
        // bridge info and pushed with updateSdpInfo. codecTypeEnum is dereferenced here, so a null
        // argument throws once the service exists.
        final ContainerProtocol.GLContainerApi containerApi = (ContainerProtocol.GLContainerApi) WLCGProtocolService.getService(ContainerProtocol.GLContainerApi.class);
        if (containerApi != null) {
            final ContainerImpl.GLContainerApiImpl containerImpl = (ContainerImpl.GLContainerApiImpl) containerApi;
            final int codecType = codecTypeEnum.value;
            final SdpBridgeInfo sdpBridgeInfo = containerImpl.sdpBridgeInfo;
            sdpBridgeInfo.codecType = codecType;
            containerImpl.updateSdpInfo(sdpBridgeInfo);
        }
    }

    @Override
    public final void loadGameParam(Context appContext) {
        // The same storage instance later saves parseStartParams output under the sdk_game_param
        // key.
        this.storage = WLStorageFactory.getInstance().getStorageProtocol(appContext, "wlcg_sdk_setting");
        final String json = this.storage.getString("sdk_game_param");
        if (!TextUtils.isEmpty(json)) {
            try {
                // A parse failure is swallowed and leaves gameParam as it was; the null check
                // below then turns a null into a fresh object.
                gameParam = (WLCGSDKGameParam) WLCGGsonUtils.parseObject(json, WLCGSDKGameParam.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (gameParam == null) {
            gameParam = new WLCGSDKGameParam();
        }
    }

    @Override
    public final void clearGameParam() {
        // Only replaces an existing object, so calling this before loadGameParam keeps gameParam
        // null. Storage is wiped so the next load starts empty.
        if (gameParam != null) {
            gameParam = new WLCGSDKGameParam();
        }
        if (storage != null) {
            storage.clearAll();
        }
    }

    @Override
    public final boolean parseStartParams(WLCGListener startListener, String params,String userId) {
        try {
            final JSONObject paramsJson = new JSONObject(params);
            final String auth = paramsJson.optString("auth");
            final String verify = paramsJson.optString("verify");
            final int isPreopen = paramsJson.optInt("isPreopen");
            // verify must equal the MD5 of auth. The digest is computed up front so it can be
            // included in the 6102 report.
            String md5 = WLCGSignUtils.md5EncodeContent(auth);
            // If either value is missing or empty, the result is code 6101 with both values echoed
            // as JSON.
            if (WLCGStringUtils.isEmpty(auth) || WLCGStringUtils.isEmpty(verify)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("auth", auth);
                    jsonObject.put("verify", verify);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportStartError(6101, startListener,WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_startgame_missing_parameter, new Object[]{jsonObject.toString()}));
                return false;
            }

            if (!verify.equals(md5)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("auth", auth);
                    jsonObject.put("verify", verify);
                    jsonObject.put("md5", md5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportStartError(6102, startListener,WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_startgame_missing_parameter, new Object[]{jsonObject.toString()}));
                return false;
            }

            // These optional fields fall back to optInt's 0 or optString's empty string when
            // absent, so a missing key never fails the start.
            final int limitCode = paramsJson.optInt("limitCode", 0);
            final String provide = paramsJson.optString("provide");
            final String schemeType = paramsJson.optString("schemeType");
            final int webRtcPort = paramsJson.optInt("webRtcPort");
            final String packedData = paramsJson.optString("packedData");
            final String playerId = paramsJson.optString("playerId");
            final int playerRole = paramsJson.optInt("playerRole");

            gameParam.setIsPreopen(isPreopen);
            gameParam.setLimitCode(limitCode);
            gameParam.setProvide(provide);
            gameParam.setSchemeType(schemeType);
            gameParam.setWebRtcPort(webRtcPort);
            gameParam.setPackedData(packedData);
            gameParam.setPlayerId(playerId);
            gameParam.setPlayerRole(playerRole);

            // Resolution has the form WIDTHxHEIGHT: "1280x720" gives 1280 and 720, while "1280" or
            // an absent key keeps both at -1. A bad number is caught, but the width is set before
            // the height is parsed, so "1280xabc" leaves 1280 and -1.
            final String resValue = paramsJson.optString("resolution");
            int videoWidth = -1,videoHeight = -1;
            try {
                String[] array = resValue.split("x");
                if (array!=null&&array.length==2) {
                    videoWidth = Integer.parseInt(array[0]);
                    videoHeight = Integer.parseInt(array[1]);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            gameParam.setVideoWidth(videoWidth);
            gameParam.setVideoHeight(videoHeight);

            // The auth text is AES-decrypted and turned into a map. A null map means the block
            // could not be read, and the start ends with 6103, echoing the decrypted text.
            final String auth_code = WLCGSignUtils.decryptByAES(auth);
            final Map<?, ?> dataMap = WLCGConfigUtils.getDataToMap(auth_code);

            if (dataMap == null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deCode", auth_code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportStartError(6103, startListener,WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_startgame_missing_parameter, new Object[]{jsonObject.toString()}));
                return false;
            }
            // The map is re-serialised to JSON so its short keys can be read with optString/optInt
            // defaults; the same text is kept as otherParams.
            final String otherParams = WLCGGsonUtils.toJSONString(dataMap);
            final JSONObject dataJson = new JSONObject(otherParams);
            final String reportUrl = dataJson.optString("l");
            final String hostSendUrl = dataJson.optString("h");
            // Codec falls back to H264 when the decrypted block has no c key.
            final int defaultCodecType = CodecTypeEnum.H264.value;//implicit default value
            final int codecType = dataJson.optInt("c",defaultCodecType);
            final String recordId = dataJson.optString("r");
            final String tenantKey = dataJson.optString("t");
            final String instanceId = dataJson.optString("i");
            final String nodeId = dataJson.optString("n");
            final String extInfo = dataJson.optString("ext");
            final String gameId = dataJson.optString("g");
            final String defaultUserId = dataJson.optString("u");
            final String uuid = dataJson.optString("d");
            final String mr = dataJson.optString("mr");
            final String gsId = dataJson.optString("gi");

            // 主要参数

            gameParam.setReportUrl(reportUrl);
            gameParam.setHostSendUrl(hostSendUrl);
            gameParam.setGameId(gameId);

            gameParam.setCodecTypeEnum(CodecTypeEnum.create(codecType));
            // Connect type is always WEB_TRANSPORT here, whatever the block contains.
            gameParam.setConnectTypeEnum(ConnectTypeEnum.WEB_TRANSPORT);
            gameParam.setRecordId(recordId);
            gameParam.setGsId(gsId);
            gameParam.setExtInfo(extInfo);


            // A non-empty userId argument wins over the u value from the decrypted block.
            if (WLCGStringUtils.isNotEmpty(userId)) {
                // 优先使用接口设置的userID
                gameParam.setUserId(userId);
            }else {
                gameParam.setUserId(defaultUserId);
            }

            gameParam.setInstanceId(instanceId);
            gameParam.setTenantKey(tenantKey);
            gameParam.setNodeId(nodeId);
            gameParam.setServerLocation(mr);
            gameParam.setUuId(uuid);

            // hasSre records whether sre was present, since optInt returns 0 both for a missing
            // key and for an explicit 0.
            gameParam.setHasSre(dataJson.has("sre"));
            gameParam.setSre(dataJson.optInt("sre"));
            gameParam.setSrs(dataJson.optString("srs"));
            // Takes tenantKey and gameId from this block, because they form the per-game blacklist
            // key.
            gameParam.setQualityEnhancement(resolveQualityEnhancement(dataJson, tenantKey, gameId));
            gameParam.setOtherParams(otherParams);
            // Saving lets loadGameParam restore these values on a later run; without storage the
            // parameters live only in memory.
            if (storage != null) {
                storage.save("sdk_game_param", WLCGGsonUtils.toJSONString(gameParam));
            }
            final FileUploadSession fileUploadSession = (FileUploadSession) WLCGProtocolService.getService(FileUploadSession.class);
            return true;
        } catch (Exception e) {
            WLLog.e(TAG,"parse has error: ",e);
            JSONObject tmp = new JSONObject();
            try {
                tmp.put("sdkMsg", params);
                tmp.put("error", WLCGCommonUtils.getStackFromException(e));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            reportStartError(6104, startListener,WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.obrevo_game_startgame_missing_parameter, new Object[]{tmp.toString()}));
            return false;
        }
    }

    /**
     * 处理画质增强状态，命中黑名单时关闭
     *
     * @param dataJson 启动游戏返回的json
     * @return 画质增强的取值
     */
    public final int resolveQualityEnhancement(JSONObject dataJson, String tenantKey, String gameId) {
        // Any value other than 1 is returned unchanged. For 1, the device model is matched first
        // against the per-game list in storage and then against the tenant list, and a hit forces
        // 0. Example: stored list "ModelA;ModelB" with Build.MODEL "ModelB" matches, sends report
        // 6998 with reason "in gameId enhanceBlackList" and returns 0.
        int qe = dataJson.optInt("qualityEnhancement");
        // 进行黑名单匹配
        if (qe == 1) {
            // The key combines tenantKey and gameId, e.g. tenant T1 and game G9 give
            // qualityEnhancement_black_T1_G9.
            String key = String.format("qualityEnhancement_black_%s_%s", tenantKey, gameId);
            String params = "";
            if (storage != null) {
                params = this.storage.getString(key);
            }

            // Without the tenant blacklist service neither list is consulted, so qe stays 1.
            final ProtocolContracts.TenantBlackListHandler tenantBlackList = (ProtocolContracts.TenantBlackListHandler) WLCGProtocolService.getService(ProtocolContracts.TenantBlackListHandler.class);

            // 对游戏黑名单 与 商户黑名单进行匹配
            if (tenantBlackList != null) {
                final TenantBlackListImpl tenantBlackListImpl = (TenantBlackListImpl) tenantBlackList;
                String reason = "";
                // Lists are split on semicolons and compared by exact string match against the
                // trimmed model name, with no case folding or partial match.
                final String deviceName = android.os.Build.MODEL.trim();
                boolean isInBlackList = false;
                if (!TextUtils.isEmpty(params)) {
                    final List<String> list = Arrays.asList(params.split(";"));
                    if (list.contains(deviceName)) {
                        isInBlackList = true;
                        reason = "in gameId enhanceBlackList";
                    }
                }
                // The tenant list is checked only when the per-game list did not match, so the
                // reason names the first list hit.
                if (!isInBlackList && !TextUtils.isEmpty(tenantBlackListImpl.enhanceBlackList)) {
                    final List<String> commonblackList = Arrays.asList(tenantBlackListImpl.enhanceBlackList.split(";"));
                    if (commonblackList.contains(deviceName)) {
                        isInBlackList = true;
                        reason = "in tenant enhanceBlackList";
                    }
                }
                if (isInBlackList) {
                    WLLog.d(TenantBlackListImpl.logTag,"in QualityEnhance blacklist!!!");
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "qualityEnhanceBlackList");
                        jsonObject.put("msg", reason);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportDispatch.ErrorReporter.sendJson(jsonObject, WLCGStartService.getInstance(), 6998);
                    // 当在黑名单时：QE 置 关闭
                    qe = 0;
                }

            }
        }
        return qe;
    }

    @Override
    public final WLCGSDKGameParam getGameParam() {
        return gameParam;
    }
}
