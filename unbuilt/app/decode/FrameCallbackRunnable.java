/*
 * Runs one Choreographer frame-callback operation for a BaseVideoDecoder, chosen by action: 0 and
 * 2 remove it, 1 re-registers it, and any other value posts it. Choreographer.getInstance() is per
 * thread, so this must run on a Looper thread.
 */
package app.decode;

import android.view.Choreographer;

import com.obrevo.utils.log.WLLog;

public final class FrameCallbackRunnable implements Runnable {

    public final int action;
    public final BaseVideoDecoder owner;

    public FrameCallbackRunnable(BaseVideoDecoder baseVideoDecoder, int action) {
        this.action = action;
        this.owner = baseVideoDecoder;
    }


    @Override
    public final void run() {
        switch (action) {
            case 0:
                Choreographer.getInstance().removeFrameCallback(owner);
                break;
            case 1:
                // Removing first keeps the decoder from being registered twice for the next frame.
                Choreographer.getInstance().removeFrameCallback(owner);
                Choreographer.getInstance().postFrameCallback(owner);
                break;
            case 2:
                try {
                    Choreographer.getInstance().removeFrameCallback(owner);
                } catch (Exception e) {
                    WLLog.e(BaseVideoDecoder.TAG, "removeFrameCallback has error:", e);
                }
                break;
            default:
                Choreographer.getInstance().postFrameCallback(owner);
                break;
        }
    }
}
