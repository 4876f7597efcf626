package com.obrevo.gamepad;

/**
 * Receives input events per device type. Only the gamepad callbacks carry a port to tell pads
 * apart.
 */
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
}
