/*
 * Handles the response to the user custom virtual-control config request of a
 * VirtualConfigRequest. On success, a non-null list has each entry marked non-default, replaces
 * the owner's customConfigList under its lock, and is saved as JSON under the custom-list key. On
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
public final class VirtualControlRequestImplNew$getUserCustomConfigList$1 extends HttpCallBackImpl<WLHttpBase<List<? extends UserVirtualConfigEntity>>> {
    final VirtualConfigRequest outer;

    public VirtualControlRequestImplNew$getUserCustomConfigList$1(VirtualConfigRequest virtualConfigRequest) {
        this.outer = virtualConfigRequest;
    }

    public void onSuccess(WLHttpBase<List<UserVirtualConfigEntity>> data) {
        WLLog.debug_d(this.outer.logTag, "getUserCustomConfigList:" + WLCGGsonUtils.toJSONString(data));
        List<UserVirtualConfigEntity> list = data.getData();
        // A null data list keeps the previous customConfigList and skips caching, yet observers
        // are still notified below.
        if (list != null) {
            VirtualConfigRequest virtualConfigRequest = this.outer;
            for (UserVirtualConfigEntity entity : list) {
                // Custom entries are flagged false, which sets them apart from the entries the
                // default-list callback flags true.
                entity.setDefault(false);
            }
            // The field is swapped under the owner's lock, the same lock the default-list callback
            // uses for its own field.
            synchronized (virtualConfigRequest.lock) {
                virtualConfigRequest.customConfigList = list;
            }
            StorageProtol storageProtocol2 = VirtualConfigRequest.getStorageProtocol2(virtualConfigRequest);
            if (storageProtocol2 != null) {
                String key = VirtualConfigRequest.buildCustomListKey(virtualConfigRequest);
                String jsonString = WLCGGsonUtils.toJSONString(list);
                storageProtocol2.save(key, jsonString);
            }
        }
        VirtualConfigRequest.postUserVCList(this.outer);
    }

    public void onFail(int code, String msg) {
        WLLog.d(this.outer.logTag, "getUserCustomConfigList fail:" + code + " " + msg);
        StorageProtol storageProtocol2 = VirtualConfigRequest.getStorageProtocol2(this.outer);
        // The empty-string default makes a missing key act like an empty cache: nothing is parsed,
        // and the current list stays.
        String json = storageProtocol2 != null ? storageProtocol2.getString(VirtualConfigRequest.buildCustomListKey(this.outer), "") : null;
        if (json != null && json.length() != 0) {
            try {
                List<UserVirtualConfigEntity> customList = WLCGGsonUtils.parseArray(json, UserVirtualConfigEntity.class);
                if (customList != null) {
                    VirtualConfigRequest virtualConfigRequest = this.outer;
                    Iterator<UserVirtualConfigEntity> it = customList.iterator();
                    while (it.hasNext()) {
                        // Cached entries are re-flagged after parsing instead of relying on
                        // whatever flag the stored JSON holds.
                        it.next().setDefault(false);
                    }
                    synchronized (virtualConfigRequest.lock) {
                        virtualConfigRequest.customConfigList = customList;
                    }
                    WLLog.d(this.outer.logTag, "loaded customList from cache: " + customList.size());
                }
            } catch (Exception e) {
                // A corrupt cache is printed and ignored; the old list stays, and the post and
                // error report below still run.
                e.printStackTrace();
            }
        }
        VirtualConfigRequest.postUserVCList(this.outer);
        VirtualConfigRequest.reportError(this.outer, "requestVCConfigList", "getUserCustomConfigList", code, msg);
    }
}
