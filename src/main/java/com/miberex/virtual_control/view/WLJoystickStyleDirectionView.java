/*
 * Supplies the joystick look to WLGamePadBaseDirectionView: isJoyStickStyle returns true, and the
 * only drawables are a bar and a background.
 */
package com.miberex.virtual_control.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miberex.virtual_control.R;

public final class WLJoystickStyleDirectionView extends WLGamePadBaseDirectionView {
    /**
     * These are the standard View constructors for code, XML inflation and a default style
     * attribute, and each one only forwards to the base class.
     */
    public WLJoystickStyleDirectionView(@NonNull Context context) {
        super(context);
    }

    public WLJoystickStyleDirectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WLJoystickStyleDirectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isJoyStickStyle() {
        return true;
    }

    @Override
    public int GetBarBg() {
        return R.drawable.wl_view_joystick_bar;
    }

    @Override
    public int GetDpadBg() {
        return R.drawable.wl_view_joystick_bk;
    }

    @Override
    public int GetDpadPressBg() {
        // From here down every getter returns -1, which is not a valid resource ID, so this style
        // has no pressed background and no per-direction images.
        return -1;
    }

    @Override
    public int GetUpNormal() {
        return -1;
    }

    @Override
    public int GetUpSelect() {
        return -1;
    }

    @Override
    public int GetLeftNormal() {
        return -1;
    }

    @Override
    public int GetLeftSelect() {
        return -1;
    }

    @Override
    public int GetRightNormal() {
        return -1;
    }

    @Override
    public int GetRightSelect() {
        return -1;
    }

    @Override
    public int GetDownNormal() {
        return -1;
    }

    @Override
    public int GetDownSelect() {
        return -1;
    }
}
