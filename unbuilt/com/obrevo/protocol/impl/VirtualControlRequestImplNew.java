/*
 * Handles key-mapping (virtual control) configurations on the server: listing, reading content,
 * saving, updating and deleting. Each request fills a URL template with hostUrl, tenantKey and
 * gameId, builds a parameter map with requestTime and signMethod, signs it with the secret, and
 * posts it as JSON along with a callback object. onGameStart takes the credentials from the game
 * parameter service, clears the live data and fetches both lists. onGameExit clears the
 * credentials and the list state. The default and custom lists are fetched at the same time, and
 * postLiveData uses pendingCount under lock to publish them together once both requests have
 * reported.
 */
package com.obrevo.protocol.impl;

import game.protocol.VirtualConfigListener;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class VirtualControlRequestImplNew implements VirtualConfigListener, IGameLife{
    /**
     * Every URL template takes three %s values in this order: host, tenant key and game id.
     */
    public final String defaultListUrl = "%s/sdkapi/keyMapping/defaultList/%s/%s";

    public final String defaultContentUrl = "%s/sdkapi/keyMapping/defaultContent/%s/%s";

    public final String saveUserConfigUrl = "%s/sdkapi/keyMapping/saveUserConfig/%s/%s";

    public final String updateUserConfigUrl = "%s/sdkapi/keyMapping/updateUserConfig/%s/%s";

    public final String userConfigListUrl = "%s/sdkapi/keyMapping/userConfigList/%s/%s";

    public final String userConfigContentUrl = "%s/sdkapi/keyMapping/userConfigContent/%s/%s";

    public final String deleteUserConfigUrl = "%s/sdkapi/keyMapping/deleteUserConfig/%s/%s";

    /**
     * Guards pendingCount, defaultList and customList, which fetchConfigLists, postLiveData and
     * onGameExit all change.
     */
    public final Object lock = new Object();

    /**
     * hostUrl, tenantKey, secret, userId and gameId are set in onGameStart; onGameExit nulls all
     * of them except gameId.
     */
    public String hostUrl;

    public String tenantKey;

    public String secret;

    public String userId;

    public String gameId;

    public final String Tag = WLCGTAGUtils.INSTANCE.buildLogTAG("VCRequestNew");

    /**
     * Number of list requests still outstanding: fetchConfigLists sets it to 2 and each
     * postLiveData call lowers it.
     */
    public int pendingCount = 0;

    /**
     * Both lists go back to EmptyList at each fetch and at game exit, so a publish never mixes in
     * another game's entries.
     */
    public List customList = EmptyList.INSTANCE;

    public List defaultList = EmptyList.INSTANCE;

    public StorageProtol storageProtocol;

    public VirtualControlRequestImplNew() {
        WLLog.d(Tag, "init");
    }

    /**
     * Creates the storage on first use and caches it. When appContext is null it returns null and
     * caches nothing, so the next call tries again.
     */
    public static final StorageProtol getStorageProtocol(VirtualControlRequestImplNew request) {
        StorageProtol storage = request.storageProtocol;
        if (storage == null) {
            Context context = WLCGStartService.appContext;
            storage = context != null ? WLStorageFactory.getInstance().getStorageProtocol(context, "game_vc_config") : null;
            request.storageProtocol = storage;
        }
        return storage;
    }

    // Storage keys fall back to placeholders when tenant or game is not known.
    public static final String getDefaultListKey(VirtualControlRequestImplNew request) {
        // For example, tenantKey "t1" with a null gameId gives "VC_Default_list_t1_unknownGame".
        return "VC_Default_list_" +
                (request.tenantKey != null ? request.tenantKey : "unknownTenant") +
                "_" +
                (request.gameId != null ? request.gameId : "unknownGame");
    }

    /**
     * Uses the same tenant and game suffix as the default-list key, with a custom-list prefix.
     */
    public static final String getCustomListKey(VirtualControlRequestImplNew request) {
        return "VC_Custom_list_" +
                (request.tenantKey != null ? request.tenantKey : "unknownTenant") +
                "_" +
                (request.gameId != null ? request.gameId : "unknownGame");
    }

    /**
     * Uses the same tenant and game suffix, with a content prefix.
     */
    public static final String getContentKey(VirtualControlRequestImplNew request) {
        return "VC_Content_" +
                (request.tenantKey != null ? request.tenantKey : "unknownTenant") +
                "_" +
                (request.gameId != null ? request.gameId : "unknownGame");
    }

    // Publishes the merged lists once both pending requests have finished.
    public static final void postLiveData(VirtualControlRequestImplNew request) {
        synchronized (request.lock) {
            // The count never drops below zero. From 2, the first call leaves 1 and publishes
            // nothing; the second call reaches 0 and publishes.
            if (request.pendingCount > 0) {
                request.pendingCount--;
            }
            // Once the count is at 0, for example after onGameExit, every further call publishes
            // again straight away.
            if (request.pendingCount == 0) {
                // The merged list puts the default entries first, followed by the custom ones.
                ArrayList allList = new ArrayList();
                allList.addAll(request.defaultList);
                allList.addAll(request.customList);
                WellLinkLiveData.mUserVCListNewLiveData.postValue(allList);
            }
        }
    }

    @Override
    public void fetchConfigLists() {
        // The count and lists are reset under lock before either request is sent, so both replies
        // count down from a fresh 2.
        synchronized (lock) {
            pendingCount = 2;
            defaultList = EmptyList.INSTANCE;
            customList = EmptyList.INSTANCE;
        }

        // String.format writes a null host, tenant or game as the text "null" in the URL; it does
        // not fail.
        String fullUrl = String.format(defaultListUrl, Arrays.copyOf(new Object[]{hostUrl, tenantKey, gameId}, 3));
        Intrinsics.checkNotNullExpressionValue(fullUrl, "format(format, *args)");

        HashMap map = new HashMap();
        // A missing userId is sent as an empty string, so the map always has this key when it is
        // signed.
        map.put("userId", userId != null ? userId : "");
        // requestTime is in milliseconds and is taken separately for each request, so the two list
        // requests can carry different times.
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String signMethod = "hmac";
        map.put("signMethod", signMethod);
        // Runs after every other entry is in place, so the "sign" entry is computed from the
        // finished map.
        signParams(map);

        String str = "getDefaultConfigList:" + fullUrl + " " + map;
        WLLog.debug_d(Tag, str);

        // The two requests are sent one after the other without waiting, so their replies can come
        // back in either order.
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest()
                .postJson(fullUrl, map, new VirtualControlRequestImplNew$getUserDefaultConfigList$1(this));

        String customUrl = String.format(userConfigListUrl, Arrays.copyOf(new Object[]{hostUrl, tenantKey, gameId}, 3));
        Intrinsics.checkNotNullExpressionValue(customUrl, "format(format, *args)");

        HashMap customMap = new HashMap();
        customMap.put("userId", userId != null ? userId : "");
        customMap.put("requestTime", String.valueOf(System.currentTimeMillis()));
        customMap.put("signMethod", signMethod);
        signParams(customMap);

        String customStr = "getUserCustomConfigList:" + customUrl + " " + customMap;
        WLLog.debug_d(Tag, customStr);

        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest()
                .postJson(customUrl, customMap, new VirtualControlRequestImplNew$getUserCustomConfigList$1(this));
    }

    /**
     * Any failure is only printed, so the map is then posted without a "sign" entry. A null secret
     * is signed as an empty key.
     */
    public final void signParams(HashMap map) {
        try {
            String key = secret != null ? secret : "";
            String signature = WLCGSignUtils.signRequest(map, key, "hmac");
            map.put("sign", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Throwable raised while building or sending the report, including JSONException, is
     * rethrown unchecked through rethrow.
     */
    public static final void reportError(VirtualControlRequestImplNew request, final String type, final String methodName,
            int errorCode, final String errorMsg) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("class", object.getClass().getName());
            object.put("methodName", methodName);
            object.put("errorCode", errorCode);
            object.put("errorMsg", errorMsg);
            ErrorReporter.Sender.sendJson(object, WLCGStartService.getInstance(), 6998);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public void getConfigContent(UserVirtualConfigEntity userVirtualConfigEntity) {
        Intrinsics.checkNotNullParameter(userVirtualConfigEntity, "userVirtualConfigEntity");
        Object[] array = {hostUrl, tenantKey, gameId};
        // Default entries use the defaultContent endpoint and all others use userConfigContent.
        // This request sends no userId.
        String format = String.format(userVirtualConfigEntity.isDefault() ? defaultContentUrl : userConfigContentUrl, Arrays.copyOf(array, array.length));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        
        HashMap params = new HashMap();
        params.put("id", userVirtualConfigEntity.getId());
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String signMethod = "hmac";
        params.put("signMethod", signMethod);
        signParams(params);

        String str = "getConfigContent:" + format + " " + params;
        WLLog.debug_d(Tag, str);

        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJson(format, params, new ConfigContentCallback(this, userVirtualConfigEntity, 2));
    }

    @Override
    public void updateConfig(UserVirtualConfigEntity userVirtualConfigEntity, VirtualConfigMap virtualConfigMap, Function1 callback) {
        Intrinsics.checkNotNullParameter(userVirtualConfigEntity, "userVirtualConfigEntity");
        Intrinsics.checkNotNullParameter(virtualConfigMap, "virtualConfigMap");
        Object[] array = {hostUrl, tenantKey, gameId};
        String format = String.format(updateUserConfigUrl, Arrays.copyOf(array, array.length));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");

        HashMap params = new HashMap();
        params.put("id", userVirtualConfigEntity.getId());
        String mappingName = virtualConfigMap.getMappingName();
        params.put("mappingName", mappingName != null ? mappingName : "");
        String mappingType = virtualConfigMap.getMappingType();
        params.put("mappingType", mappingType != null ? mappingType : "");
        String mapContent = virtualConfigMap.getMapContent();
        params.put("mapContent", mapContent != null ? mapContent : "");
        params.put("userId", userId != null ? userId : "");
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String signMethod = "hmac";
        params.put("signMethod", signMethod);
        signParams(params);

        String str = "updateConfig:" + format + " " + params;
        WLLog.debug_d(Tag, str);

        // Save also uses this callback class; the two differ only in the last argument, 1 here and
        // 0 for save.
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJson(format, params, new ConfigUpdateHttpRequestCallbackImpl(this, callback, 1));
    }

    @Override
    public void saveConfig(VirtualConfigMap virtualConfigMap, Function1 callback) {
        Intrinsics.checkNotNullParameter(virtualConfigMap, "virtualConfigMap");
        Object[] array = {hostUrl, tenantKey, gameId};
        String format = String.format(saveUserConfigUrl, Arrays.copyOf(array, array.length));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        
        HashMap params = new HashMap();
        String mappingName = virtualConfigMap.getMappingName();
        params.put("mappingName", mappingName != null ? mappingName : "");
        String mappingType = virtualConfigMap.getMappingType();
        params.put("mappingType", mappingType != null ? mappingType : "");
        String mapContent = virtualConfigMap.getMapContent();
        params.put("mapContent", mapContent != null ? mapContent : "");
        params.put("userId", userId != null ? userId : "");
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String signMethod = "hmac";
        params.put("signMethod", signMethod);
        signParams(params);

        String str = "saveConfig:" + format + " " + params;
        WLLog.debug_d(Tag, str);

        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJson(format, params, new ConfigUpdateHttpRequestCallbackImpl(this, callback, 0));
    }

    @Override
    public void deleteConfig(UserVirtualConfigEntity userVirtualConfigEntity, Function1 callback) {
        Intrinsics.checkNotNullParameter(userVirtualConfigEntity, "userVirtualConfigEntity");
        Object[] array = {hostUrl, tenantKey, gameId};
        String format = String.format(deleteUserConfigUrl, Arrays.copyOf(array, array.length));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        
        HashMap params = new HashMap();
        params.put("id", userVirtualConfigEntity.getId());
        params.put("userId", userId != null ? userId : "");
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String signMethod = "hmac";
        params.put("signMethod", signMethod);
        signParams(params);

        String str = "delConfig:" + format + " " + params;
        WLLog.debug_d(Tag, str);

        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJson(format, params, new DeleteConfigCallback(this, callback, userVirtualConfigEntity, 1));
    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {
        ProtocolContracts.GameParamProvider service = (ProtocolContracts.GameParamProvider) WLCGProtocolService.getService(ProtocolContracts.GameParamProvider.class);
        if (service != null) {
            WLCGSDKGameParam gameParam = ((GameParamImpl) service).gameParam;
            this.hostUrl = gameParam.getHostUrl();
            this.tenantKey = gameParam.getTenantKey();
            this.secret = gameParam.getSecret();
            this.userId = gameParam.getUserId();
            this.gameId = gameParam.getGameId();
        }
        // The live data is cleared before the fetch, so observers do not keep showing the previous
        // game's lists while the new requests run.
        WellLinkLiveData.mUserVCListNewLiveData.setValue(EmptyList.INSTANCE);
        WellLinkLiveData.mContentLiveData.setValue(null);
        fetchConfigLists();
    }

    @Override
    public void onGameResume() {
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameExit(boolean z) {
        this.tenantKey = null;
        this.secret = null;
        this.hostUrl = null;
        this.userId = null;
        synchronized (lock) {
            customList = EmptyList.INSTANCE;
            defaultList = EmptyList.INSTANCE;
            pendingCount = 0;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type and the cast is erased, so the
        // original throwable propagates unchanged and the declared RuntimeException is never
        // returned.
        throw (T) thrown;
    }
}
