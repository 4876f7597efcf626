/*
 * A single-method callback. GlRendererBase calls it from onFrameAvailable after setting its flag.
 */
package app.render;

/**
 * Told by a renderer that a new frame is ready to be drawn.
 */
public interface FrameListener {
    void onRender();
}
