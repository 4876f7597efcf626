/*
 * Routes touches on the game view. Events from a mouse tool (type 3) become wheel, move or button
 * events through the adapter's mouseCallback. Every other event goes to
 * GameCommands.dispatchTouchEvent and, on touch-down, may be reported as point 6167 at a throttled
 * rate. The adapter's mouseButtons map, keyed by down time, ties each release to the button that
 * started it. Both branches return true, so the view always treats the event as handled.
 */
package app.game.connection;

import android.view.MotionEvent;
import android.view.View;

import com.obrevo.protocol.impl.TouchReportImpl;
import com.obrevo.utils.prototol.WLCGProtocolService;

import app.game.session.GameCommands;
import game.protocol.GameLifeCore;

public final class TouchListener implements View.OnTouchListener {
    public final GameAdapter context;

    public TouchListener(GameAdapter context) {
        this.context = context;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getToolType(0) == 3) {
            int action = ev.getAction();
            if (action == 8) {
                float scrollY = ev.getAxisValue(9);
                // A positive vertical-scroll value (axis 9) sends code 8197, and a zero or
                // negative one sends 8198.
                int axisCode = scrollY > 0.0f ? 8197 : 8198;
                this.context.mouseCallback.saveMouseData("WLCGAdapter", ev);
                this.context.mouseCallback.sendMouseEvent(8, axisCode);
            } else if (action == 2 || action == 7) {
                this.context.mouseCallback.saveMouseData("WLCGAdapter", ev);
                this.context.mouseCallback.sendMouseEvent(2, 8193);
            } else {
                int state = ev.getButtonState();
                int btnCode = -1;
                // State 8 reuses the code of state 2, and state 128 reuses that of state 4. Any
                // other state, including several buttons held at once, leaves -1.
                if (state == 1) {
                    btnCode = 8194;
                } else if (state == 2) {
                    btnCode = 8195;
                } else if (state == 4) {
                    btnCode = 8196;
                } else if (state == 8) {
                    btnCode = 8195;
                } else if (state == 128) {
                    btnCode = 8196;
                }
                // On release or cancel the button state usually no longer names the button, so the
                // code stored at press time under the same down time is taken out and used. Other
                // actions store the current code, even -1, and a stored -1 then suppresses the
                // matching release.
                if (action == 1 || action == 3) {
                    Integer cached = this.context.mouseButtons.remove(Long.valueOf(ev.getDownTime()));
                    if (cached != null) {
                        btnCode = cached.intValue();
                    }
                } else {
                    this.context.mouseButtons.put(ev.getDownTime(), btnCode);
                }
                if (btnCode != -1) {
                    this.context.mouseCallback.saveMouseData("WLCGAdapter", ev);
                    this.context.mouseCallback.sendMouseEvent(action, btnCode);
                }
            }
            return true;
        }
        GameCommands.dispatchTouchEvent(ev);
        GameLifeCore touchReport = (GameLifeCore) WLCGProtocolService.getService(GameLifeCore.class);
        if (touchReport != null) {
            TouchReportImpl impl = (TouchReportImpl) touchReport;
            boolean shouldReport = false;
            if (ev.getActionMasked() == 0) {
                long now = System.currentTimeMillis();
                // Touch-down reports are throttled; the interval (seconds) grows
                // Fibonacci-like and is capped at 1800.
                impl.pointerCount = impl.downCount + impl.phase;
                // With downCount 2 and phase 3 the wait is 5 s. After a report they become 3 and
                // 5, so the next wait is 8 s. Once the sum reaches 1800 the pair stops advancing,
                // and every later report needs 1800 s.
                if (impl.pointerCount >= 1800) {
                    impl.pointerCount = 1800;
                }
                if (now - impl.lastTouchTime >= impl.pointerCount * 1000) {
                    if (impl.pointerCount < 1800) {
                        impl.downCount = impl.phase;
                        impl.phase = impl.pointerCount;
                    }
                    impl.lastTouchTime = now;
                    shouldReport = true;
                }
            }
            if (shouldReport) {
                this.context.reportPoint(6167, "touch down:" + ev.toString());
            }
        }
        return true;
    }
}
