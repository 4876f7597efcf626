/*
 * Receives Android InputManager device callbacks and turns each one into a message on the
 * manager's handler, with the device id in arg1. An addition posts 272 and a change posts 288,
 * both delayed by 500 ms, while a removal posts 304 at once.
 */
package gamepad.input;

import android.hardware.input.InputManager;
import android.os.Message;

import com.obrevo.utils.log.WLLog;

public final class InputDeviceForwarder implements InputManager.InputDeviceListener {

    public final GamePadInputManager manager;

    public InputDeviceForwarder(GamePadInputManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onInputDeviceAdded(int deviceId) {
        WLLog.d(GamePadInputManager.TAG, "onInputDeviceAdded " + deviceId);
        Message msg = manager.handler.obtainMessage(272);
        msg.arg1 = deviceId;
        // Only the add and change messages wait, so the removal message for a device added less
        // than 500 ms earlier is handled before its add message.
        manager.handler.sendMessageDelayed(msg, 500L);
    }

    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        WLLog.d(GamePadInputManager.TAG, "InputDeviceRemoved: " + deviceId);
        Message msg = manager.handler.obtainMessage(304);
        msg.arg1 = deviceId;
        manager.handler.sendMessage(msg);
    }

    @Override
    public final void onInputDeviceChanged(int deviceId) {
        WLLog.d(GamePadInputManager.TAG, "onInputDeviceChanged " + deviceId);
        Message msg = manager.handler.obtainMessage(288);
        msg.arg1 = deviceId;
        manager.handler.sendMessageDelayed(msg, 500L);
    }
}
