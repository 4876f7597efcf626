/*
 * Single shared entry point that watches input devices and maps gamepads to user indexes.
 * registerListener stores the connect-state and device-event listeners and registers an
 * InputDeviceForwarder with the Android InputManager; the forwarder posts device ids as messages
 * to a MessageDispatchHandler bound to the main looper. isValidGamePad screens a device, and
 * findGamePadIndex returns its slot from GamePadRegistry, inserting the device when it is new. The
 * volatile eventsSuspended flag is read by DeviceEventTask before it notifies the event listener.
 */
package gamepad.input;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Looper;
import android.view.InputDevice;

import app.valrolin.GamePadStateListener;
import app.valrolin.InputDeviceEventListener;
import com.obrevo.solid.callback.IInputDeviceEvent;
import com.obrevo.solid.callback.IUpdateGamePadConnectState;
import com.obrevo.solid.entity._enum.UserIndexEnum;
import com.obrevo.solid.livedata.WellLinkLiveData;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import app.msg.InputDeviceClassifier;
import app.msg.MessageDispatchHandler;

public final class GamePadInputManager {

    /**
     * Bound to the main looper, so messages posted by the forwarder are handled on the main
     * thread.
     */
    public final MessageDispatchHandler handler;
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("InputUtils");
    /**
     * Created when the class is first loaded; getInstance returns this object.
     */
    public static final GamePadInputManager instance = new GamePadInputManager();
    public IUpdateGamePadConnectState connectStateListener;
    public IInputDeviceEvent inputDeviceEventListener;
    public volatile boolean eventsEnabled;
    public InputManager inputManager;
    /**
     * Set only after InputManager registration succeeds; while true, later registerListener calls
     * return at once.
     */
    public boolean registered;
    public final InputDeviceForwarder deviceListener;
    /**
     * Set by suspendEvents; DeviceEventTask calls the listener only while this is true.
     */
    public volatile boolean eventsSuspended;

    public GamePadInputManager() {
        handler = new MessageDispatchHandler(this, Looper.getMainLooper(), 1);
        registered = false;
        connectStateListener = null;
        inputDeviceEventListener = null;
        eventsEnabled = false;
        eventsSuspended = false;
        deviceListener = new InputDeviceForwarder(this);
    }

    public static GamePadInputManager getInstance() {
        return instance;
    }

    /**
     * Checks run in order and the first failure returns false: the classifier must accept the
     * device as a gamepad, it must not be virtual, and on API 29 or higher it must be external.
     * Below API 29 the external test is skipped.
     */
    public static boolean isValidGamePad(InputDevice inputDevice) {
        String tag = GamePadConstants.TAG;
        if (!InputDeviceClassifier.isGamepad(inputDevice)) {
            WLLog.e(TAG, "isValidGamePad: device is not hasJoystickAxes/hasGamepadButtons " + inputDevice);
            return false;
        }

        if (inputDevice.isVirtual()) {
            WLLog.d(TAG, "isValidGamePad:" + inputDevice.getName() + "-------------------inputDevice isVirtual");
            return false;
        }

        if (Build.VERSION.SDK_INT >= 29 && !inputDevice.isExternal()) {
            WLLog.d(TAG, "isValidGamePad:" + inputDevice.getName() + "-------------------inputDevice is Not External");
            return false;
        }

        WLLog.d(TAG, "isValidGamePad:" + inputDevice.getName() + " is valid gamepad");
        return true;
    }

    /**
     * Reuses the device's slot when it already has one. Otherwise, when mUseUserIndexLiveData
     * holds no value, the slot is the first free one in the registry; when it does hold a value,
     * the slot comes from UserIndexEnum.genUserIndex. A null result leaves -1, which
     * insertGamePadToCache ignores, so -1 is returned. Example: slots 0 and 1 taken and no live
     * value gives 2.
     */
    public static int findGamePadIndex(String source, InputDevice inputDevice) {
        int realGamePadUserIndex = GamePadRegistry.findRealGamePadUserIndex(inputDevice);
        WLLog.d(TAG, source + " " + inputDevice.getName() + " findGamePadIndex:realGamePadUserIndex=" + realGamePadUserIndex);
        if (realGamePadUserIndex == -1) {
            Integer useUserIndex = (Integer) WellLinkLiveData.mUseUserIndexLiveData.getValue();
            WLLog.d(TAG, source + " useUserIndex=" + useUserIndex);
            if (useUserIndex == null) {
                realGamePadUserIndex = GamePadRegistry.findInsertGamePadUserIndex();
            } else {
                Integer genIndex = UserIndexEnum.genUserIndex(useUserIndex);
                if (genIndex != null) {
                    realGamePadUserIndex = genIndex;
                } else {
                    WLLog.d(TAG, source.concat(" 手柄已插满4个"));
                }
            }

            GamePadRegistry.insertGamePadToCache(inputDevice, realGamePadUserIndex);
            WLLog.d(TAG, source + " " + inputDevice.getName() + " findGamePadIndex:insertGamePadIndex=" + realGamePadUserIndex);
        }
        return realGamePadUserIndex;
    }

    /**
     * Listeners are stored before registration. If getSystemService or registration throws an
     * Error, it is printed, registered stays false, and a later call can try again. A null Handler
     * makes the system call the forwarder on the calling thread's looper.
     */
    public final void registerListener(Context context, GamePadStateListener connectState, InputDeviceEventListener eventListener) {
        if (registered) {
            WLLog.d(TAG, "already Registered");
            return;
        }

        connectStateListener = connectState;
        inputDeviceEventListener = eventListener;
        try {
            inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            inputManager.registerInputDeviceListener(deviceListener, null);
            registered = true;
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Both flags are volatile, so other threads see the change; nothing in this class sets
     * eventsSuspended back to false.
     */
    public final void suspendEvents() {
        eventsEnabled = false;
        eventsSuspended = true;
    }
}
