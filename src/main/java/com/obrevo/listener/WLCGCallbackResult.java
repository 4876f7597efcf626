/*
 * Serializable callback that reports success with a message, or an error with a message and code.
 */
package com.obrevo.listener;

import java.io.Serializable;

public abstract class WLCGCallbackResult implements Serializable {
    public abstract void onSuccess(String msg);

    public abstract void onError(String msg, int errorCode);
}
