/*
 * Supplies arrow images to WLGamePadBaseDirectionView for a four-way keyboard pad: a background, a
 * pressed background, and a normal and a selected image for each direction, with isJoyStickStyle
 * false. Its IDs match WLHatView's one for one.
 */
package com.miberex.virtual_control.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miberex.virtual_control.R;

public final class WLKeyBoardDirectionView extends WLGamePadBaseDirectionView {
    /**
     * These are the standard View constructors for code, XML inflation and a default style
     * attribute, and each one only forwards to the base class.
     */
    public WLKeyBoardDirectionView(@NonNull Context context) {
        super(context);
    }

    public WLKeyBoardDirectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WLKeyBoardDirectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // Each direction pairs a _normal drawable with a _select drawable of the same stem, for
        // example direction_4_up_normal and direction_4_up_select.
        return R.drawable.wl_view_direction_4_up_normal;
    }

    @Override
    public int GetUpSelect() {
        return R.drawable.wl_view_direction_4_up_select;
    }

    @Override
    public int GetLeftNormal() {
        return R.drawable.wl_view_direction_4_left_normal;
    }

    @Override
    public int GetLeftSelect() {
        return R.drawable.wl_view_direction_4_left_select;
    }

    @Override
    public int GetRightNormal() {
        return R.drawable.wl_view_direction_4_right_normal;
    }

    @Override
    public int GetRightSelect() {
        return R.drawable.wl_view_direction_4_right_select;
    }

    @Override
    public int GetDownNormal() {
        return R.drawable.wl_view_direction_4_down_normal;
    }

    @Override
    public int GetDownSelect() {
        return R.drawable.wl_view_direction_4_down_select;
    }
}
