/*
 * Forwards every captured pointer event, with its view, to a static handler on the held mouse
 * utilities object, and returns whether that handler consumed the event.
 */
package app.mouse;

import android.view.MotionEvent;
import android.view.View;

import com.obrevo.mouse.WellLinkMouseUtils;

public final class CapturedPointerListener implements View.OnCapturedPointerListener {
    public final WellLinkMouseUtils mouseUtils;

    public CapturedPointerListener(WellLinkMouseUtils mouseUtils) {
        this.mouseUtils = mouseUtils;
    }

    @Override
    public boolean onCapturedPointer(View view, MotionEvent motionEvent) {
        return WellLinkMouseUtils.onFrameMotion(this.mouseUtils, view, motionEvent);
    }
}
