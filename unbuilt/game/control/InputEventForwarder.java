/*
 * Bridges input from the session's listeners to the streaming layer. Mouse data and mouse codes go
 * to the session's GamePadUtils, which may be absent; mouse, keyboard, remote and gamepad
 * callbacks pass their arguments unchanged to WLinkConfig's static methods; and messages go out
 * through the start service singleton.
 */
package game.control;

import android.view.MotionEvent;

import com.obrevo.gamepad.GamePadUtils;
import com.obrevo.gamepad.IKeyCodeCallback;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.mouse.MouseUtilCallback;
import com.obrevo.service.WLCGStartService;

import game.video.InputListener;

/**
 * 输入事件转发：
 *
 * <ul>
 *   <li>鼠标数据：交给 {@link GamePadUtils#SaveMouseData} / {@link GamePadUtils#SendMouseEvent}；</li>
 *   <li>鼠标、键盘、手柄与遥控器事件：直接交给 {@link WLinkConfig}；</li>
 *   <li>{@link #sendMessage}：通过 {@link WLCGStartService} 发送 6998 消息。</li>
 * </ul>
 */
public final class InputEventForwarder implements MouseUtilCallback, InputListener, IKeyCodeCallback {
    public final int mode;
    public final GameSession client;

    public InputEventForwarder(GameSession client, int mode) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public void saveMouseData(String tag, MotionEvent event) {
        // The utils are read from the session on each call, so events arriving while none are set
        // are dropped silently.
        GamePadUtils utils = client.gamePadUtils;
        if (utils != null) {
            utils.SaveMouseData(tag, event);
        }
    }

    @Override
    public void sendMouseEvent(int action, int button) {
        // Same null rule as saveMouseData, so a save and the matching send are dropped together
        // when the utils are missing.
        GamePadUtils utils = client.gamePadUtils;
        if (utils != null) {
            utils.SendMouseEvent(action, button);
        }
    }

    @Override
    public void onMouseEvent(int action, int button, float x, float y, float scrollX, float scrollY) {
        // Arguments pass through unchanged; no coordinate or code conversion happens on this path.
        WLinkConfig.onMouseEvent(action, button, x, y, scrollX, scrollY);
    }

    @Override
    public void onKeyBoardEvent(int keyCode, int keyDown) {
        WLinkConfig.onKeyBoardEvent(keyCode, keyDown);
    }

    @Override
    public void onRemoteControllButton(int deviceId, int buttonMask) {
        WLinkConfig.onRemoteControllButton(deviceId, buttonMask);
    }

    @Override
    public void onGamePadAxis(int deviceId, int axis, int value, int extra) {
        WLinkConfig.onGamePadAxis(deviceId, axis, value, extra);
    }

    @Override
    public void onGamePadButton(int deviceId, int buttonIndex, int action) {
        WLinkConfig.onGamePadButton(deviceId, buttonIndex, action);
    }

    public void sendMessage(String payload) {
        // Mode 1 and every other mode send the payload as cloud message 6998.
        switch (this.mode) {
            case 1:
                WLCGStartService.getInstance().sendCloudMessage(6998, payload);
                return;
            default:
                WLCGStartService.getInstance().sendCloudMessage(6998, payload);
                return;
        }
    }
}
