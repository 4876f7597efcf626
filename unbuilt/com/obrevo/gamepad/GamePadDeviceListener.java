/*
 * Keeps the shared WLCGGamePadUtility.m_GamePads slot table in step with Android input-device
 * events and reports slot changes through the inputUtils callback. Added and changed devices take
 * the same path: a device with joystick axes or gamepad buttons that holds no slot yet is
 * inserted, and a connect callback fires only for a slot in 0..3. Removal scans the four slots for
 * the device id, reports the disconnect before clearing that slot, and stops at the first match.
 */
package com.obrevo.gamepad;

import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.utils.log.WLLog;

public final class GamePadDeviceListener implements InputManager.InputDeviceListener {

    public final WLCGInputUtils inputUtils;

    public GamePadDeviceListener(WLCGInputUtils wLCGInputUtils) {
        this.inputUtils = wLCGInputUtils;
    }

    @Override // android.hardware.input.InputManager.InputDeviceListener
    public final void onInputDeviceAdded(int deviceId) {
        // A new helper is made for each event and is used only for the two capability checks on
        // the device.
        GamePadUtils gamePadUtils = new GamePadUtils(null);
        InputDevice device2 = InputDevice.getDevice(deviceId);
        // getDevice returns null when the id no longer names a device, for example if it was
        // removed before this callback ran; the event is then only logged.
        if (device2 == null) {
            WLLog.e("InputUtils", "onInputDeviceAdded: device is null," + deviceId);
        } else if (gamePadUtils.hasJoystickAxes(device2) || gamePadUtils.hasGamepadButtons(device2)) {
            // -1 means the device holds no slot yet, so a pad that is already tracked is not
            // inserted twice.
            if (WLCGGamePadUtility.findRealGamePadUserIndex(device2) == -1) {
                int insertGamePad = WLCGGamePadUtility.insertGamePad(device2);
                WLCGInputUtils inputUtils = this.inputUtils;
                // The insert result is used as a slot index, so any value outside 0..3 ends here
                // without a callback. With no listener set, the slot is still filled but no one is
                // notified.
                if (inputUtils.mIUpdateGamePadConnectState == null || insertGamePad < 0 || insertGamePad >= 4) {
                    return;
                }
                WLCGGamePadBean wLCGGamePadBean = WLCGGamePadUtility.m_GamePads[insertGamePad];
                if (wLCGGamePadBean != null) {
                    inputUtils.mIUpdateGamePadConnectState.UpdateGamePadConnectState(insertGamePad, true, wLCGGamePadBean.getPadType());
                }
            }
        }
    }

    @Override // android.hardware.input.InputManager.InputDeviceListener
    public final void onInputDeviceChanged(int deviceId) {
        // Same steps as onInputDeviceAdded, so a device that gains gamepad capabilities later, or
        // was skipped when added, gets a slot now. A change to a device that already has a slot
        // reports nothing.
        GamePadUtils gamePadUtils = new GamePadUtils(null);
        InputDevice device2 = InputDevice.getDevice(deviceId);
        if (device2 == null) {
            WLLog.e("InputUtils", "onInputDeviceAdded: device is null," + deviceId);
        } else if (gamePadUtils.hasJoystickAxes(device2) || gamePadUtils.hasGamepadButtons(device2)) {
            int findRealGamePadUserIndex = WLCGGamePadUtility.findRealGamePadUserIndex(device2);
            if (findRealGamePadUserIndex == -1) {
                int insertGamePad = WLCGGamePadUtility.insertGamePad(device2);
                WLCGInputUtils inputUtils = this.inputUtils;
                if (inputUtils.mIUpdateGamePadConnectState == null || insertGamePad < 0 || insertGamePad >= 4) {
                    return;
                }
                WLCGGamePadBean wLCGGamePadBean = WLCGGamePadUtility.m_GamePads[insertGamePad];
                if (wLCGGamePadBean != null) {
                    inputUtils.mIUpdateGamePadConnectState.UpdateGamePadConnectState(insertGamePad, true, wLCGGamePadBean.getPadType());
                }
            }
        }
    }

    @Override // android.hardware.input.InputManager.InputDeviceListener
    public final void onInputDeviceRemoved(int deviceId) {
        WLCGInputUtils inputUtils = this.inputUtils;
        WLLog.d("InputUtils", "InputDeviceRemoved: " + deviceId);
        // Slots 0..3 are checked in order, and only the first slot whose bean matches deviceId is
        // handled.
        int i = 0;
        while (true) {
            // The try wraps each slot check, so an exception there, such as a null bean in an
            // empty slot, is printed and the scan moves on to the next slot instead of ending.
            try {
                if (i < 4) {
                    WLCGGamePadBean wLCGGamePadBean = WLCGGamePadUtility.m_GamePads[i];
                    if (wLCGGamePadBean.isTheDeviceID(deviceId)) {
                        if (inputUtils.mIUpdateGamePadConnectState != null) {
                            // The callback runs before clearProps so that the reported pad type is
                            // still the one that was connected.
                            inputUtils.mIUpdateGamePadConnectState.UpdateGamePadConnectState(i, false, wLCGGamePadBean.getPadType());
                        }
                        wLCGGamePadBean.clearProps();
                        return;
                    }
                    i++;
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                i++;
            }
        }
    }
}
