package app.render;

import android.view.Surface;

/**
 * Receives the Surface that a GL renderer creates for the decoder to draw into.
 */
public interface RenderCallback {
    void onGLSurfaceCreate(Surface surface);
}
