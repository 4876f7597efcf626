package com.obrevo.gamepad.entity;

import android.view.InputDevice;

/** One of the four gamepad slots: the device in it and the state of its buttons and triggers. */
public class WLCGGamePadInfo {
    /** the device in the slot, or null when the slot is free */
    public InputDevice m_Device;

    /** the pad's kind as the cloud names it: 0 none, 1 Xbox-like, 2 PlayStation 4, 3 PlayStation 5 */
    public int m_mode;

    public boolean mISp4;

    /** pressed XInput buttons, one bit each */
    public int wButtons;

    public int L2;

    public int R2;

    public boolean isTheDeviceID(int deviceId) {
        return m_Device != null && m_Device.getId() == deviceId;
    }

    public void clear() {
        m_Device = null;
        m_mode = 0;
        mISp4 = false;
        wButtons = 0;
        L2 = 0;
        R2 = 0;
    }
}
