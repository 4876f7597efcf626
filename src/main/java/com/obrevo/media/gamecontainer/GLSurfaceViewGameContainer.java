/*
 * Wraps a WLGameSurfaceView as a GameContainer. The surface arrives through the onGLSurfaceCreate
 * render callback, which stores it and reports created and then changed to the container Callback.
 * That render callback is registered only in setCallback, so setCallback must be called before the
 * surface is reported. A one-shot layout listener records the view size, and updateServerVideoSize
 * uses it to recompute the touch scale. release frees the surface and drops the view.
 */
package com.obrevo.media.gamecontainer;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;

import app.render.RenderCallback;
import com.obrevo.media.render.WLGameSurfaceView;
import com.obrevo.utils.log.WLLog;

/**
 * 游戏容器，承载surface
 */
public class GLSurfaceViewGameContainer extends GameContainer implements RenderCallback {

    public WLGameSurfaceView mWLGameSurfaceView;
    public Surface mSurface;

    public GLSurfaceViewGameContainer(WLGameSurfaceView surfaceView) {
        super();
        this.mWLGameSurfaceView = surfaceView;
        this.mWLGameSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public View getView() {
        return mWLGameSurfaceView;
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public void onResume() {
        mWLGameSurfaceView.onResume();
    }

    @Override
    public void onPause() {
        mWLGameSurfaceView.onPause();
    }

    @Override
    public void release() {
        WLLog.d(TAG, "release");
        if (mSurface != null) {
            try {
                mSurface.release();
                WLLog.d(TAG, "release success");
            } catch (Exception e) {
                Log.e(TAG, "release has error:", e);
            }
        }
        mSurface = null;
        GLSurfaceView surfaceView = mWLGameSurfaceView;
        if (surfaceView != null) {
            surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            // Afterwards getView returns null, so touch mapping and setVideoScreenMode return
            // early.
            mWLGameSurfaceView = null;
        }
    }

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
        if (mWLGameSurfaceView != null) {
            mWLGameSurfaceView.setOnGLSurfaceCreateListener(this);
        }
    }

    @Override
    public void onGLSurfaceCreate(Surface surface) {
        mSurface = surface;
        if (mCallback != null) {
            mCallback.onZennoRioContainerCreated();
            mCallback.onZennoRioContainerChanged(surface);
        }
    }

    @Override
    public boolean updateServerVideoSize(int width, int height) {
        // Before the first layout viewWidth and viewHeight are 0, which gives a zero scale here.
        // getTouchPoint recomputes the scale from the live view size on every call anyway.
        boolean changed = super.updateServerVideoSize(width, height);
        if (changed) {
            initTouchScale(viewWidth, viewHeight);
        }
        return changed;
    }

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mWLGameSurfaceView == null) {
                return;
            }
            viewWidth = mWLGameSurfaceView.getWidth();
            viewHeight = mWLGameSurfaceView.getHeight();
            // The listener removes itself after the first layout, so later resizes do not update
            // viewWidth or viewHeight.
            mWLGameSurfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
}
