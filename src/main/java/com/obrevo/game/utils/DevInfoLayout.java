package com.obrevo.game.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eldanex.bridge.listener.WLCGListener;

import java.util.List;

/**
 * Every method below has an empty body, so calls leave the layout, and any listener passed in,
 * untouched.
 */
public class DevInfoLayout extends LinearLayout {
    /**
     * Same as passing null attrs and defStyleAttr 0 to the three-argument constructor.
     */
    public DevInfoLayout(Context context){
        super(context,null,0);
    }

    public DevInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public DevInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reset() {

    }


    public void setShown(boolean show) {

    }


    public void refresh(){

    }

    public void setGsIpTypes(List<String> types){
    }

    public void setProvider(int provider) {

    }

    public void setSuperResolutionInfo(String info) {

    }


    public void setSuperResolutionTime(String time) {

    }


    public void setVersionInfo(String version) {

    }


    public void setWLCGListener(WLCGListener listener) {

    }
}
