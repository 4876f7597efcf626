/*
 * Receives WeChat virtual-controller messages for the GameAdapter it wraps and passes each one on
 * to the adapter's weChatCallback when one is set. Touch, key, axis and disconnect input is
 * injected into the local game only when the web-socket host is a local server and the lifecycle
 * observer reports the resumed state. Per-device queues in keyQueues record which keys are held,
 * and lastTouchIndex records whether a touch is down, so a disconnect can release both. Inputs
 * sent from here carry the value 4, where MouseCallbackAdapter passes 1.
 */
package app.game.connection;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obrevo.protocol.impl.GameActivityLifecycleObserver;
import com.obrevo.solid.callback.IWechatMsgCallback;
import com.eldanex.bridge.listener.IWeChatFunCallback;

import app.game.session.GameCommands;
import gamepad.input.GamePadCache;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeChatCallbackHandler implements IWechatMsgCallback {
    public final GameAdapter context;

    public WeChatCallbackHandler(GameAdapter context) {
        this.context = context;
    }

    @Override // com.obrevo.solid.callback.IWechatMsgCallback
    public void onWechatTouch(int actionType, int x, int y) {
        // Nothing happens, not even forwarding, unless both gameInfoHost and screenInfo are set.
        if (this.context.gameInfoHost != null && this.context.screenInfo != null) {
            JSONObject json = new JSONObject();
            int targetX = 0;
            int targetY = 0;
            try {
                PointF pointF = this.context.screenInfo.scale;
                json.put("type", actionType);
                // Without screen adaptation the point is scaled by screenInfo.scale, so x 100 at
                // scale 1.5 gives 150. With adaptation it is scaled by the game ratio and shifted
                // to centre the adapted area. A 1920-wide view with a 1600-wide game gives offset
                // 160, so x 100 at ratio 1.2 becomes 120 + 160 = 280. The int casts truncate
                // toward zero.
                if (!this.context.screenConfig.isGameScreenAdaptation() || this.context.adaptation == null) {
                    targetX = (int) (x * pointF.x);
                    targetY = (int) (y * pointF.y);
                } else {
                    int offsetX = (this.context.gameView.getWidth() - this.context.adaptation.getGameAdaptation_width()) / 2;
                    int offsetY = (this.context.gameView.getHeight() - this.context.adaptation.getGameAdaptation_height()) / 2;
                    targetX = ((int) (x * this.context.adaptation.getGameWidthRatio())) + offsetX;
                    targetY = ((int) (y * this.context.adaptation.getGameHeightRatio())) + offsetY;
                }
                json.put("x", targetX);
                json.put("y", targetY);
                if (this.context.webSocketHost.isLocalWebSocketServer()) {
                    GameActivityLifecycleObserver lifecycleObserver = this.context.lifecycleObserver;
                    if (lifecycleObserver != null && lifecycleObserver.isOnResumeState()) {
                        MotionEvent mod_event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), actionType, (float) targetX, (float) targetY, 0);
                        GameCommands.dispatchTouchEvent(mod_event);
                        int pointerIndex = mod_event.getActionIndex();
                        // Actions 0 and 7 mark a touch as in progress and action 1 clears it. Any
                        // other action leaves lastTouchIndex unchanged.
                        if (actionType == 0 || actionType == 7) {
                            this.context.lastTouchIndex = pointerIndex;
                        } else if (actionType == 1) {
                            this.context.lastTouchIndex = -1;
                        }
                    }
                }
            } catch (JSONException e) {
                // After a JSONException the partly filled object is still sent below, and the
                // forwarded coordinates stay 0 if the failure came before they were computed.
                e.printStackTrace();
            }
            // Sent with code 6451 whether or not the local injection ran.
            this.context.gameInfoHost.startGameInfo(6451, json.toString());
            IWeChatFunCallback weChatCallback = this.context.weChatCallback;
            if (weChatCallback != null) {
                weChatCallback.onWechatTouch(actionType, targetX, targetY);
            }
        }
    }

    @Override // com.obrevo.solid.callback.IWechatMsgCallback
    public void onWechatVirtualConnect(int index, String name, String info) {
        // index must be a valid slot in GamePadCache.gamePads, or this throws before anything is
        // forwarded. Unlike the disconnect path, this session event is sent even without a local
        // server or resumed state.
        GameCommands.sendSessionEvent(index, GamePadCache.gamePads[index].getPadType(), 4, true);
        if (this.context.weChatCallback != null) {
            this.context.weChatCallback.onVirtualConnect(index, name, info);
        }
        this.context.refreshGamePads();
    }

    @Override // com.obrevo.solid.callback.IWechatMsgCallback
    public void onWechatVirtualDisConnect(int index, String name, String info) {
        if (this.context.weChatCallback != null) {
            this.context.weChatCallback.onVirtualDisConnect(index, name, info);
        }
        if (this.context.webSocketHost.isLocalWebSocketServer()) {
            if (this.context.lifecycleObserver != null && this.context.lifecycleObserver.isOnResumeState()) {
                Queue<Integer> keyQueue = (Queue) this.context.keyQueues.get(index);
                if (keyQueue != null) {
                    // Each key still held is sent with action 1 and removed, so the game keeps no
                    // key pressed once the virtual pad is gone. Removing through the iterator is
                    // supported by the ConcurrentLinkedQueue this class creates.
                    Iterator<Integer> iterator = keyQueue.iterator();
                    while (iterator.hasNext()) {
                        int keyCode = iterator.next().intValue();
                        this.context.sendKeyEvent(index, keyCode, 1, 4);
                        iterator.remove();
                    }
                }
                // Four pad event types are sent with zero values before the session event marks
                // the pad as disconnected (false).
                this.context.dispatchPadInput(index, 8199, 0, 0, 4);
                this.context.dispatchPadInput(index, 8200, 0, 0, 4);
                this.context.dispatchPadInput(index, 8201, 0, 0, 4);
                this.context.dispatchPadInput(index, 8208, 0, 0, 4);
                GameCommands.sendSessionEvent(index, GamePadCache.gamePads[index].getPadType(), 4, false);
                // If a touch is still down, an action-1 event at (0, 0) ends it.
                if (this.context.lastTouchIndex != -1) {
                    GameCommands.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
                }
            }
        }
    }

    @Override // com.obrevo.solid.callback.IWechatMsgCallback
    public void onWechatGamePadAxisEvent(int deviceId, int eventType, int firstValue, int secondValue) {
        if (this.context.weChatCallback != null) {
            this.context.weChatCallback.onVirtualGamePadAxisEvent(deviceId, eventType, firstValue, secondValue);
        }
        if (this.context.webSocketHost.isLocalWebSocketServer()) {
            if (this.context.lifecycleObserver != null && this.context.lifecycleObserver.isOnResumeState()) {
                this.context.dispatchPadInput(deviceId, eventType, firstValue, secondValue, 4);
            }
        }
    }

    @Override // com.obrevo.solid.callback.IWechatMsgCallback
    public void onWechatGamePadOnkKey(int deviceId, int keyCode, int action) {
        if (this.context.weChatCallback != null) {
            this.context.weChatCallback.onVirtualGamePadOnkKey(deviceId, keyCode, action);
        }
        if (this.context.webSocketHost.isLocalWebSocketServer()) {
            if (this.context.lifecycleObserver != null && this.context.lifecycleObserver.isOnResumeState()) {
                Queue<Integer> keyQueue = (Queue) this.context.keyQueues.get(deviceId);
                // A device's queue is created on its first key message while injection is active.
                if (keyQueue == null) {
                    keyQueue = new ConcurrentLinkedQueue<>();
                    this.context.keyQueues.put(deviceId, keyQueue);
                }
                // Action 0 adds the key only once, so repeated presses never duplicate it. Any
                // other action removes it. The key event is sent in either case, including
                // repeated presses.
                if (action == 0) {
                    if (!keyQueue.contains(keyCode)) {
                        keyQueue.add(Integer.valueOf(keyCode));
                    }
                } else {
                    keyQueue.remove(Integer.valueOf(keyCode));
                }
                this.context.sendKeyEvent(deviceId, keyCode, action, 4);
            }
        }
    }

    @Override // com.obrevo.solid.callback.IWechatMsgCallback
    public void onShowQrCode(String qrData) {
        // QR data is only forwarded; nothing is injected locally.
        if (this.context.weChatCallback != null) {
            this.context.weChatCallback.onWechatVirtualQrData(qrData);
        }
    }
}
