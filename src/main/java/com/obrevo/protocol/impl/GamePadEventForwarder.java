/*
 * Receives gamepad axis and button events as a GamePadEventCallback and passes each one unchanged
 * to the static WLCGConfig handlers. The player index is stored, but both switch branches make the
 * same call, so every index is forwarded in the same way.
 */
package com.obrevo.protocol.impl;

import com.obrevo.game.wlcg.WLCGConfig;
import com.miberex.virtual_control.utils.GamePadEventCallback;

public final class GamePadEventForwarder implements GamePadEventCallback {
    /**
     * Set once in the constructor and read only by the two switches below.
     */
    public final int playerIndex;

    public GamePadEventForwarder(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    public final void onGamePadAxis(int key, int index, int axisX, int axisY) {
        switch (this.playerIndex) {
            case 0:
                WLCGConfig.onGamePadAxis(key, index, axisX, axisY);
                return;
            default:
                WLCGConfig.onGamePadAxis(key, index, axisX, axisY);
                return;
        }
    }

    public final void onGamePadButton(int key, int index, int value) {
        switch (this.playerIndex) {
            case 0:
                WLCGConfig.onGamePadButton(key, index, value);
                return;
            default:
                WLCGConfig.onGamePadButton(key, index, value);
                return;
        }
    }
}
