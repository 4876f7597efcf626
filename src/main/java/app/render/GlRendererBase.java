/*
 * GLSurfaceView calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on its GL thread, and
 * subclasses supply onSurfaceCreated and drawFrame. onFrameAvailable may arrive on another thread.
 * It sets frameAvailable under frameLock, and drawFrame reads and clears the flag. Static helpers
 * compile and link shaders, bind the quad's two attributes and build the direct float buffers they
 * read.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.obrevo.utils.WLCGTAGUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.decoder2.DecodeListener;

/**
 * Base of the renderers that WLGameSurfaceView builds. drawFrame sets up the program, attributes
 * and uniforms; onDrawFrame then draws the full-screen quad as a four-vertex triangle strip.
 */
public abstract class GlRendererBase implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    public String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("GlRenderer");
    public final DecodeListener host;
    /**
     * Guards frameAvailable, which the SurfaceTexture callback sets and drawFrame clears.
     */
    public final Object frameLock = new Object();
    /**
     * True while a frame has arrived that the subclass's drawFrame hasn't latched yet. It is read
     * and written only under frameLock.
     */
    public boolean frameAvailable;
    public FrameListener frameListener;
    public RenderCallback onGLSurfaceListener;

    public GlRendererBase(DecodeListener host) {
        this.host = host;
    }

    public abstract void drawFrame();

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The color buffer is cleared every frame. drawFrame must leave the program, attributes
        // and uniforms set, because glDrawArrays uses whatever state is current.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawFrame();
        // Four vertices as a triangle strip form two triangles covering the quad, e.g. (-1,-1),
        // (1,-1), (-1,1), (1,1).
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            frameAvailable = true;
        }
        // The listener is read once into a local, so a field cleared after the null check can't
        // cause a null call. onRender runs outside the lock.
        FrameListener listener = frameListener;
        if (listener != null) {
            listener.onRender();
        }
    }

    /**
     * Compiles and links the two shaders. Throws with GL's info log when either step fails.
     */
    public int createProgram(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        // loadShader throws on a compile error, so linking is reached only when both shaders
        // compiled.
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            // The info log is read before glDeleteProgram, since deleting discards it.
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("link program fail:" + log);
        }
        return program;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            // The log is read before the shader is deleted, as with the program above.
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("compile shader " + type + " fail:" + log);
        }
        return shader;
    }

    /** Points the program's aPosition and aTexCoord at two-float-per-vertex buffers. */
    public static void bindQuad(int program, FloatBuffer vertices, FloatBuffer texCoords) {
        int positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        // A stride of 0 means the buffer is tightly packed with two floats per vertex, matching
        // floatBuffer's layout.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(positionLoc);
        int texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
    }

    public static FloatBuffer floatBuffer(float... values) {
        // Client-side vertex arrays must be direct and in native byte order, at four bytes per
        // float. position(0) makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
