/*
 * On the GL thread, onSurfaceCreated makes an external OES texture, a SurfaceTexture over it and a
 * Surface for the decoder to draw into. It then compiles the program and hands that Surface to
 * onGLSurfaceListener through WLCGConfigUtils.post. On each frame, drawFrame latches the newest
 * image if one is flagged, binds the quad, and sets the texture matrix and the sampler unit. The
 * base class's onDrawFrame then draws the quad.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.obrevo.utils.WLCGConfigUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.decoder2.DecodeListener;

/**
 * Draws the decoder's output as it is: MediaCodec renders into surface, whose frames reach an
 * external OES texture that is drawn on the full-screen quad.
 */
public final class MediaCodecRenderer extends GlRendererBase {

    public static final String VERTEX = "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTextureMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n" +
            "}";
    /**
     * An external OES sampler needs this extension directive to compile.
     */
    public static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}";

    public int textureId;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public int program;
    /**
     * Strip order is bottom-left, bottom-right, top-left, top-right. The texture coordinates
     * follow the same corners, with (0,0) at the bottom left.
     */
    public final FloatBuffer vertexBuffer = floatBuffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    public final FloatBuffer texCoordBuffer = floatBuffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
    public final float[] textureMatrix = new float[16];

    public MediaCodecRenderer(DecodeListener host) {
        super(host);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        // With this renderer as the listener, each decoded frame sets frameAvailable through the
        // base class.
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        program = createProgram(VERTEX, FRAGMENT);
        // The surface is handed off through WLCGConfigUtils.post rather than in the GL callback.
        // The listener is read when the posted task runs and skipped if it is null.
        WLCGConfigUtils.post(() -> {
            RenderCallback listener = onGLSurfaceListener;
            if (listener != null) {
                listener.onGLSurfaceCreate(surface);
            }
        });
    }

    @Override
    public void drawFrame() {
        synchronized (frameLock) {
            if (frameAvailable) {
                // updateTexImage needs the GL context, so it runs only here on the GL thread.
                // Clearing the flag inside the lock means a frame arriving just after sets it
                // again for the next draw.
                surfaceTexture.updateTexImage();
                frameAvailable = false;
            }
        }
        GLES20.glUseProgram(program);
        bindQuad(program, vertexBuffer, texCoordBuffer);
        // The matrix is read after updateTexImage, so it matches the image just latched.
        surfaceTexture.getTransformMatrix(textureMatrix);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTextureMatrix"), 1, false, textureMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // The sampler uses unit 0 to match the glActiveTexture(GL_TEXTURE0) call above it.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
    }
}
