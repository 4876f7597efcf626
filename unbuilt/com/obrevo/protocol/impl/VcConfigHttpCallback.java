/*
 * Turns results of virtual control config HTTP calls into VcActionEntity values for an optional
 * ResultCallback, logging under the owner's log tag. Mode 0 labels its logs saveConfig and any
 * other mode updateConfig; both modes build the same entities. A failure yields an entity marked
 * false that carries the code and message. A success yields one marked true that carries the
 * response data as a String.
 */
package com.obrevo.protocol.impl;

import com.obrevo.http.HttpCallBackImpl;
import com.obrevo.http.WLHttpBase;
import com.obrevo.utils.log.WLLog;
import com.miberex.virtual_control.entity.VcActionEntity;

public final class VcConfigHttpCallback extends HttpCallBackImpl {

    // 0 handles saveConfig results, any other value updateConfig results
    public final int mode;
    public final VirtualConfigRequest owner;
    public final VcActionContract.ResultCallback callback;

    public VcConfigHttpCallback(VirtualConfigRequest protocolKey, VcActionContract.ResultCallback callback, int i) {
        super();
        this.mode = i;
        this.owner = protocolKey;
        this.callback = callback;
    }

    public void onFail(int i, String msg) {
        switch (mode) {
            default:
                ProtocolLogger.NullChecks.checkNotNullParameter(msg, "msg");
                WLLog.d(this.owner.logTag, "updateConfig fail:" + i + " " + msg);
                VcActionContract.ResultCallback callback = this.callback;
                // Without a callback the result is only logged.
                if (callback != null) {
                    callback.invoke(new VcActionEntity(false, null, i, msg, 2, null));
                }
                return;
            // Java matches case 0 by value even though it follows default, so mode 0 still lands
            // here.
            case 0:
                ProtocolLogger.NullChecks.checkNotNullParameter(msg, "msg");
                WLLog.d(this.owner.logTag, "saveConfig fail:" + i + " " + msg);
                VcActionContract.ResultCallback callback2 = this.callback;
                if (callback2 != null) {
                    callback2.invoke(new VcActionEntity(false, null, i, msg, 2, null));
                }
        }
    }

    public void onSuccess(WLHttpBase wlHttpBase) {
        switch (mode) {
            default:
                ProtocolLogger.NullChecks.checkNotNullParameter(wlHttpBase, "data");
                WLLog.debug_d(this.owner.logTag, "updateConfig:" + wlHttpBase);
                VcActionContract.ResultCallback callback = this.callback;
                if (callback != null) {
                    // getData() is cast to String, so data of any other type throws
                    // ClassCastException.
                    callback.invoke(new VcActionEntity(true, (String) wlHttpBase.getData(), null, null, 12, null));
                    return;
                }
                return;
            case 0:
                ProtocolLogger.NullChecks.checkNotNullParameter(wlHttpBase, "data");
                WLLog.debug_d(this.owner.logTag, "saveConfig:" + wlHttpBase);
                VcActionContract.ResultCallback callback2 = this.callback;
                if (callback2 != null) {
                    callback2.invoke(new VcActionEntity(true, (String) wlHttpBase.getData(), null, null, 12, null));
                }
        }
    }
}
