/*
 * A vertical LinearLayout stacks five white text lines in a fixed order, and each setter writes
 * into one of them. Only the two super-resolution lines are affected by reset, which clears their
 * text, and by setShown, which hides or shows them. The version, provider and server lines keep
 * their text until they are set again.
 */
package com.obrevo.game.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldanex.bridge.listener.WLCGListener;

import java.util.List;

/**
 * The debug overlay: the SDK version, the scheduler, the game server's lines and, while it is shown, the super
 * resolution info and times, one text each, white on a dark backing.
 */
public class DevInfoLayout extends LinearLayout {
    /**
     * These initializers run after the superclass constructor returns, so getContext() inside
     * line() already has the context.
     */
    private final TextView versionView = line();
    private final TextView providerView = line();
    private final TextView gsIpView = line();
    private final TextView srInfoView = line();
    private final TextView srTimeView = line();

    public DevInfoLayout(Context context){
        this(context,null,0);
    }

    public DevInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DevInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // ARGB value: partly transparent black behind the white text.
        setBackgroundColor(0x99000000);
        // The array order sets the top-to-bottom order of the lines.
        for (TextView view : new TextView[]{versionView, providerView, gsIpView, srInfoView, srTimeView}) {
            addView(view);
        }
    }

    private TextView line() {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        return view;
    }

    public void reset() {
        srInfoView.setText("");
        srTimeView.setText("");
    }


    public void setShown(boolean show) {
        // GONE rather than INVISIBLE, so the hidden lines take up no space and the layout shrinks.
        srInfoView.setVisibility(show ? View.VISIBLE : View.GONE);
        srTimeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    public void refresh(){
        // Only requests a redraw; it does not ask for a new layout pass.
        invalidate();
    }

    public void setGsIpTypes(List<String> types){
        // Each entry goes on its own line, e.g. ["a", "b"] shows as "a\nb"; a null list shows as
        // empty text.
        gsIpView.setText(types == null ? "" : TextUtils.join("\n", types));
    }

    public void setProvider(int provider) {
        providerView.setText("provider: " + provider);
    }

    public void setSuperResolutionInfo(String info) {
        srInfoView.setText(info);
    }


    public void setSuperResolutionTime(String time) {
        srTimeView.setText(time);
    }


    public void setVersionInfo(String version) {
        versionView.setText(version);
    }


    public void setWLCGListener(WLCGListener listener) {

    }
}
