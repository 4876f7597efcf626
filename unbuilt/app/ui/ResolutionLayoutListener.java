/*
 * Watches a view's layout and, when its size differs from the last one seen, posts the new width
 * and height to a main-looper ResizeHandler after 500 ms. Any pending message is dropped first, so
 * only the final size of a quick burst of changes is delivered.
 */
package app.ui;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import mediacodec.ResizeHandler;

public final class ResolutionLayoutListener implements View.OnLayoutChangeListener {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("ResetGameResolutionLCL");
    public View decorView;
    public boolean initialized = false;
    public final Point lastSize = new Point();
    public final ResizeHandler resizeHandler = new ResizeHandler(this, Looper.getMainLooper(), 5);

    public ResolutionLayoutListener(ViewGroup viewGroup) {
        this.decorView = viewGroup;
    }

    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        // lastSize starts at 0x0, so a first layout of zero size is treated as unchanged and posts
        // nothing.
        if (new Point(width, height).equals(this.lastSize)) {
            WLLog.d(logTag, "the same resolution");
            return;
        }
        this.lastSize.set(width, height);
        WLLog.debug_d(logTag, "decoreView size " + " width=" + width + " height=" + height + " olWidth=" + oldWidth + " oldHeight=" + oldHeight);
        Handler handler = this.resizeHandler;
        // Debounces resizing: if the size changes to 1280x720 and then to 1920x1080 within 500 ms,
        // only 1920x1080 reaches the handler.
        handler.removeMessages(546);
        Message message = handler.obtainMessage(546);
        message.arg1 = width;
        message.arg2 = height;
        handler.sendMessageDelayed(message, 500);
    }

}
