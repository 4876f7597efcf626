/*
 * Plain SurfaceView whose only added behaviour is re-posting the mouse visibility LiveData
 * whenever window focus changes.
 */
package com.obrevo.media.render;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;

import com.obrevo.solid.livedata.WellLinkMouseLiveData;

public class ObreVoSurfaceView extends SurfaceView {


    public ObreVoSurfaceView(Context context) {
        super(context);
    }

    public ObreVoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObreVoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This four-argument SurfaceView constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ObreVoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // LiveData.setValue notifies observers even when the value is unchanged, so they re-apply
        // the current mouse state; setValue must run on the main thread, which is where focus
        // callbacks arrive.
        WellLinkMouseLiveData.sMouseShowLiveData.setValue(WellLinkMouseLiveData.sMouseShowLiveData.getValue());
    }
}
