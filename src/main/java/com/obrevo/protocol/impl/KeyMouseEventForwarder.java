/*
 * Relays mouse and key callbacks from the virtual control layer to WLCGConfig's static handlers,
 * passing every argument through unchanged.
 */
package com.obrevo.protocol.impl;

import com.obrevo.game.wlcg.WLCGConfig;
import com.miberex.virtual_control.utils.MouseKeyEventCallback;

public final class KeyMouseEventForwarder implements MouseKeyEventCallback {
    /**
     * Chosen at construction; both switch branches below make the same WLCGConfig call, so any
     * value gives the same forwarding.
     */
    public final int mode;

    public KeyMouseEventForwarder(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onMouseEventKeyCode(int keyCode, int eventType, float x, float y, float downX, float downY) {
        switch (mode) {
            case 0:
                WLCGConfig.onMouseEventKeyCode(keyCode, eventType, x, y, downX, downY);
                break;
            default:
                WLCGConfig.onMouseEventKeyCode(keyCode, eventType, x, y, downX, downY);
                break;
        }
    }

    @Override
    public final void onKeyCode(int keyCode, int eventType) {
        switch (mode) {
            case 0:
                WLCGConfig.onKeyBoardEvent(keyCode, eventType);
                break;
            default:
                WLCGConfig.onKeyBoardEvent(keyCode, eventType);
                break;
        }
    }
}
