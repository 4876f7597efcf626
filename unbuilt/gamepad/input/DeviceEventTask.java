/*
 * Runnable that reports one device addition or removal for deviceId to the manager's
 * inputDeviceEventListener; type 0 means added, and any other type means removed.
 */
package gamepad.input;

public final class DeviceEventTask implements Runnable {
    public final int type;
    public final GamePadInputManager manager;
    public final int deviceId;

    public DeviceEventTask(GamePadInputManager manager, int deviceId, int type) {
        this.type = type;
        this.manager = manager;
        this.deviceId = deviceId;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Both conditions are read when run executes, not when the task is built, so a
                // listener cleared by then, or eventsSuspended being false, means no call is made.
                if (this.manager.inputDeviceEventListener != null && this.manager.eventsSuspended) {
                    this.manager.inputDeviceEventListener.onInputDeviceAdd(this.deviceId);
                    break;
                }
                break;
            default:
                if (this.manager.inputDeviceEventListener != null && this.manager.eventsSuspended) {
                    this.manager.inputDeviceEventListener.onInputDeviceRemove(this.deviceId);
                    break;
                }
                break;
        }
    }
}
