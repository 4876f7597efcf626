/*
 * Routes touches on the game view. Mouse-tool events go through the session's GamePadUtils as
 * mouse button events. Every other event is sent to WLinkConfig as a custom touch and then
 * reported by the session. Both paths return true, so the view consumes every event.
 */
package app.adapter.session;

import android.view.MotionEvent;
import android.view.View;

import com.obrevo.gamepad.GamePadUtils;
import com.obrevo.mobile.WLinkConfig;

public class TouchListener implements View.OnTouchListener {
    public final GameAdapter session;

    public TouchListener(GameAdapter gameAdapter) {
        this.session = gameAdapter;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int i = 0;
        // Tool type 3 is MotionEvent.TOOL_TYPE_MOUSE. GamePadUtils is created on the first mouse
        // event, using the session's key code callback.
        if (motionEvent.getToolType(0) == 3) {
            if (this.session.gamePadUtils == null) {
                this.session.gamePadUtils = new GamePadUtils(this.session.keyCodeCallback);
            }
            this.session.gamePadUtils.SaveMouseData(GameAdapter.TAG, motionEvent);
            // Button states 1, 2 and 4 (primary, secondary, tertiary) map to codes 8194, 8195 and
            // 8196; any other state leaves 0.
            if (motionEvent.getButtonState() == 1) {
                i = 8194;
            } else if (motionEvent.getButtonState() == 2) {
                i = 8195;
            } else if (motionEvent.getButtonState() == 4) {
                i = 8196;
            }
            // On ACTION_UP (1), the code saved under the event's down time is read back and
            // removed, so the release reports the same button as the press; every other action
            // stores the current code under that down time.
            if (motionEvent.getAction() == 1) {
                i = ((Integer) this.session.keyTimestamps.get(Long.valueOf(motionEvent.getDownTime()))).intValue();
                this.session.keyTimestamps.remove(Long.valueOf(motionEvent.getDownTime()));
            } else {
                this.session.keyTimestamps.put(motionEvent.getDownTime(), Integer.valueOf(i));
            }
            this.session.gamePadUtils.SendMouseEvent(i, motionEvent.getAction());
            return true;
        }
        WLinkConfig.onCustomTouchEvent(motionEvent);
        this.session.reportTouchEvent(motionEvent);
        return true;
    }
}
