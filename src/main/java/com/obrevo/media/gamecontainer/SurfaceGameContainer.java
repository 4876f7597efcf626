/*
 * Wraps a Surface the caller already holds, with no view, so touch mapping and setVideoScreenMode
 * return early and lifecycle calls do nothing. Because the surface exists from the start,
 * setCallback at once reports created and then changed with that surface. Destroyed is never
 * reported. release frees the surface and clears the reference, so a second call does nothing.
 */
package com.obrevo.media.gamecontainer;

import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.obrevo.utils.log.WLLog;

public class SurfaceGameContainer extends GameContainer {
    public Surface mSurface;

    public SurfaceGameContainer(Surface surface) {
        super();
        this.mSurface = surface;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void release() {
        try {
            if (mSurface != null) {
                mSurface.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "release has error:" + e.getLocalizedMessage());
        }
        mSurface = null;
    }

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
        if (mCallback != null) {
            mCallback.onZennoRioContainerCreated();
            if (mSurface != null) {
                mCallback.onZennoRioContainerChanged(mSurface);
            } else {
                WLLog.d(TAG,"mSurface is null");
            }
        } else {
            WLLog.d(TAG,"callback is null");
        }
    }

}
