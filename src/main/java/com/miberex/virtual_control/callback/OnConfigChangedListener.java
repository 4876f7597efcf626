/*
 * Callback that receives a possibly null WLControlConfig.ControlData when a configuration change
 * is reported.
 */
package com.miberex.virtual_control.callback;

import androidx.annotation.Nullable;

import com.miberex.virtual_control.entity.WLControlConfig;

public interface OnConfigChangedListener {
    void onConfigChanged(@Nullable WLControlConfig.ControlData controlData);
}
