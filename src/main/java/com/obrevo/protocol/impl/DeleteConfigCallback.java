/*
 * Handles the HTTP result of a config-delete request by logging it under the requester's tag and
 * passing a VcActionEntity to the optional callback. Failure results carry the server code and
 * message, and success results carry the deleted entity's id. Only when requesterType is 0 does
 * success also call the requester's reset, which requests the config list again.
 */
package com.obrevo.protocol.impl;

import game.callback.Callback;
import game.protocol.VirtualConfigListener;

import com.obrevo.http.HttpCallBackImpl;
import com.obrevo.http.WLHttpBase;
import com.obrevo.solid.entity.UserVirtualConfigEntity;
import com.obrevo.utils.log.WLLog;
import com.miberex.virtual_control.entity.VcActionEntity;

public final class DeleteConfigCallback extends HttpCallBackImpl {

    // 0: created by VirtualConfigClient, which then reloads the list; otherwise only logged and called back
    public final int requesterType;
    /**
     * Declared as Object but cast to VirtualConfigClient in every branch of both handlers, so any
     * other requester fails with ClassCastException when the response arrives.
     */
    public final Object requester;
    public final Callback callback;
    /**
     * Read only on success, for its id, so it must be non-null whenever callback is non-null.
     */
    public final UserVirtualConfigEntity entity;

    public DeleteConfigCallback(VirtualConfigListener requester, Callback callback,
            UserVirtualConfigEntity userVirtualConfigEntity, int requesterType) {
        super();
        this.requesterType = requesterType;
        this.requester = requester;
        this.callback = callback;
        this.entity = userVirtualConfigEntity;
    }

    public final void onFail(int code, String msg) {
        // Both branches of onFail do the same thing; requesterType changes behaviour only in
        // onSuccess.
        switch (requesterType) {
            case 0:
                WLLog.d(((VirtualConfigClient) requester).logTag, "delConfig fail:" + code + " " + msg);
                if (callback != null) {
                    callback.invoke(new VcActionEntity(false, null, code, msg, 2, null));
                }
                return;
            default:
                WLLog.d(((VirtualConfigClient) requester).logTag, "delConfig fail:" + code + " " + msg);
                if (callback != null) {
                    callback.invoke(new VcActionEntity(false, null, code, msg, 2, null));
                }
                return;
        }
    }

    public final void onSuccess(WLHttpBase any) {
        switch (requesterType) {
            case 0: {
                VirtualConfigClient client = (VirtualConfigClient) requester;
                WLLog.debug_d(client.logTag, "delConfig:" + any);
                if (callback != null) {
                    callback.invoke(new VcActionEntity(true, entity.getId(), null, null, 12, null));
                }
                client.reset();
                return;
            }
            default:
                WLLog.debug_d(((VirtualConfigClient) requester).logTag, "delConfig:" + any);
                if (callback != null) {
                    callback.invoke(new VcActionEntity(true, entity.getId(), null, null, 12, null));
                }
                return;
        }
    }
}
