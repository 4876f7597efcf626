/*
 * Layout listener that keeps a SurfaceView sized to the view it observes: when the observed view's
 * bounds change size, the new width and height are written into the SurfaceView's layout params.
 */
package app.monitor;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

public class SurfaceResizeListener implements View.OnLayoutChangeListener {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("GameContainer");
    public final SurfaceView surfaceView;

    public SurfaceResizeListener(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        WLLog.d(TAG, "create");
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (surfaceView != null) {
            int surfaceWidth = right - left;
            int surfaceHeight = bottom - top;
            int olWidth = oldRight - oldLeft;
            int oldHeight = oldBottom - oldTop;

            // Only a size change triggers a resize; a pure move, such as left and right both
            // shifting by 10, keeps width and height equal and is ignored. requestLayout is needed
            // because editing layout params in place does not schedule a layout pass.
            if (surfaceWidth != olWidth || surfaceHeight != oldHeight) {
                WLLog.d(TAG, "will reset surfaceview size "
                        + " width=" + surfaceWidth + " height=" + surfaceHeight
                        + " olWidth=" + olWidth + " oldHeight=" + oldHeight);
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.width = surfaceWidth;
                layoutParams.height = surfaceHeight;
                surfaceView.requestLayout();
            }
        }
    }
}
