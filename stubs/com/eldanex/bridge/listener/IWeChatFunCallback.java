package com.eldanex.bridge.listener;

/** Stand-in for the host contract: the WeChat mini program's events for the host. */
public interface IWeChatFunCallback {
    void onGamePadSwitchMouse(boolean isMouseMode, String controlId);

    void onVirtualConnect(int deviceId, String name, String deviceName);

    void onVirtualDisConnect(int deviceId, String name, String deviceName);

    void onVirtualGamePadAxisEvent(int deviceId, int eventType, int firstValue, int secondValue);

    void onVirtualGamePadOnkKey(int deviceId, int keyCode, int action);

    void onWechatVirtualQrData(String qrData);
}
