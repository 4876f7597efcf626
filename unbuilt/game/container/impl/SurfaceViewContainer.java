/*
 * Game container backed by a plain SurfaceView that relays its SurfaceHolder lifecycle to the
 * VideoUtil listener. The constructor registers a mode-1 layout watcher that records the view size
 * once. setEventListener registers this object as the holder callback, and none of the surface
 * methods below run without that. Creation marks the container state and reports it, each change
 * forwards the current Surface, and destruction notifies the listener. onResume only makes the
 * view visible and onPause does nothing, while destroy releases the surface, removes the layout
 * listener and holder callback, and clears the fields.
 */
package game.container.impl;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obrevo.media.entity.GameContainerDestroyHappenType;
import com.obrevo.utils.log.WLLog;

import app.decoder2.VideoUtil;

public final class SurfaceViewContainer extends BaseGameContainer implements SurfaceHolder.Callback {

    /**
     * Field initializer, so it is already set when the constructor body registers it.
     */
    public final GlobalLayoutWatcher globalLayoutListener = new GlobalLayoutWatcher(1, this);
    public SurfaceView surfaceView ;

    public SurfaceViewContainer(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }
    @Override
    public void onResume() {
        SurfaceView surfaceView = this.surfaceView;
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEventListener(VideoUtil listener) {
        this.eventListener = listener;
        SurfaceView surfaceView = this.surfaceView;
        if(surfaceView != null) {
            surfaceView.getHolder().addCallback(this);
        } else {
            WLLog.d(logTag, "mSurfaceView is null");
        }
    }

    @Override
    public boolean setVideoSize(int videoWidth, int videoHeight) {
        // Same change check as in GLSurfaceContainer: scale is recomputed only when the stream
        // size differs.
        boolean changed = this.videoWidth != videoWidth || this.videoHeight != videoHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        if(changed){
            this.updateScale(this.viewWidth, this.viewHeight);
        }
        return changed;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {
        WLLog.d(logTag,"destroy");
        // One try covers detaching and release, so a failure there still lets the listener be
        // notified and the fields be cleared.
        try {
            SurfaceView surfaceView = this.surfaceView;
            if (surfaceView != null) {
                surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
                SurfaceHolder holder = this.surfaceView.getHolder();
                holder.getSurface().release();
                holder.removeCallback(this);
                WLLog.d(logTag, "release success");
            }
        } catch (Exception e) {
            Log.e(logTag, "release has error:", e);
        }
        VideoUtil listener = this.eventListener;
        if (listener != null) {
            listener.onContainerDestroyed(GameContainerDestroyHappenType.onDestroy);
        }
        this.eventListener = null;
        // With surfaceView null, getView returns null and mapTouchPoint yields (-1, -1).
        this.surfaceView = null;
    }

    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        WLLog.i(logTag,"surfaceCreated");
        VideoUtil listener = this.eventListener;
        if (listener != null) {
            WLLog.w(listener.logTag, "ZennoRioContainer Created");
            // No Surface is passed here; the listener first receives one in surfaceChanged.
            listener.gameSession.getGameState().gameContainerState = 1;
            listener.containerDestroyed = false;
            listener.reportState("gameContainerStatus", "GameContainerCreated", null, null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        WLLog.i(logTag,"surfaceChanged");
        VideoUtil listener = this.eventListener;
        if (listener != null) {
            // The current Surface is forwarded on every change, and the width and height arguments
            // are not used.
            listener.onContainerChanged(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        WLLog.i(logTag,"surfaceDestroyed");
        VideoUtil listener = this.eventListener;
        if (listener != null) {
            // Only notifies the listener; the surface is released in destroy, not here.
            listener.onContainerDestroyed(GameContainerDestroyHappenType.onSurfaceDestroyed);
        }
    }
}
