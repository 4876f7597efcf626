/*
 * Supplies letter images to WLGamePadBaseDirectionView for a four-way keyboard pad. It shares the
 * background and pressed drawables with WLKeyBoardDirectionView and WLHatView but uses a letter
 * image for each direction, and isJoyStickStyle returns false.
 */
package com.miberex.virtual_control.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miberex.virtual_control.R;

public final class WLKeyBoardASDWView extends WLGamePadBaseDirectionView {
    /**
     * These are the standard View constructors for code, XML inflation and a default style
     * attribute, and each one only forwards to the base class.
     */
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
        // -1 is not a valid resource ID, so this pad has no bar image.
        return -1;
    }

    @Override
    public int GetDpadBg() {
        return R.drawable.wl_view_direction_4_bg;
    }

    @Override
    public int GetDpadPressBg() {
        return R.drawable.wl_view_direction_4_press;
    }

    @Override
    public int GetUpNormal() {
        // Directions map to letters as up to w, left to a, right to d and down to s; keep this
        // mapping when swapping art.
        return R.drawable.wl_view_direction_4_w_normal;
    }

    @Override
    public int GetUpSelect() {
        return R.drawable.wl_view_direction_4_w_select;
    }

    @Override
    public int GetLeftNormal() {
        return R.drawable.wl_view_direction_4_a_normal;
    }

    @Override
    public int GetLeftSelect() {
        return R.drawable.wl_view_direction_4_a_select;
    }

    @Override
    public int GetRightNormal() {
        return R.drawable.wl_view_direction_4_d_normal;
    }

    @Override
    public int GetRightSelect() {
        return R.drawable.wl_view_direction_4_d_select;
    }

    @Override
    public int GetDownNormal() {
        return R.drawable.wl_view_direction_4_s_normal;
    }

    @Override
    public int GetDownSelect() {
        return R.drawable.wl_view_direction_4_s_select;
    }
}
