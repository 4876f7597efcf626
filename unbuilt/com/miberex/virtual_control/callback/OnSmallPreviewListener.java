/*
 * Extends OnFullPreviewListener with a preview callback that receives possibly null ControlData.
 */
package com.miberex.virtual_control.callback;

import androidx.annotation.Nullable;

import com.miberex.virtual_control.entity.WLControlConfig;

public interface OnSmallPreviewListener extends OnFullPreviewListener {
    void onPreview(final @Nullable WLControlConfig.ControlData controlData);
}
