/*
 * Handles the HTTP result of saving or updating a virtual control configuration and passes it to
 * an optional callback as a VcActionEntity. The mode chosen at construction selects the log text.
 * Only a successful save (mode 0) also calls reset on the VirtualConfigClient, while failures are
 * handled the same way in both modes.
 */
package com.obrevo.protocol.impl;

import game.callback.Callback;

import com.obrevo.http.HttpCallBackImpl;
import com.obrevo.http.WLHttpBase;
import com.obrevo.utils.log.WLLog;
import com.miberex.virtual_control.entity.VcActionEntity;

public final class VirtualConfigSaveCallback extends HttpCallBackImpl {
    // 0 handles a save request, anything else an update request
    public final int mode;
    /**
     * Supplies the log tag, and is reset after a successful save.
     */
    public final VirtualConfigClient repository;
    public final Callback callback;

    public VirtualConfigSaveCallback(VirtualConfigClient repository, Callback callback, int mode) {
        super();
        this.mode = mode;
        this.repository = repository;
        this.callback = callback;
    }

    public final void onFail(int code, String msg) {
        switch (this.mode) {
            case 0:
                WLLog.d(this.repository.logTag, "saveConfig fail:" + code + ' ' + msg);
                if (this.callback != null) {
                    // A failure carries the HTTP code and message with action value 2; with a null
                    // callback, only the log line remains.
                    this.callback.invoke(new VcActionEntity(false, null, code, msg, 2, null));
                }
                return;
            default:
                WLLog.d(this.repository.logTag, "updateConfig fail:" + code + ' ' + msg);
                if (this.callback != null) {
                    this.callback.invoke(new VcActionEntity(false, null, code, msg, 2, null));
                }
                return;
        }
    }

    public final void onSuccess(WLHttpBase wlHttpBase) {
        switch (this.mode) {
            case 0:
                WLLog.debug_d(this.repository.logTag, "saveConfig:" + wlHttpBase);
                if (this.callback != null) {
                    // A success passes the response data as a String, with action value 12 and no
                    // code or message.
                    this.callback.invoke(new VcActionEntity(true, (String) wlHttpBase.getData(), null, null, 12, null));
                }
                // Reset runs after the callback, so the callback sees the client before it is
                // reset.
                this.repository.reset();
                return;
            default:
                WLLog.debug_d(this.repository.logTag, "updateConfig:" + wlHttpBase);
                if (this.callback != null) {
                    this.callback.invoke(new VcActionEntity(true, (String) wlHttpBase.getData(), null, null, 12, null));
                }
                return;
        }
    }
}
