/*
 * Input device listener that only logs device additions and changes. On removal it clears the
 * first of the four shared gamepad slots in WLCGGamePadUtility.m_GamePads whose entry matches the
 * removed device id. The constructor ignores its argument.
 */
package gamepad.input;

import android.hardware.input.InputManager;

import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.gamepad.WLCGInputDevicesManager;
import com.obrevo.gamepad.entity.WLCGGamePadInfo;
import com.obrevo.utils.log.WLLog;

public class GamePadDeviceListener implements InputManager.InputDeviceListener{

    public GamePadDeviceListener(WLCGInputDevicesManager inputDevicesManager){

    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        WLLog.d("InputUtils", "InputDeviceAdded: " + deviceId);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        WLLog.d(WLCGInputDevicesManager.TAG, "InputDeviceChanged: " + deviceId);

    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        WLLog.d(WLCGInputDevicesManager.TAG, "InputDeviceRemoved: " + deviceId);
        // Scans slots 0 to 3 and stops at the first match, so at most one slot is cleared per
        // removal.
        for (int i = 0; i < 4; i++) {
            WLCGGamePadInfo temp = WLCGGamePadUtility.m_GamePads[i];
            if (temp.isTheDeviceID(deviceId)) {
                // The device name is read before clear() so the log still shows which controller
                // left.
                WLLog.d(WLCGInputDevicesManager.TAG, "InputDeviceRemoved:" + deviceId + " index:" + i + " name:" + temp.m_Device.getName());
                temp.clear();
                break;
            }
        }
    }
}
