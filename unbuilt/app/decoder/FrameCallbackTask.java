/*
 * Performs one Choreographer action chosen by kind, on whichever looper thread runs it. Kinds 0
 * and 2 unregister the decoder's frame callback; kind 2 logs an exception instead of throwing it.
 * Kind 1 removes and then re-posts, so only one registration stays pending, and kind 3 just posts.
 */
package app.decoder;

import android.view.Choreographer;

import com.obrevo.utils.log.WLLog;

public final class FrameCallbackTask implements Runnable {
    public final int kind;
    public final Object payload;

    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
       switch (kind) {
           case 0:
               Choreographer.getInstance().removeFrameCallback((BaseVideoDecoder) payload);
               break;
           case 1:
               Choreographer.getInstance().removeFrameCallback((BaseVideoDecoder) payload);
               Choreographer.getInstance().postFrameCallback((BaseVideoDecoder) payload);
               break;
           case 2:
               try {
                   Choreographer.getInstance().removeFrameCallback((BaseVideoDecoder)payload);
               } catch (Exception e) {
                   WLLog.e(BaseVideoDecoder.logTag, "removeFrameCallback has error:", e);
               }
               break;
           case 3:
               Choreographer.getInstance().postFrameCallback((BaseVideoDecoder)payload);
               break;
           default:
               WLLog.d(CodecErrorHandler.logTag, "run: resetReportCodecErrorRunnable");
               // Any other kind expects a CodecErrorHandler payload and sets both of its reported
               // flags to true. A payload of the wrong type throws ClassCastException.
               CodecErrorHandler errorHandler = (CodecErrorHandler) payload;
               errorHandler.inputErrorReported.set(true);
               errorHandler.outputErrorReported.set(true);
               break;
       }
    }

    public FrameCallbackTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
