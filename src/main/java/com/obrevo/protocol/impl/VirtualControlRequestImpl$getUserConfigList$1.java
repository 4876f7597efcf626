/*
 * Handles the response to the user virtual-control config list request for the owning
 * VirtualConfigClient. On success it marks each entry as a default and caches the list as JSON
 * under a key built from the client's tenant key and game id. If the list is empty it removes that
 * cache entry instead. Either way it then posts the list to WellLinkLiveData.mUserVCListLiveData.
 * On failure it falls back to the cached JSON, posts the parsed list when one exists, and then
 * reports the error through the client.
 */
package com.obrevo.protocol.impl;

import androidx.annotation.Keep;

import com.obrevo.http.HttpCallBackImpl;
import com.obrevo.http.WLHttpBase;
import com.obrevo.solid.entity.UserVirtualConfigEntity;
import com.obrevo.solid.livedata.WellLinkLiveData;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

@Keep
public final class VirtualControlRequestImpl$getUserConfigList$1 extends HttpCallBackImpl<WLHttpBase<List<UserVirtualConfigEntity>>> {
    /**
     * Owning client whose log tag, tenant key, game id, key format and storage this callback
     * reads; nothing here writes back to it.
     */
    final VirtualConfigClient outer;

    public VirtualControlRequestImpl$getUserConfigList$1(VirtualConfigClient virtualControlRequestImpl) {
        this.outer = virtualControlRequestImpl;
    }

    public void onSuccess(WLHttpBase<List<UserVirtualConfigEntity>> data) {
        String tag = this.outer.logTag;
        WLLog.debug_d(tag, "getDefaultConfigList:" + data);
        List<UserVirtualConfigEntity> list = data.getData();
        VirtualConfigClient virtualControlRequestImpl = this.outer;
        Object[] args = {virtualControlRequestImpl.tenantKey, virtualControlRequestImpl.gameId};
        // The client's format string is filled with tenant key, then game id; onFail builds the
        // identical key, so both paths read and write one cache entry.
        String key = String.format(virtualControlRequestImpl.configCacheKeyFormat, Arrays.copyOf(args, args.length));
        // An empty list removes the cached entry rather than storing it, so a later onFail finds
        // nothing to fall back to.
        if (WLCGCommonUtils.isEmpty(list)) {
            StorageProtol storageProtocol = VirtualConfigClient.getStorage(this.outer);
            if (storageProtocol != null) {
                storageProtocol.remove(key);
            }
        } else {
            for (UserVirtualConfigEntity entity : list) {
                // Entries from this request are flagged as defaults before they are cached and
                // posted.
                entity.setDefault(true);
            }
            StorageProtol storageProtocol2 = VirtualConfigClient.getStorage(this.outer);
            if (storageProtocol2 != null) {
                String jsonString = WLCGGsonUtils.toJSONString(list);
                storageProtocol2.save(key, jsonString);
            }
        }
        // Runs after both branches, so observers receive the list as received, an empty one
        // included.
        WellLinkLiveData.mUserVCListLiveData.postValue(list);
    }

    @Override
    public void onCallbackSuccess(Call call, String result) {
        // The raw body is logged only when logging is switched on; super then carries on with the
        // normal success handling.
        if (WLLog.getLogOpened()) {
            String tag = this.outer.logTag;
            WLLog.debug_d(tag, "getDefaultConfigList:" + result);
        }
        super.onCallbackSuccess(call, result);
    }

    public void onFail(int code, String msg) {
        String cachedJson;
        WLLog.d(this.outer.logTag, "getDefaultConfigList fail:" + code + " " + msg);
        VirtualConfigClient virtualControlRequestImpl = this.outer;
        Object[] args = {virtualControlRequestImpl.tenantKey, virtualControlRequestImpl.gameId};
        String key = String.format(virtualControlRequestImpl.configCacheKeyFormat, Arrays.copyOf(args, args.length));
        StorageProtol storageProtocol = VirtualConfigClient.getStorage(this.outer);
        // getStorage may return null; with no store or no cached string nothing is posted, and
        // only the error report below runs.
        if (storageProtocol != null && (cachedJson = storageProtocol.getString(key)) != null) {
            String tag = this.outer.logTag;
            WLLog.d(tag, "cacheConfigList:" + cachedJson);
            try {
                // A parse failure is printed and swallowed, so a corrupt cache leaves the LiveData
                // unchanged while the error is still reported.
                List<UserVirtualConfigEntity> list = WLCGGsonUtils.parseArray(cachedJson, UserVirtualConfigEntity.class);
                WellLinkLiveData.mUserVCListLiveData.postValue(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        VirtualConfigClient.reportError(this.outer, "requestVCConfigList", "getUserConfigList", code, msg);
    }
}
