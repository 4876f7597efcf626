/*
 * Adapts a SurfaceView to GameContainer by relaying its SurfaceHolder callbacks to the container
 * Callback: created, changed with the holder's surface, and destroyed. setCallback registers the
 * holder callback, so no events arrive before it is called. The layout listener stays registered
 * and keeps viewWidth and viewHeight current, and updateServerVideoSize rescales touch from them
 * when the server size changes. release unregisters both listeners, releases the holder's surface
 * and drops the view.
 */
package com.obrevo.media.gamecontainer;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obrevo.utils.log.WLLog;

/**
 * 游戏容器，承载surface
 */
public class SurfaceViewGameContainer extends GameContainer implements SurfaceHolder.Callback {

    public SurfaceView mSurfaceView;

    /**
     * Tracks the view size on every layout; updateServerVideoSize uses it.
     */
    public SurfaceViewGameContainer(SurfaceView surfaceView) {
        super();
        this.mSurfaceView = surfaceView;
        this.mSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public View getView() {
        return mSurfaceView;
    }

    @Override
    public Surface getSurface() {
        // The surface is read from the holder on each call rather than cached; it is null after
        // release.
        if (mSurfaceView != null) {
            return mSurfaceView.getHolder().getSurface();
        }
        return null;
    }

    @Override
    public void onResume() {
        if (mSurfaceView != null) {
            // onResume only makes the view visible; onPause leaves visibility unchanged.
            mSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void release() {
        WLLog.d(TAG, "release");
        try {
            if (mSurfaceView != null) {
                mSurfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                SurfaceHolder holder = mSurfaceView.getHolder();
                // The layout listener is removed first so no rescale runs during teardown. The
                // surface is then released before the holder callback is removed.
                holder.getSurface().release();
                holder.removeCallback(this);
                WLLog.d(TAG, "release success");
            }
        } catch (Exception e) {
            Log.e(TAG, "release has error:", e);
        }
        // After this getView and getSurface return null, and the layout listener returns at once.
        mSurfaceView = null;
    }

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().addCallback(this);
        } else {
            WLLog.d(TAG,"mSurfaceView is null");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        if (mCallback != null) {
            mCallback.onZennoRioContainerCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged");
        if (mCallback != null) {
            // The reported width and height are ignored; each change forwards the holder's surface
            // again.
            mCallback.onZennoRioContainerChanged(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // This is the only container that reports onZennoRioContainerDestroyed.
        Log.i(TAG, "surfaceDestroyed");
        if (mCallback != null) {
            mCallback.onZennoRioContainerDestroyed();
        }
    }

    @Override
    public boolean updateServerVideoSize(int width, int height) {
        boolean changed = super.updateServerVideoSize(width, height);
        if (changed) {
            // viewWidth and viewHeight stay 0 until the first layout; the layout listener then
            // recomputes the scale.
            initTouchScale(viewWidth, viewHeight);
        }
        return changed;
    }

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mSurfaceView == null) {
                return;
            }
            int width = mSurfaceView.getWidth();
            int height = mSurfaceView.getHeight();
            // Global layout fires for any layout in the tree, so unchanged sizes are skipped.
            // Example: a resize from 1920x1080 to 1280x720 over a 1280x720 base changes the scale
            // from 1.5 to 1.0.
            if (width == viewWidth && height == viewHeight) {
                return;
            }
            viewWidth = width;
            viewHeight = height;
            // Every resize updates viewWidth and viewHeight and recomputes the touch scale.
            initTouchScale(viewWidth, viewHeight);
        }
    };
}
