/*
 * Watches a container's layout and, when its size changes, notifies the game adapter and posts the
 * new width and height to a main-looper handler after a delay. A further change within the delay
 * replaces the queued message, so only the latest size reaches the handler. detach unregisters the
 * listener and drops the container, so a later attach does nothing.
 */
package game.display;

import android.graphics.Point;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import app.msg.DeviceUtils;
import gamepadcore.GameAdapter;

public final class ResolutionResetListener implements View.OnLayoutChangeListener {
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildWLCGLogTAG("ResetGameResolutionLCL");
    public View container;
    public boolean listening = false;
    /**
     * Starts at (0,0), so a first layout measuring 0x0 counts as unchanged and posts nothing.
     */
    public final Point lastSize = new Point();
    public final DeviceUtils.MessageDispatchHandler handler = new DeviceUtils.MessageDispatchHandler(this, Looper.getMainLooper(), 8);

    public ResolutionResetListener(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Sizes come from the new and old bounds; the old ones are only logged.
        int width = right - left;
        int height = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        // Only the size is compared: a move from left 0/right 100 to left 10/right 110 keeps width
        // 100 and is ignored.
        if (new Point(width, height).equals(this.lastSize)) {
            WLLog.d(LOG_TAG, "the same resolution");
            return;
        }
        this.lastSize.set(width, height);
        WLLog.debug_d(LOG_TAG, "decoreView size  width=" + width + " height=" + height + " olWidth=" + oldWidth + " oldHeight=" + oldHeight);
        GameAdapter gameAdapter = WLCGStartService.getInstance().gameAdapter;
        // With no adapter the notice is skipped, but the delayed size message is still posted.
        if (gameAdapter != null) {
            gameAdapter.notifyLayoutChange("containerLayoutChange");
        }
        // Replace any pending size message and post the new size after 500 ms.
        this.handler.removeMessages(546);
        Message message = this.handler.obtainMessage(546);
        // Width and height travel in arg1 and arg2, so no object payload is needed.
        message.arg1 = width;
        message.arg2 = height;
        this.handler.sendMessageDelayed(message, 500L);
    }

    /**
     * Does nothing if never attached, already detached or the container is gone; clearing
     * container makes the detach final.
     */
    public final void detach() {
        View view;
        if (!this.listening || (view = this.container) == null) {
            return;
        }
        view.removeOnLayoutChangeListener(this);
        this.listening = false;
        this.container = null;
    }

    /**
     * Sets listening only when a container exists, and detach checks that flag before it
     * unregisters.
     */
    public final void attach() {
        View view = this.container;
        if (view != null) {
            view.addOnLayoutChangeListener(this);
            this.listening = true;
        }
    }
}
