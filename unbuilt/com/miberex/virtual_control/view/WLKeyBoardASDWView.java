package com.miberex.virtual_control.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pcgavo.pcgkgp_2;

/**
 * Four-way pad with letter drawables: W for up, A for left, S for down and D for right. Background
 * and press images match the arrow views. It is not joystick style, so GetBarBg returns -1.
 */
public final class WLKeyBoardASDWView extends WLGamePadBaseDirectionView {
    public WLKeyBoardASDWView(@NonNull Context context) {
        super(context);
    }

    public WLKeyBoardASDWView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WLKeyBoardASDWView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isJoyStickStyle() {
        return false;
    }

    @Override
    public int GetBarBg() {
        return -1;
    }

    @Override
    public int GetDpadBg() {
        return pcgkgp_2.wl_view_direction_4_bg;
    }

    @Override
    public int GetDpadPressBg() {
        return pcgkgp_2.wl_view_direction_4_press;
    }

    @Override
    public int GetUpNormal() {
        return pcgkgp_2.wl_view_direction_4_w_normal;
    }

    @Override
    public int GetUpSelect() {
        return pcgkgp_2.wl_view_direction_4_w_select;
    }

    @Override
    public int GetLeftNormal() {
        return pcgkgp_2.wl_view_direction_4_a_normal;
    }

    @Override
    public int GetLeftSelect() {
        return pcgkgp_2.wl_view_direction_4_a_select;
    }

    @Override
    public int GetRightNormal() {
        return pcgkgp_2.wl_view_direction_4_d_normal;
    }

    @Override
    public int GetRightSelect() {
        return pcgkgp_2.wl_view_direction_4_d_select;
    }

    @Override
    public int GetDownNormal() {
        return pcgkgp_2.wl_view_direction_4_s_normal;
    }

    @Override
    public int GetDownSelect() {
        return pcgkgp_2.wl_view_direction_4_s_select;
    }
}
