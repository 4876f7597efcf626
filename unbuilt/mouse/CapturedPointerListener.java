/*
 * Adapts Android's captured-pointer callback: each captured MotionEvent goes, with the view and
 * the stored utils instance, to handleFrameTouch, whose boolean tells Android whether the event
 * was consumed.
 */
package mouse;

import android.view.MotionEvent;
import android.view.View;

import com.obrevo.mouse.WellLinkMouseUtils;

public final class CapturedPointerListener implements View.OnCapturedPointerListener {
    public final WellLinkMouseUtils mouseUtils;

    public CapturedPointerListener(WellLinkMouseUtils mouseUtils) {
        this.mouseUtils = mouseUtils;
    }

    @Override
    public final boolean onCapturedPointer(View view, MotionEvent event) {
        return WellLinkMouseUtils.handleFrameTouch(this.mouseUtils, view, event);
    }
}
