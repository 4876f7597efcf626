/*
 * Declares the callbacks that deliver to one implementer: gamepad buttons and axes, remote-control
 * and keyboard keys, mouse and touch input, cloud-driven vibration and gamepad-to-mouse switching.
 */
package com.obrevo.gamepad;

import android.view.MotionEvent;

public interface IKeyCodeCallback {
    /**
     * 手柄按键事件
     */
    void onGamePadButton(int port, int keyCode, int action);

    /**
     * 手柄轴事件
     */
    void onGamePadAxis(int port, int name, int value, int commit);

    /**
     * 遥控器按键事件
     */
    void onRemoteControllButton(int keyCode, int action);

    /**
     * 键盘按键事件
     */
    void onKeyBoardEvent(int keyCode, int action);

    /**
     * 鼠标事件
     */
    void onMouseEvent(int posx, int posy, float hwheel, float vwheel, float bwheel,
                     float axis);

    /** the cloud's vibration of a gamepad */
    void OnGamePadVibration(int leftValue, int rightValue, int duration);

    /**
     * Takes the whole MotionEvent, unlike onMouseEvent, which gets its values already split into
     * separate arguments.
     */
    void onCustomTouchEvent(MotionEvent event);

    void onCustomMouseEvent(int mouseAction, int mouseButton, int moveX, int moveY);

    void onGamePadSwitchMouse(boolean state, String controlID);
}
