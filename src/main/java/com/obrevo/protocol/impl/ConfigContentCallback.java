/*
 * Turns the result of a virtual-config HTTP request into either a forwarded listener call or a
 * content entity posted to WellLinkLiveData.mContentLiveData, with `kind` choosing the behaviour.
 * For `kind` 1 and the default kind, a successful response is posted and also written to storage
 * under a key built from the client's contentCacheKeyFormat, tenantKey and gameId. On failure, the
 * same key is read back so that the last cached content can still be posted, and the error is then
 * reported through VirtualConfigClient.reportError. Kind 1 caches the raw content string and the
 * default kind caches the whole entity as JSON, so each kind's failure path parses the format that
 * its own success path wrote.
 */
package com.obrevo.protocol.impl;

import com.obrevo.http.HttpCallBackImpl;
import com.obrevo.http.WLHttpBase;
import com.obrevo.solid.entity.UserVirtualConfigContentEntity;
import com.obrevo.solid.entity.UserVirtualConfigEntity;
import com.obrevo.solid.livedata.WellLinkLiveData;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.listener.ResultCallBackListener;

import java.util.Arrays;

public final class ConfigContentCallback extends HttpCallBackImpl {
    // 0: forwards to a ResultCallBackListener; 1: VirtualConfigClient content, cached as the content string; other: content cached as the whole entity
    public final int kind;
    /**
     * Holds the VirtualConfigClient for kinds other than 0, or the ResultCallBackListener for kind
     * 0; the switch in each handler casts it to match.
     */
    public final Object target;
    /**
     * Holds the UserVirtualConfigEntity whose fields are copied into the posted content entity;
     * kind 0 never reads it.
     */
    public final Object entity;

    public ConfigContentCallback(Object target, UserVirtualConfigEntity entity, int kind) {
        this.kind = kind;
        this.target = target;
        this.entity = entity;
    }

    /**
     * Builds a kind 0 callback; note the argument order is swapped relative to the fields, so the
     * fetcher lands in `entity` and the listener in `target`.
     */
    public ConfigContentCallback(Object tenantConfigFetcher, ResultCallBackListener callback) {
        this.kind = 0;
        this.entity = tenantConfigFetcher;
        this.target = callback;
    }

