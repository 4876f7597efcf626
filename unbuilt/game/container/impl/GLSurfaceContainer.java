/*
 * Game container backed by a WLGameSurfaceView that tracks the GL surface handed over by the
 * view's creation callback. The constructor registers a layout watcher that records the view size
 * once. setEventListener registers this object as the view's surface-create listener, which is
 * what lets onGLSurfaceCreate be called. Each new surface replaces the stored one, the listener is
 * told when an older one was still held, and a CapabilityTask for the new surface is posted.
 * onPause and destroy both notify the listener and drop the surface, but only destroy releases it
 * and detaches from the view.
 */
package game.container.impl;

import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.obrevo.media.entity.GameContainerDestroyHappenType;
import com.obrevo.media.render.WLGameSurfaceView;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.log.WLLog;

import gamepad.input.CapabilityTask;

import app.decoder2.VideoUtil;
import app.render.RenderCallback;

public final class GLSurfaceContainer extends BaseGameContainer implements RenderCallback {

    public WLGameSurfaceView glView;
    public boolean resumed = false;
    public Surface surface;

    public GLSurfaceContainer(WLGameSurfaceView glView) {
        this.glView = glView;
        // layoutListener is a field initializer, so it is already set when the constructor body
        // runs even though it is declared below.
        glView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    public final GlobalLayoutWatcher layoutListener = new GlobalLayoutWatcher(0, this);

    @Override
    public void onResume() {
        WLLog.d(logTag,"onResume");
        this.resumed = true;
        this.glView.onResume();
    }

    @Override
    public void setEventListener(VideoUtil listener) {
        this.eventListener = listener;
        if(this.glView != null) {
            this.glView.setOnGLSurfaceCreateListener(this);
        }
    }

    @Override
    public boolean setVideoSize(int videoWidth, int videoHeight) {
        // Scale uses the viewWidth and viewHeight recorded by the layout watcher; before the first
        // layout they are 0, which gives a scale of (0, 0).
        boolean changed = this.videoWidth != videoWidth || this.videoHeight != videoHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        if (changed) {
            this.updateScale(this.viewWidth, this.viewHeight);
        }
        return changed;
    }

    @Override
    public void onPause() {
        WLLog.d(logTag,"onPause");
        this.resumed = false;
        this.glView.onPause();
        VideoUtil listener = this.eventListener;
        if (listener != null) {
            listener.onContainerDestroyed(GameContainerDestroyHappenType.onPause);
        }
        // The surface is dropped but not released, so the next onGLSurfaceCreate treats its
        // surface as a first one and posts without delay.
        this.surface = null;
    }

    @Override
    public void destroy() {
        WLLog.d(logTag,"destroy");
        if (this.surface != null) {
            try {
                this.surface.release();
                WLLog.d(logTag, "release success");
            } catch (Exception e) {
                Log.e(logTag, "release has error:", e);
            }
        }
        VideoUtil listener = this.eventListener;
        if (listener != null) {
            listener.onContainerDestroyed(GameContainerDestroyHappenType.onDestroy);
        }
        this.eventListener = null;
        this.surface = null;
        if (this.glView != null) {
            this.glView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this.layoutListener);
            this.glView = null;
        }

    }

    @Override
    public View getView() {
        return this.glView;
    }

    @Override
    public void onGLSurfaceCreate(Surface surface) {
        WLLog.d(logTag,"onGLSurfaceCreate "+resumed);
        // Replacing a held surface delays the task by 100 ms; a first surface posts immediately.
        long delay = 0;
        if (this.surface != null) {
            delay = 100;
        }
        Surface lateSurface = this.surface;
        this.surface = surface;

        if(lateSurface != null){
            WLLog.d(logTag,"when onGLSurfaceCreate found mSurface is not null !!!!!!");
            VideoUtil listener = this.eventListener;
            if (listener != null) {
                listener.onContainerDestroyed(GameContainerDestroyHappenType.releaseLastSurface);
            }
        }
        WLCGConfigUtils.postDelay(new CapabilityTask(this, surface, 4), delay);
    }
}
