/*
 * Receives virtual gamepad messages from the WeChat bridge and relays them to the session. Each
 * event goes to the session's outer callback when one is set, and is injected into WLinkConfig
 * only while the socket server is local and the lifecycle observer reports the resume state.
 * Button presses are tracked per device in pressedButtons and the last touch pointer in
 * activePointerIndex, so a disconnect can release what is still held. Touch points are rescaled to
 * view coordinates and sent on the game channel as info 6451 whenever that channel and the touch
 * state exist.
 */
package game.control;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.protocol.impl.GameActivityLifecycleObserver;
import com.obrevo.solid.callback.IWechatMsgCallback;
import com.eldanex.bridge.listener.IWeChatFunCallback;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信虚拟手柄消息回调：
 * <ul>
 *   <li>{@link #onShowQrCode}：把虚拟二维码转交给外层 callback；</li>
 *   <li>{@link #onWechatGamePadAxisEvent} / {@link #onWechatGamePadOnkKey}：
 *       转发给外层，并在本地 WebSocket 服务且界面处于 resume 状态时注入；</li>
 *   <li>{@link #onWechatTouch}：把触点转换到画面坐标系并下发；</li>
 *   <li>{@link #onWechatVirtualConnect} / {@link #onWechatVirtualDisConnect}：
 *       虚拟手柄连接状态变化，并在断开时释放仍按下的按键、摇杆和触点。</li>
 * </ul>
 */
public final class WechatMsgHandler implements IWechatMsgCallback {
    public final GameSession client;

    public WechatMsgHandler(GameSession client) {
        this.client = client;
    }

    @Override
    public void onShowQrCode(String qrcode) {
        if (client.callback != null) {
            client.callback.onWechatVirtualQrData(qrcode);
        }
    }

    @Override
    public void onWechatGamePadAxisEvent(int deviceId, int axis, int value, int button) {
        if (client.callback != null) {
            client.callback.onVirtualGamePadAxisEvent(deviceId, axis, value, button);
        }
        // Injection needs all three conditions; otherwise the event only reaches the outer
        // callback.
        if (client.socketServer.isLocalWebSocketServer()
                && client.lifecycleObserver != null
                && client.lifecycleObserver.isOnResumeState()) {
            WLinkConfig.onGamePadAxis(deviceId, axis, value, button);
        }
    }

    @Override
    public void onWechatGamePadOnkKey(int deviceId, int key, int type) {
        if (client.callback != null) {
            client.callback.onVirtualGamePadOnkKey(deviceId, key, type);
        }
        if (client.socketServer.isLocalWebSocketServer()
                && client.lifecycleObserver != null
                && client.lifecycleObserver.isOnResumeState()) {
            // The queue for each device is created on first use; its iterator supports removal,
            // which the disconnect path relies on.
            Queue<Integer> pressed = client.pressedButtons.get(deviceId);
            if (pressed == null) {
                pressed = new ConcurrentLinkedQueue<>();
                client.pressedButtons.put(deviceId, pressed);
            }
            // Type 0 is treated as a press and recorded once even if repeated; any other type
            // counts as a release and removes the key, so a release for an unknown key does
            // nothing.
            if (type == 0) {
                if (!pressed.contains(key)) {
                    pressed.add(key);
                }
            } else {
                pressed.remove(key);
            }
            WLinkConfig.onGamePadButton(deviceId, key, type);
        }
    }

    @Override
    public void onWechatTouch(int action, int x, int y) {
        // Without a game channel or touch state the touch is dropped entirely, neither sent nor
        // injected.
        if (client.gameChannel == null || client.touchState == null) {
            return;
        }
        JSONObject touchInfo = new JSONObject();
        try {
            PointF scale = client.touchState.position;
            touchInfo.put("type", action);
            int scaledX;
            int scaledY;
            // With screen adaptation the point is scaled by the game ratios and centred: a
            // 1920-wide view with a 1600-wide game gives offsetX 160, and with width ratio 1.25 an
            // x of 100 becomes 125 + 160 = 285.
            if (client.config.isGameScreenAdaptation() && client.adaptation != null) {
                int offsetX = (client.gameView.getWidth() - client.adaptation.getGameAdaptation_width()) / 2;
                int offsetY = (client.gameView.getHeight() - client.adaptation.getGameAdaptation_height()) / 2;
                scaledX = ((int) (client.adaptation.getGameWidthRatio() * x)) + offsetX;
                scaledY = ((int) (client.adaptation.getGameHeightRatio() * y)) + offsetY;
            } else {
                // Without adaptation the point is only scaled by the touch state's position
                // factors, with no offset; the int cast truncates toward zero.
                scaledX = (int) (x * scale.x);
                scaledY = (int) (y * scale.y);
            }
            touchInfo.put("x", scaledX);
            touchInfo.put("y", scaledY);
            if (client.socketServer.isLocalWebSocketServer()
                    && client.lifecycleObserver != null
                    && client.lifecycleObserver.isOnResumeState()) {
                // The injected event uses the scaled point and the raw action value, with the
                // current uptime as both down time and event time.
                MotionEvent ev = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        action,
                        scaledX,
                        scaledY,
                        0
                );
                WLinkConfig.onCustomTouchEvent(ev);
                // For the plain action values 0, 1 and 7 handled here the action index is 0, so
                // activePointerIndex holds 0 after action 0 or 7 and -1 after action 1.
                int pointerIndex = ev.getActionIndex();
                switch (action) {
                    case 7:
                        client.activePointerIndex = pointerIndex;
                        break;
                    case 1:
                        client.activePointerIndex = -1;
                        break;
                    case 0:
                        client.activePointerIndex = pointerIndex;
                        break;
                }
            }
        } catch (JSONException ignored) {
        }
        // The info is sent whether or not injection happened, and also if building the JSON failed
        // partway, in which case it carries only the fields already set.
        client.gameChannel.startGameInfo(6451, touchInfo.toString());
    }

    @Override
    public void onWechatVirtualConnect(int deviceId, String name, String devicename) {
        if (client.callback != null) {
            client.callback.onVirtualConnect(deviceId, name, devicename);
        }
        client.onVirtualConnected();
    }

    @Override
    public void onWechatVirtualDisConnect(int deviceId, String name, String devicename) {
        if (client.callback != null) {
            client.callback.onVirtualDisConnect(deviceId, name, devicename);
        }
        if (client.socketServer.isLocalWebSocketServer()
                && client.lifecycleObserver != null
                && client.lifecycleObserver.isOnResumeState()) {
            // Each key still pressed is released with type 1 and removed, leaving the device's
            // queue empty.
            Queue<Integer> pressed = client.pressedButtons.get(deviceId);
            if (pressed != null) {
                Iterator<Integer> it = pressed.iterator();
                while (it.hasNext()) {
                    int key = it.next();
                    WLinkConfig.onGamePadButton(deviceId, key, 1);
                    it.remove();
                }
            }
            // Four axis codes are each set to 0 so no axis value from this pad remains held.
            WLinkConfig.onGamePadAxis(deviceId, 8199, 0, 0);
            WLinkConfig.onGamePadAxis(deviceId, 8200, 0, 0);
            WLinkConfig.onGamePadAxis(deviceId, 8201, 0, 0);
            WLinkConfig.onGamePadAxis(deviceId, 8208, 0, 0);
            // The pad type is read from the gamepad table at deviceId, so deviceId must be a valid
            // index there.
            WLinkConfig.UpdateGamePadConnectState(
                    deviceId,
                    false,
                    WLCGGamePadUtility.m_GamePads[deviceId].getPadType()
            );
            // A synthetic event with action 1 at (0, 0) closes the last touch if one is still
            // open.
            if (client.activePointerIndex != -1) {
                WLinkConfig.onCustomTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        1,
                        0.0f,
                        0.0f,
                        0
                ));
            }
        }
    }
}
