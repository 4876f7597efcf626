/*
 * Has one method per kind of message, so an implementer routes each kind to its own handler;
 * gamepad events carry a device id, while virtual pads come with an index, a name and info.
 */
package com.obrevo.solid.callback;

/** What the WeChat mini program sends to the session: touches, virtual gamepads and the QR code to show. */
public interface IWechatMsgCallback {
    void onWechatTouch(int actionType, int x, int y);

    void onWechatVirtualConnect(int index, String name, String info);

    void onWechatVirtualDisConnect(int index, String name, String info);

    void onWechatGamePadAxisEvent(int deviceId, int eventType, int firstValue, int secondValue);

    void onWechatGamePadOnkKey(int deviceId, int keyCode, int action);

    void onShowQrCode(String qrData);
}
