/*
 * Builds a Surface over a caller-supplied SurfaceTexture and serves it as a view-less container,
 * so touch mapping and screen-mode sizing return early. setCallback reports created, then changed
 * with the surface if one exists. A null texture leaves the surface null, and only created is
 * reported. release frees both the texture and the surface built here.
 */
package com.obrevo.media.gamecontainer;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.obrevo.utils.log.WLLog;

public class SurfaceTextureGameContainer extends GameContainer {
    public Surface mSurface;
    public SurfaceTexture mSurfaceTexture;

    public SurfaceTextureGameContainer(SurfaceTexture texture) {
        super();
        this.mSurfaceTexture = texture;
        if (mSurfaceTexture != null) {
            // The Surface is built once here; getSurface returns this same instance until release.
            this.mSurface = new Surface(mSurfaceTexture);
        } else {
            WLLog.d(TAG,"mSurfaceTexture is null");
        }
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
            if (mSurfaceTexture != null) {
                // The texture is released before the surface inside one try. If the first release
                // throws, the second is skipped, but both references are still cleared below.
                mSurfaceTexture.release();
            }
            if (mSurface != null) {
                mSurface.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "release has error:" + e.getLocalizedMessage());
        }
        mSurfaceTexture = null;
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
