/*
 * Callback for a request that yields a super-resolution library entity or a failure.
 */
package com.obrevo.listener;

import com.obrevo.entities.RemoteSuperResolutionSoEntity;

public interface RequestSuperResolutionSoListener {
    void onSuccess(RemoteSuperResolutionSoEntity entity);
    void onFail(int code, String msg);
}
