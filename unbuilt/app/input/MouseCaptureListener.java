/*
 * Receives captured-pointer events from a view and hands each event and its view to a static
 * helper on WellLinkMouseUtils, together with the instance stored at construction.
 */
package app.input;

import android.view.MotionEvent;
import android.view.View;

import com.obrevo.mouse.WellLinkMouseUtils;

public final class MouseCaptureListener implements View.OnCapturedPointerListener {
    private final WellLinkMouseUtils mouseUtils;

    public MouseCaptureListener(WellLinkMouseUtils wellLinkMouseUtils) {
        this.mouseUtils = wellLinkMouseUtils;
    }

    @Override // android.view.View.OnCapturedPointerListener
    public final boolean onCapturedPointer(View view, MotionEvent event) {
        WellLinkMouseUtils.setFrameLayout$lambda_0(this.mouseUtils, view, event);
        // Returning true marks every captured pointer event as consumed.
        return true;
    }
}
