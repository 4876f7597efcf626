/*
 * Receives a mouse key event with its action, deltas and coordinates.
 */
package com.miberex.virtual_control.utils;

public interface MouseKeyCallback {
    void onMouseEventKeyCode(final int keyCode, final int action, final float dx, final float dy, float x, float y);
}
