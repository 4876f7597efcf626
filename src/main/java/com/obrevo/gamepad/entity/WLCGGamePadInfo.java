/*
 * Extends the pad state of WLCGGamePadBean with the slot's device and kind. It answers which axes
 * the device has through InputDevice.getMotionRange, and stores hat and stick values. Clearing
 * resets both the inherited state and these fields, and that is what frees the slot.
 */
package com.obrevo.gamepad.entity;

import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * One of the four gamepad slots: the device in it, its kind and the axes it has, and the state of its buttons,
 * triggers, sticks and hat (WLCGGamePadBean).
 */
public class WLCGGamePadInfo extends WLCGGamePadBean {
    /** a pad whose triggers or right stick are on the extra axes (LTRIGGER/RTRIGGER, RX/RY/RZ) */
    public static final int PAD_TYPE_EXTRA_AXES = 30;

    /** a wheel or pad with gas, brake or throttle axes */
    public static final int PAD_TYPE_GAS_BRAKE = 40;

    /** the device in the slot, or null when the slot is free */
    public InputDevice m_Device;

    /** the pad's kind as the cloud names it: 0 none, 1 Xbox-like, 2 PlayStation 4, 3 PlayStation 5 */
    public int m_mode;

    /**
     * True only for the PlayStation 4 kind (m_mode 2), as insertGamePad sets it.
     */
    public boolean mISp4;

    public int L2;

    public int R2;

    private float hatX;

    private float hatY;

    public InputDevice getInputDevice() {
        return m_Device;
    }

    public boolean isTheDeviceID(int deviceId) {
        return m_Device != null && m_Device.getId() == deviceId;
    }

    /** How the pad's axes are read: PAD_TYPE_GAS_BRAKE, PAD_TYPE_EXTRA_AXES, or 0 for sticks on X/Y and Z/RZ. */
    public int getPadType() {
        // Gas, brake and throttle are checked first, so a wheel that also has RX/RY/RZ still reads
        // as PAD_TYPE_GAS_BRAKE. With no device, every check fails and the result is 0.
        if (has(MotionEvent.AXIS_GAS) || has(MotionEvent.AXIS_BRAKE) || has(MotionEvent.AXIS_THROTTLE)) return PAD_TYPE_GAS_BRAKE;
        if (hasLTRT() || hasRXRYRZ()) return PAD_TYPE_EXTRA_AXES;
        return 0;
    }

    public boolean hasRXRYRZ() {
        // All three axes must exist; a pad with only RX and RY does not count.
        return has(MotionEvent.AXIS_RX) && has(MotionEvent.AXIS_RY) && has(MotionEvent.AXIS_RZ);
    }

    public boolean hasLTRT() {
        return has(MotionEvent.AXIS_LTRIGGER) && has(MotionEvent.AXIS_RTRIGGER);
    }

    /** neither gas nor throttle: the brake is its only trigger axis */
    public boolean hasDropGasBrake() {
        // Also true when the slot is empty, since has fails for every axis.
        return !has(MotionEvent.AXIS_GAS) && !has(MotionEvent.AXIS_THROTTLE);
    }

    public boolean hasBrakeOnLeft() {
        return has(MotionEvent.AXIS_BRAKE);
    }

    private boolean has(int axis) {
        // getMotionRange returns null for an axis the device lacks.
        return m_Device != null && m_Device.getMotionRange(axis) != null;
    }

    public float getHatX() {
        return hatX;
    }

    public void setHatX(float hatX) {
        this.hatX = hatX;
    }

    public float getHatY() {
        return hatY;
    }

    public void setHatY(float hatY) {
        this.hatY = hatY;
    }

    /** the face and D-pad buttons a PlayStation pad reports */
    public int getPsWButtons1() {
        return wButtons;
    }

    /** Stores the left stick; whether it changed. */
    public boolean updateThumbLxLy(int lx, int ly) {
        // The values are compared before they are stored, so the result says whether this call
        // changed either axis; the same values sent twice give true, then false.
        boolean changed = lx != sThumbLX || ly != sThumbLY;
        sThumbLX = lx;
        sThumbLY = ly;
        return changed;
    }

    /** Stores the right stick; whether it changed. */
    public boolean updateThumbRxRy(int rx, int ry) {
        boolean changed = rx != sThumbRX || ry != sThumbRY;
        sThumbRX = rx;
        sThumbRY = ry;
        return changed;
    }

    @Override
    public void clear() {
        // The base state is cleared first; nulling m_Device is what makes the slot free for
        // insertGamePad.
        super.clear();
        m_Device = null;
        m_mode = 0;
        mISp4 = false;
        L2 = 0;
        R2 = 0;
        hatX = 0;
        hatY = 0;
    }
}
