/*
 * A FrameLayout that inflates a virtual-control layout into itself, finds the WLContainerView
 * inside it, and routes that view's key/mouse and gamepad events to forwarders built with argument
 * 1. It also holds a mapping-type string and two flags; of the setters, only setShowVC does more
 * than store its value, passing the inverse on to the inner view.
 */
package com.obrevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrevo.protocol.impl.GamePadEventForwarder;
import com.obrevo.protocol.impl.KeyMouseEventForwarder;
import com.obrevo.utils.WLCGTAGUtils;
import com.miberex.virtual_control.R;
import com.miberex.virtual_control.view.WLContainerView;

public final class VirtualControlContainer extends FrameLayout {
    public final String logTag;
    public final WLContainerView wlContainerView;
    public String controlMappingType;
    public boolean hasVCUIData;
    public boolean showVC;

    public VirtualControlContainer(@NonNull Context context) {
        this(context, null);
    }

    public VirtualControlContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("VirtualControlContainer");
        // Starts as an empty string rather than null.
        controlMappingType = "";
        // Attaching to this container lets the next findViewById find viewVirtualControl; the cast
        // fails if that id is not a WLContainerView.
        LayoutInflater.from(context).inflate(R.layout.layout_vc_container, this, true);
        View view = findViewById(R.id.viewVirtualControl);
        wlContainerView = (WLContainerView) view;
        this.wlContainerView.setMMouseKeyEventCallback(new KeyMouseEventForwarder(1));
        this.wlContainerView.setMGamePadEventCallback(new GamePadEventForwarder(1));
    }

    public final String getControlMappingType() {
        return this.controlMappingType;
    }

    public final void setControlMappingType(@NonNull String controlMappingType) {
        this.controlMappingType = controlMappingType;
    }

    public final boolean getHasVCUIData() {
        return this.hasVCUIData;
    }

    /**
     * Only stored; nothing in this class reads it.
     */
    public final void setHasVCUIData(boolean hasVCUIData) {
        this.hasVCUIData = hasVCUIData;
    }

    public final boolean getShowVC() {
        return this.showVC;
    }

    /**
     * True sends setHideMouseKeyView(false), false sends true; the constructor never calls this,
     * so the inner view keeps its own initial state until the first call.
     */
    public final void setShowVC(boolean showVC) {
        this.showVC = showVC;
        WLContainerView wLContainerView = this.wlContainerView;
        wLContainerView.setHideMouseKeyView(!showVC);
    }
}
