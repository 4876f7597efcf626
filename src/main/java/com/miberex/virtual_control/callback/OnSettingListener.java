/*
 * Callback for a config change, which carries an int and a nullable ControlData, and for a bitrate
 * level change.
 */
package com.miberex.virtual_control.callback;

import androidx.annotation.Nullable;

import com.miberex.virtual_control.entity.WLControlConfig;

public interface OnSettingListener {
    void onConfigChanged(final int localValue, final @Nullable WLControlConfig.ControlData controlData);

    void onBitrateLevelChange(final int targetLevel);
}
