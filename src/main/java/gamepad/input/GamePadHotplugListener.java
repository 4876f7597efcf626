/*
 * Keeps the four-slot table WLCGGamePadUtility.m_GamePads in step with input-device hotplug events
 * and tells the game about connection changes through inputUtils.mIUpdateGamePadConnectState.
 * Added and changed events follow the same path. The handler looks up the device and accepts it
 * only if it has joystick axes or gamepad buttons. It then inserts the device into a slot if it is
 * not already in one and reports that slot as connected. On removal the handler finds the slot
 * holding the device id, reports it as disconnected with its mode, and then clears it.
 */
package gamepad.input;

import android.hardware.input.InputManager;
import android.util.Log;
import android.view.InputDevice;

import com.obrevo.gamepad.GamePadUtils;
import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.gamepad.WLCGInputUtils;
import com.obrevo.gamepad.entity.WLCGGamePadInfo;
import com.obrevo.utils.log.WLLog;

public class GamePadHotplugListener implements InputManager.InputDeviceListener {

    /**
     * The connect-state callback is read from this object on every event, so it can be set or
     * replaced after the listener is registered.
     */
    public final WLCGInputUtils inputUtils;

    public GamePadHotplugListener(WLCGInputUtils inputUtils){
        this.inputUtils = inputUtils;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        WLLog.d("InputUtils", "InputDeviceAdded: " + deviceId);
        // A new helper is created for each event and used only for the axis and button checks.
        GamePadUtils gamePadUtils = new GamePadUtils(null);
        InputDevice device = InputDevice.getDevice(deviceId);
        // The device can already be gone when the event arrives; in that case the event is logged
        // and ignored.
        if (device == null){
            Log.e("InputUtils","onInputDeviceAdded: device is null,"+deviceId);
            return;
        }
        if (gamePadUtils.hasJoystickAxes(device) || gamePadUtils.hasGamepadButtons(device)) {
            // -1 means no slot holds this device yet; any other index means it is already tracked,
            // so nothing is inserted and no duplicate connect callback is sent.
            int p = WLCGGamePadUtility.findRealGamePadUserIndex(device);

            if (p == -1) {
                // The range check below means an index returned outside 0 to 3 leads to no
                // callback, even though the insert was attempted.
                p = WLCGGamePadUtility.insertGamePad(device);
                // 游戏手柄连接状态发生变化，应回调给游戏
                // Callback to the game when the controller connection status changes when device added
                if (inputUtils.mIUpdateGamePadConnectState != null && p >= 0 && p < 4){
                    WLCGGamePadInfo gamePadInfo = WLCGGamePadUtility.m_GamePads[p];
                    if (gamePadInfo != null) {
                        inputUtils.mIUpdateGamePadConnectState.UpdateGamePadConnectState(p, true,
                                gamePadInfo.m_mode);
                    }
                }
            }
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        WLLog.d("InputUtils", "InputDeviceChanged: " + deviceId);
        GamePadUtils gamePadUtils = new GamePadUtils(null);
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device == null){
            Log.e("InputUtils","onInputDeviceAdded: device is null,"+deviceId);
            return;
        }
        if (gamePadUtils.hasJoystickAxes(device) || gamePadUtils.hasGamepadButtons(device)) {
            // A change event is handled like an addition, so a device that was not tracked before,
            // for example one that only now reports gamepad capability, gets a slot and a connect
            // callback.
            int p = WLCGGamePadUtility.findRealGamePadUserIndex(device);

            if (p == -1) {
                p = WLCGGamePadUtility.insertGamePad(device);
                // 游戏手柄连接状态发生变化，应回调给游戏
                // Callback to the game when the controller connection status changes when device added
                if (inputUtils.mIUpdateGamePadConnectState != null && p >= 0 && p < 4){
                    WLCGGamePadInfo gamePadInfo = WLCGGamePadUtility.m_GamePads[p];
                    if (gamePadInfo != null) {
                        inputUtils.mIUpdateGamePadConnectState.UpdateGamePadConnectState(p, true,
                                gamePadInfo.m_mode);
                    }
                }
            }
        }
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        WLLog.d("InputUtils", "InputDeviceRemoved: " + deviceId);
        for (int i = 0; i < 4; i++) {
            // Each slot is guarded on its own: an exception while checking one slot is printed and
            // the scan moves on to the next slot.
            try {
                WLCGGamePadInfo temp = WLCGGamePadUtility.m_GamePads[i];
                if (temp.isTheDeviceID(deviceId)) {
                    // 游戏手柄连接状态发生变化，应回调给游戏
                    // Callback to the game when the controller connection status changes when device removed
                    if (inputUtils.mIUpdateGamePadConnectState != null){
                        // The disconnect callback runs before clear() so it can still pass the
                        // slot's mode.
                        inputUtils.mIUpdateGamePadConnectState.UpdateGamePadConnectState(i, false, temp.m_mode);
                    }
                    temp.clear();
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
