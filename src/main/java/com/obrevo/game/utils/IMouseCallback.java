package com.obrevo.game.utils;

/** Told the cursor moves that a gamepad stick makes when it drives the mouse (GamePadConverMouse). */
public interface IMouseCallback {
    void onMouseMove(int dx, int dy);
}
