/*
 * Talks to the server's key-mapping endpoints for one game session: onGameStart copies host,
 * tenant, user, secret and game id from the GameSdkController service and at once requests the
 * default config list. Each request method formats its URL from hostUrl, tenantKey and gameId. It
 * fills a string map with its fields plus requestTime and signMethod, and all but removeUserConfig
 * also add userId. It then adds an HMAC sign computed with secret and posts the map as JSON with a
 * callback object that handles the reply. Calls made before onGameStart or after onGameExit use
 * null fields, which String.format writes as the text null.
 */
package com.obrevo.protocol.impl;

import game.callback.Callback;
import game.protocol.VirtualConfigListener;

import app.game.spi.GameSdkController;

import android.content.Context;

import com.obrevo.entities.WLCGSDKGameParam;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.UserVirtualConfigEntity;
import com.obrevo.solid.entity.VirtualConfigMap;
import com.obrevo.solid.livedata.WellLinkLiveData;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public final class VirtualConfigClient implements VirtualConfigListener, IGameLife {

    /**
     * Session values filled by onGameStart; onGameExit clears all of them except gameId.
     */
    public String hostUrl;
    public String tenantKey;
    public String userId;
    public String secret;
    public String gameId;
    public StorageProtol storage;
    /**
     * Also used by DeleteConfigCallback when it logs replies.
     */
    public final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("VCRequest");
    public final String defaultListUrlFormat;
    public final String defaultContentUrlFormat;
    public final String saveConfigUrlFormat;
    public final String updateConfigUrlFormat;
    public final String userConfigContentUrlFormat;
    public final String deleteConfigUrlFormat;
    public final String configCacheKeyFormat;
    public final String contentCacheKeyFormat;

    public VirtualConfigClient() {
        WLLog.d(logTag, "init");
        defaultListUrlFormat = "%s/sdkapi/keyMapping/defaultList/%s/%s"; // hostUrl/tenantKey/gameId
        defaultContentUrlFormat = "%s/sdkapi/keyMapping/defaultContent/%s/%s"; // hostUrl/tenantKey/gameId
        saveConfigUrlFormat = "%s/sdkapi/keyMapping/saveUserConfig/%s/%s"; // hostUrl/tenantKey/gameId
        updateConfigUrlFormat = "%s/sdkapi/keyMapping/updateUserConfig/%s/%s"; // hostUrl/tenantKey/gameId
        userConfigContentUrlFormat = "%s/sdkapi/keyMapping/userConfigContent/%s/%s"; // hostUrl/tenantKey/gameId
        deleteConfigUrlFormat = "%s/sdkapi/keyMapping/deleteUserConfig/%s/%s"; // hostUrl/tenantKey/gameId
        configCacheKeyFormat = "vcConfig-%s-%s";
        contentCacheKeyFormat = "vcContent-%s-%s";
    }

    /**
     * Reports an error as JSON with type, methodName, errorCode and errorMsg under statistics id
     * 6998; a failure inside, including a checked JSONException, is rethrown unchecked through
     * rethrowUnchecked.
     */
    public static final void reportError(VirtualConfigClient client, String type, String methodName, int errorCode,
            String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("class", jsonObject.getClass().getName());
            jsonObject.put("methodName", methodName);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            WLCGStartService.getInstance().reportStatistics(6998, jsonObject.toString());
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    // Creates the storage lazily once an application context is available.
    public static final StorageProtol getStorage(VirtualConfigClient client) {
        StorageProtol storage = client.storage;
        if (storage == null) {
            Context appContext = WLCGStartService.application;
            if (appContext != null) {
                storage = WLStorageFactory.getInstance().getStorageProtocol(appContext, "game_vc_config");
            } else {
                // A null result is not cached: the field stays null, so a later call tries again
                // once WLCGStartService.application is set.
                storage = null;
            }
            client.storage = storage;
        }
        return storage;
    }

    @Override
    public final void onGameStart(GameSchemeEnum gameSchemeEnum) {
        GameSdkController iGameParamProvider = (GameSdkController) WLCGProtocolService
                .getService(GameSdkController.class);
        // Without this service the fields keep their earlier values, which are null after
        // onGameExit, so the reset below posts to a URL containing the text null.
        if (iGameParamProvider != null) {
            WLCGSDKGameParam gameParam = iGameParamProvider.getSDKGameParam();
            hostUrl = gameParam.getHostUrl();
            tenantKey = gameParam.getTenantKey();
            secret = gameParam.getSecret();
            userId = gameParam.getUserId();
            gameId = gameParam.getGameId();
        }
        // Empties the shared list and content live data before reloading, so observers stop seeing
        // the previous game's configs while the new list loads.
        WellLinkLiveData.mUserVCListLiveData.setValue(Collections.emptyList());
        WellLinkLiveData.mContentLiveData.setValue(null);
        reset();
    }

    @Override
    public final void onGamePause() {
    }

    @Override
    public final void onGameResume() {
    }

    @Override
    public final void onGameExit(boolean exitGame) {
        // gameId survives exit; the next onGameStart overwrites it only when the controller
        // service is found.
        hostUrl = null;
        secret = null;
        tenantKey = null;
        userId = null;
    }

    @Override
    public final void reset() {
        // Requests the default config list, whose reply goes to
        // VirtualControlRequestImpl$getUserConfigList$1; for example hostUrl H, tenantKey T and
        // gameId G give H/sdkapi/keyMapping/defaultList/T/G.
        String url = String.format(defaultListUrlFormat, hostUrl, tenantKey, gameId);
        HashMap<String, String> requestParamMap = new HashMap<>();
        // A null userId becomes an empty string so neither the map nor the signature holds null.
        requestParamMap.put("userId", userId == null ? "" : userId);
        // The timestamp is one of the signed fields, so each request gets a fresh sign.
        requestParamMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParamMap.put("signMethod", "hmac");
        try {
            // The sign is computed over the map before the sign key is added, so it covers only
            // the other fields; if signing throws IOException the stack trace is printed and the
            // request is still posted without a sign field.
            String sign = WLCGSignUtils.signRequest(requestParamMap, secret != null ? secret : "", "hmac");
            requestParamMap.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        WLLog.debug_d(logTag, "getDefaultConfigList:" + url + " " + requestParamMap);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJson(url, requestParamMap,
                new VirtualControlRequestImpl$getUserConfigList$1(this));
    }

    @Override
    public final void applyConfigMap(VirtualConfigMap virtualConfigMap, Callback callback) {
        // Saves a new user mapping from virtualConfigMap; each null name, type or content is sent
        // as an empty string, and the reply goes to VirtualConfigSaveCallback with type 0.
        String url = String.format(saveConfigUrlFormat, hostUrl, tenantKey, gameId);
        HashMap<String, String> requestParamMap = new HashMap<>();
        String mappingName = virtualConfigMap.getMappingName();
        requestParamMap.put("mappingName", mappingName == null ? "" : mappingName);
        String mappingType = virtualConfigMap.getMappingType();
        requestParamMap.put("mappingType", mappingType == null ? "" : mappingType);
        String mapContent = virtualConfigMap.getMapContent();
        requestParamMap.put("mapContent", mapContent == null ? "" : mapContent);
        requestParamMap.put("userId", userId == null ? "" : userId);
        requestParamMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParamMap.put("signMethod", "hmac");
        try {
            String sign = WLCGSignUtils.signRequest(requestParamMap, secret != null ? secret : "", "hmac");
            requestParamMap.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        WLLog.debug_d(logTag, "saveConfig:" + url + " " + requestParamMap);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJson(url, requestParamMap,
                new VirtualConfigSaveCallback(this, callback, 0));
    }

    @Override
    public final void applyUserConfig(UserVirtualConfigEntity userVirtualConfigEntity, Callback callback) {
        // Posts to the delete endpoint with the entity's id; because the DeleteConfigCallback gets
        // requesterType 0, a successful delete makes it call reset and reload the list.
        String url = String.format(deleteConfigUrlFormat, hostUrl, tenantKey, gameId);
        HashMap<String, String> requestParamMap = new HashMap<>();
        // The id is put as returned, without the empty-string substitution used for the other
        // fields.
        requestParamMap.put("id", userVirtualConfigEntity.getId());
        requestParamMap.put("userId", userId == null ? "" : userId);
        requestParamMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParamMap.put("signMethod", "hmac");
        try {
            String sign = WLCGSignUtils.signRequest(requestParamMap, secret != null ? secret : "", "hmac");
            requestParamMap.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        WLLog.debug_d(logTag, "delConfig:" + url + " " + requestParamMap);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJson(url, requestParamMap,
                new DeleteConfigCallback(this, callback, userVirtualConfigEntity, 0));
    }

    @Override
    public final void applyVirtualConfig(UserVirtualConfigEntity userVirtualConfigEntity,
            VirtualConfigMap virtualConfigMap, Callback callback) {
        // Updates the stored mapping with this entity's id to the contents of virtualConfigMap; it
        // shares VirtualConfigSaveCallback with applyConfigMap but passes type 1 instead of 0.
        String url = String.format(updateConfigUrlFormat, hostUrl, tenantKey, gameId);
        HashMap<String, String> requestParamMap = new HashMap<>();
        requestParamMap.put("id", userVirtualConfigEntity.getId());
        String mappingName = virtualConfigMap.getMappingName();
        requestParamMap.put("mappingName", mappingName == null ? "" : mappingName);
        String mappingType = virtualConfigMap.getMappingType();
        requestParamMap.put("mappingType", mappingType == null ? "" : mappingType);
        String mapContent = virtualConfigMap.getMapContent();
        requestParamMap.put("mapContent", mapContent == null ? "" : mapContent);
        requestParamMap.put("userId", userId == null ? "" : userId);
        requestParamMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParamMap.put("signMethod", "hmac");
        try {
            String sign = WLCGSignUtils.signRequest(requestParamMap, secret != null ? secret : "", "hmac");
            requestParamMap.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        WLLog.debug_d(logTag, "updateConfig:" + url + " " + requestParamMap);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJson(url, requestParamMap,
                new VirtualConfigSaveCallback(this, callback, 1));
    }

    @Override
    public final void removeUserConfig(UserVirtualConfigEntity userVirtualConfigEntity) {
        // Fetches a config's content, choosing the defaultContent endpoint for default entities
        // and userConfigContent otherwise; unlike the other requests it sends no userId, and
        // ConfigContentCallback handles the reply.
        String url = String.format(
                userVirtualConfigEntity.isDefault() ? defaultContentUrlFormat : userConfigContentUrlFormat,
                hostUrl, tenantKey, gameId);
        HashMap<String, String> requestParamMap = new HashMap<>();
        requestParamMap.put("id", userVirtualConfigEntity.getId());
        requestParamMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParamMap.put("signMethod", "hmac");
        try {
            String sign = WLCGSignUtils.signRequest(requestParamMap, secret == null ? "" : secret, "hmac");
            requestParamMap.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        WLLog.debug_d(logTag, "getConfigContent:" + url + " " + requestParamMap);
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJson(url, requestParamMap,
                new ConfigContentCallback(this, userVirtualConfigEntity, 1));
    }

    // Lets checked exceptions pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrowUnchecked(e) so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
