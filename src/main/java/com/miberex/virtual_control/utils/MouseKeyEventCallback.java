/*
 * Adds plain key-code events to the mouse key callback.
 */
package com.miberex.virtual_control.utils;

public interface MouseKeyEventCallback extends MouseKeyCallback {
    void onKeyCode(final int keyCode, final int action);
}
