/*
 * Turns events on the game view into remote input. Mouse events (Android tool type 3,
 * TOOL_TYPE_MOUSE) become action and code pairs sent through the session's input forwarder, with
 * button codes remembered per press in the session's mouseButtonMap. Every other event is injected
 * as a custom touch and, on touch down, may be logged as event 6167 at a growing interval kept in
 * the TouchRateLimiter fields. Every event returns true, so it is consumed here.
 */
package game.control;

import android.view.MotionEvent;
import android.view.View;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.utils.prototol.WLCGProtocolService;

import app.zennorio.control.TouchRateLimiter;
import service.GamePadService;

/**
 * 游戏区域 {@link View.OnTouchListener}：分发鼠标 / 触摸两条路径。
 *
 * <p>鼠标：滚轮、移动和按键事件分别换成按键码后交给输入转发器；
 * 按键按下时按 downTime 记下按键码，抬起或取消时取回。
 *
 * <p>触摸：先调 {@link WLinkConfig#onCustomTouchEvent} 注入，
 * 再经 {@link TouchRateLimiter} 节流，通过时上报 6167。
 */
public final class GameTouchListener implements View.OnTouchListener {
    public final GameSession client;

    public GameTouchListener(GameSession client) {
        this.client = client;
    }

    public boolean onTouch(View v, MotionEvent event) {
        int toolType = event.getToolType(0);
        if (toolType == 3) {
            int code;
            int action = event.getAction();
            if (action == 8) {
                // Scroll direction comes from the vertical scroll axis; a value of exactly zero
                // counts as the negative direction and sends 8198.
                if (event.getAxisValue(9) > 0.0f) {
                    code = 8197;
                } else {
                    code = 8198;
                }
                client.inputForwarder.saveMouseData("WLCGAdapter", event);
                client.inputForwarder.sendMouseEvent(8, code);
            } else if (action == 2 || action == 7) {
                client.inputForwarder.saveMouseData("WLCGAdapter", event);
                client.inputForwarder.sendMouseEvent(2, 8193);
            } else {
                int mouseBtn = -1;
                // Only exact single-bit states map; a state with two buttons held, such as 3,
                // matches no case and leaves -1.
                switch (event.getButtonState()) {
                    case 1: mouseBtn = 8194; break;
                    case 2: mouseBtn = 8195; break;
                    case 4: mouseBtn = 8196; break;
                    case 128: mouseBtn = 8196; break;
                    case 8: mouseBtn = 8195; break;
                    default: break;
                }
                // Android drops the released button from the button state on release, so the code
                // saved at press time under the same downTime is used instead.
                if (action == 1 || action == 3) {
                    Integer saved = client.mouseButtonMap.remove(event.getDownTime());
                    if (saved != null) {
                        mouseBtn = saved;
                    }
                } else {
                    // Every other action reaching this branch stores its code, -1 included; a
                    // stored -1 also suppresses sending on the later release.
                    client.mouseButtonMap.put(event.getDownTime(), mouseBtn);
                }
                if (mouseBtn != -1) {
                    client.inputForwarder.saveMouseData("WLCGAdapter", event);
                    client.inputForwarder.sendMouseEvent(action, mouseBtn);
                }
            }
            return true;
        }
        // Non-mouse events are always injected, whether or not the rate limit below lets the 6167
        // log through; only masked action 0 (ACTION_DOWN) can trigger that log.
        WLinkConfig.onCustomTouchEvent(event);
        GamePadService svc = (GamePadService) WLCGProtocolService.getService(GamePadService.class);
        if (svc != null) {
            TouchRateLimiter limiter = (TouchRateLimiter) svc;
            boolean doSend = false;
            if (event.getActionMasked() == 0) {
                // 上报间隔按前两次间隔之和递增，最长 1800 秒
                long now = System.currentTimeMillis();
                // The wait grows like a Fibonacci sequence: with currWait 3 and prevWait 2 the
                // wait is 5 seconds, and if at least 5000 ms have passed since the last logged
                // down, prevWait becomes 3 and currWait 5, so the next wait is 8.
                limiter.waitSeconds = limiter.currWait + limiter.prevWait;
                if (limiter.waitSeconds >= 1800) {
                    limiter.waitSeconds = 1800;
                }
                if (now - limiter.lastTouchTime >= limiter.waitSeconds * 1000) {
                    // Once the cap is hit, currWait and prevWait stop changing, so every later
                    // wait stays 1800 seconds.
                    if (limiter.waitSeconds < 1800) {
                        limiter.prevWait = limiter.currWait;
                        limiter.currWait = limiter.waitSeconds;
                    }
                    limiter.lastTouchTime = now;
                    doSend = true;
                }
            }
            if (doSend) {
                client.logEvent(6167, "touch down:" + event.toString());
            }
        }
        return true;
    }
}
