/*
 * Handles the response to the user default virtual-control config request of a
 * VirtualConfigRequest. On success, a non-null list has each entry marked as default, replaces the
 * owner's defaultConfigList under its lock, and is saved as JSON under the default-list key. On
 * failure, any cached JSON under that same key is parsed and installed the same way. Both paths
 * end with postUserVCList, and the failure path also reports the error.
 */
package com.obrevo.protocol.impl;

import androidx.annotation.Keep;

import com.obrevo.http.HttpCallBackImpl;
import com.obrevo.http.WLHttpBase;
import com.obrevo.solid.entity.UserVirtualConfigEntity;
import com.obrevo.storage.StorageProtol;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;

import java.util.Iterator;
import java.util.List;

@Keep
public final class VirtualControlRequestImplNew$getUserDefaultConfigList$1 extends HttpCallBackImpl<WLHttpBase<List<? extends UserVirtualConfigEntity>>> {
    final VirtualConfigRequest outer;

    public VirtualControlRequestImplNew$getUserDefaultConfigList$1(VirtualConfigRequest virtualConfigRequest) {
        this.outer = virtualConfigRequest;
    }

    public void onSuccess(WLHttpBase<List<UserVirtualConfigEntity>> data) {
        WLLog.debug_d(this.outer.logTag, "getDefaultConfigList:" + WLCGGsonUtils.toJSONString(data));
        List<UserVirtualConfigEntity> list = data.getData();
        // A null data list keeps the previous defaultConfigList and skips caching, but
        // postUserVCList still runs below.
        if (list != null) {
            VirtualConfigRequest virtualConfigRequest = this.outer;
            for (UserVirtualConfigEntity entity : list) {
                // Default entries are flagged true, which sets them apart from the entries the
                // custom-list callback flags false.
                entity.setDefault(true);
            }
            // The field is swapped under the owner's lock, the same lock the custom-list callback
            // uses for its own field.
            synchronized (virtualConfigRequest.lock) {
                virtualConfigRequest.defaultConfigList = list;
            }
            StorageProtol storageProtocol2 = VirtualConfigRequest.getStorageProtocol2(virtualConfigRequest);
            if (storageProtocol2 != null) {
                String key = VirtualConfigRequest.buildDefaultListKey(virtualConfigRequest);
                String jsonString = WLCGGsonUtils.toJSONString(list);
                storageProtocol2.save(key, jsonString);
            }
        }
        VirtualConfigRequest.postUserVCList(this.outer);
    }

    public void onFail(int code, String msg) {
        WLLog.d(this.outer.logTag, "getDefaultConfigList fail:" + code + " " + msg);
        StorageProtol storageProtocol2 = VirtualConfigRequest.getStorageProtocol2(this.outer);
        // The empty-string default makes a missing key act like an empty cache, so no parse is
        // tried and the current list stays.
        String json = storageProtocol2 != null ? storageProtocol2.getString(VirtualConfigRequest.buildDefaultListKey(this.outer), "") : null;
        if (json != null && json.length() != 0) {
            try {
                List<UserVirtualConfigEntity> defaultList = WLCGGsonUtils.parseArray(json, UserVirtualConfigEntity.class);
                if (defaultList != null) {
                    VirtualConfigRequest virtualConfigRequest = this.outer;
                    Iterator<UserVirtualConfigEntity> it = defaultList.iterator();
                    while (it.hasNext()) {
                        // Cached entries are re-flagged as defaults after parsing instead of
                        // relying on the flag stored in the JSON.
                        it.next().setDefault(true);
                    }
                    synchronized (virtualConfigRequest.lock) {
                        virtualConfigRequest.defaultConfigList = defaultList;
                    }
                    WLLog.d(this.outer.logTag, "loaded defaultList from cache: " + defaultList.size());
                }
            } catch (Exception e) {
                // A corrupt cache is printed and ignored; the old list stays, and the post and
                // error report below still run.
                e.printStackTrace();
            }
        }
        VirtualConfigRequest.postUserVCList(this.outer);
        VirtualConfigRequest.reportError(this.outer, "requestVCConfigList", "getDefaultConfigList", code, msg);
    }
}
