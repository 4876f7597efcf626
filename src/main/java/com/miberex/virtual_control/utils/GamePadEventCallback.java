/*
 * Receives gamepad axis and button events, each tagged with a pad index and an action.
 */
package com.miberex.virtual_control.utils;

public interface GamePadEventCallback {
    void onGamePadAxis(final int padIndex, final int axis, final int action, final int value);

    void onGamePadButton(final int padIndex, final int keyCode, final int action);
}
