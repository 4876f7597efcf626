/*
 * Callback for the outcome of turning on super resolution.
 */
package com.obrevo.listener;

public interface OpenSuperResolutionListener {
    void success(boolean needShowEnhanceView, String msg);
    void error(int code, String msg);
}