    @Override // com.obrevo.http.HttpCallBackImpl
    public void onFail(int errCode, String msg) {
        switch (kind) {
            case 0:
                ((ResultCallBackListener) target).error(errCode, msg);
                break;
            case 1:
                VirtualConfigClient repo = (VirtualConfigClient) target;
                WLLog.d(repo.logTag, "getConfigContent fail:" + errCode + ' ' + ((Object) msg));
                StorageProtol storage = VirtualConfigClient.getStorage(repo);
                if (storage != null) {
                    UserVirtualConfigEntity userVirtualConfigEntity = (UserVirtualConfigEntity) entity;

                    // The cache key is the format filled with tenant and game; for a format such
                    // as "vc_%s_%s" with tenantKey "t1" and gameId "g9" it becomes "vc_t1_g9".
                    Object[] objArr2 = {repo.tenantKey, repo.gameId};
                    String buildContentKey = String.format(repo.contentCacheKeyFormat, Arrays.copyOf(objArr2, objArr2.length));
                    String str2 = storage.getString(buildContentKey);
                    if (str2 != null) {
                        WLLog.d(repo.logTag, "cacheConfigContent:" + str2);
                        // An empty cached string is treated as no cache, so nothing is posted in
                        // that case.
                        if (!(str2.length() == 0)) {
                            // Serialising the config entity and parsing it as a content entity
                            // copies the fields the two types share; the cached raw string is then
                            // set as its content.
                            UserVirtualConfigContentEntity userVirtualConfigContentEntity = (UserVirtualConfigContentEntity) WLCGGsonUtils.parseObject(WLCGGsonUtils.toJSONString(userVirtualConfigEntity), UserVirtualConfigContentEntity.class);
                            userVirtualConfigContentEntity.setContent(str2);
                            WellLinkLiveData.mContentLiveData.postValue(userVirtualConfigContentEntity);
                        }
                    }
                }
                // The error is reported whether or not a cached value was posted.
                VirtualConfigClient.reportError(repo, "requestVCConfigContent", "getUserConfigContent", errCode, msg);
                break;
            default:
                VirtualConfigClient virtualConfigRequest = (VirtualConfigClient) target;
                WLLog.d(virtualConfigRequest.logTag, WLCGGsonUtils.toJSONString((UserVirtualConfigEntity) entity) + " getConfigContent fail:" + errCode + ' ' + ((Object) msg));
                StorageProtol storageProtocol2 = VirtualConfigClient.getStorage(virtualConfigRequest);
                // The empty-string default means a missing key yields "", and null only arises
                // when no storage is available; the check below skips both.
                String cachedContent = storageProtocol2 != null ? storageProtocol2.getString(String.format(virtualConfigRequest.contentCacheKeyFormat, virtualConfigRequest.tenantKey, virtualConfigRequest.gameId), "") : null;
                if (!(cachedContent == null || cachedContent.length() == 0)) {
                    // A cached value that fails to parse is only printed, and the error report
                    // below still runs.
                    try {
                        Object parseObject = WLCGGsonUtils.parseObject(cachedContent, UserVirtualConfigContentEntity.class);
                        if (parseObject != null) {
                            VirtualConfigClient virtualConfigRequest2 = (VirtualConfigClient) target;
                            UserVirtualConfigEntity userVirtualConfigEntity2 = (UserVirtualConfigEntity) entity;
                            UserVirtualConfigContentEntity userVirtualConfigContentEntity2 = (UserVirtualConfigContentEntity) parseObject;
                            WellLinkLiveData.mContentLiveData.postValue(userVirtualConfigContentEntity2);
                            WLLog.d(virtualConfigRequest2.logTag, "loaded content from cache for id:" + ((Object) userVirtualConfigEntity2.getId()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                VirtualConfigClient.reportError(virtualConfigRequest, "requestVCConfigContent", "getUserConfigContent", errCode, msg);
                break;
        }
    }

    @Override // com.obrevo.http.HttpCallBackImpl
    public void onSuccess(WLHttpBase data) {
        switch (kind) {
            case 0:
                // A missing response or payload is turned into error code -1 rather than a success
                // with null.
                if (data == null || data.getData() == null) {
                    ((ResultCallBackListener) target).error(-1, "getOperators：response data is null");
                } else {
                    ((ResultCallBackListener) target).success(WLCGGsonUtils.toJSONString(data.getData()));
                }
                break;
            case 1:
                VirtualConfigClient repo = (VirtualConfigClient) target;
                WLLog.debug_d(repo.logTag, "getConfigContent:" + data);
                // The payload is expected to be the content string itself; a null payload posts
                // nothing and leaves the cache unchanged.
                String content = (String) data.getData();
                if (content != null) {
                    UserVirtualConfigContentEntity userVirtualConfigContentEntity = (UserVirtualConfigContentEntity) WLCGGsonUtils.parseObject(WLCGGsonUtils.toJSONString((UserVirtualConfigEntity) entity), UserVirtualConfigContentEntity.class);
                    userVirtualConfigContentEntity.setContent(content);
                    WellLinkLiveData.mContentLiveData.postValue(userVirtualConfigContentEntity);
                    StorageProtol storage = VirtualConfigClient.getStorage(repo);
                    if (storage != null) {
                        Object[] objArr = {repo.tenantKey, repo.gameId};
                        String str = String.format(repo.contentCacheKeyFormat, Arrays.copyOf(objArr, objArr.length));
                        // Stores the raw string, which kind 1's failure path reads back and wraps
                        // in a fresh entity.
                        storage.save(str, content);
                    }
                }
                break;
            default:
                VirtualConfigClient virtualConfigRequest = (VirtualConfigClient) target;
                WLLog.debug_d(virtualConfigRequest.logTag, "getConfigContent:" + data);
                String content2 = (String) data.getData();
                if (content2 != null) {
                    UserVirtualConfigContentEntity userVirtualConfigContentEntity2 = (UserVirtualConfigContentEntity) WLCGGsonUtils.parseObject(WLCGGsonUtils.toJSONString((UserVirtualConfigEntity) entity), UserVirtualConfigContentEntity.class);
                    userVirtualConfigContentEntity2.setContent(content2);
                    WellLinkLiveData.mContentLiveData.postValue(userVirtualConfigContentEntity2);
                    StorageProtol storageProtocol22 = VirtualConfigClient.getStorage(virtualConfigRequest);
                    if (storageProtocol22 != null) {
                        String buildContentKey2 = String.format(virtualConfigRequest.contentCacheKeyFormat, virtualConfigRequest.tenantKey, virtualConfigRequest.gameId);
                        // Stores the whole content entity as JSON, which the default failure path
                        // parses straight back into a UserVirtualConfigContentEntity.
                        String jSONString = WLCGGsonUtils.toJSONString(userVirtualConfigContentEntity2);
                        storageProtocol22.save(buildContentKey2, jSONString);
                        break;
                    }
                }
                break;
        }
    }
}
