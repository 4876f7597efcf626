package app.render;

import com.obrevo.utils.log.WLLog;

/**
 * Work that SrsRenderer hands off its GL thread. Kind 0 passes the decoder Surface to the view's
 * listener; kind 1 sets the one-pixel sampling steps from the view's size.
 */
public final class RendererTask implements Runnable {
    public final SrsRenderer renderer;
    public final int kind;

    public RendererTask(SrsRenderer renderer, int kind) {
        this.renderer = renderer;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            RenderCallback listener = renderer.onGLSurfaceListener;
            if (listener != null) {
                listener.onGLSurfaceCreate(renderer.surface);
            }
            return;
        }
        // Float division: a view of width 0 gives Infinity rather than an exception.
        renderer.scaleX = 1.0F / renderer.view.getWidth();
        renderer.scaleY = 1.0F / renderer.view.getHeight();
        WLLog.d(renderer.logTag, "stepw:" + renderer.scaleX + "--steph:" + renderer.scaleY);
    }
}
