package com.obrevo.gamepad.entity;

/**
 * Both joystick checks return true exactly when gamePadInfo is non-null.
 */
public class JoystickDeviceInfo
{
    /// <summary>
    /// 等效到Xinput的GamePad
    /// </summary>
    public WLCGGamePadInfo gamePadInfo;
    /// <summary>
    /// 是映射到左摇杆
    /// </summary>
    public boolean isLeftJoystick() {
        return null != gamePadInfo;
    }
    /// <summary>
    /// 是映射到右摇杆
    /// </summary>
    public boolean isRightJoystick() {
        return null != gamePadInfo;
    }
    public int hat_x; // 帽子 x
    public int hat_y; // 帽子 y
}
