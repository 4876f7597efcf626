/*
 * Does the same registration as the devices manager, with its own receiver and listener classes,
 * each built with this instance. It also keeps the IUpdateGamePadConnectState passed to
 * RegisterReceiver in a public field until unRegisterReceiver drops it.
 */
package com.obrevo.gamepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.os.Build;

import gamepad.input.UsbPermissionLogReceiver;
import gamepad.input.GamePadHotplugListener;

import com.obrevo.solid.callback.IUpdateGamePadConnectState;

public class WLCGInputUtils {
    public final static WLCGInputUtils sf_InputUtils = new WLCGInputUtils();
    public static WLCGInputUtils Instance() {
        return sf_InputUtils;
    }
    public static final String ACTION_USB_PERMISSION = "com.obrevo.zennorio.USB_PERMISSION";

    public final BroadcastReceiver _USB_Receiver = new UsbPermissionLogReceiver(this);
    public final InputManager.InputDeviceListener _InputListener = new GamePadHotplugListener(this);
    /**
     * This is null before RegisterReceiver and after unRegisterReceiver, so any reader must check
     * for null.
     */
    public IUpdateGamePadConnectState mIUpdateGamePadConnectState = null;

    public void RegisterReceiver(Context ctx, IUpdateGamePadConnectState iUpdateGamePadConnectState) {
        // It is stored before the try, so it stays set even when registration then fails with
        // NoClassDefFoundError.
        mIUpdateGamePadConnectState = iUpdateGamePadConnectState;
        try {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver as well.
                ctx.registerReceiver(_USB_Receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                ctx.registerReceiver(_USB_Receiver, filter);
            }
            InputManager inputManager = (InputManager) ctx.getSystemService(Context.INPUT_SERVICE);
            inputManager.registerInputDeviceListener(_InputListener, null);
        } catch (NoClassDefFoundError err) {
            err.printStackTrace();
        }
    }

    public void unRegisterReceiver(Context ctx) {
        // It is cleared first, so it is null even if unregisterReceiver then throws for a receiver
        // that was never registered.
        mIUpdateGamePadConnectState = null;
        ctx.unregisterReceiver(_USB_Receiver);
        InputManager inputManager = (InputManager) ctx.getSystemService(Context.INPUT_SERVICE);
        inputManager.unregisterInputDeviceListener(_InputListener);

        // This resets four shared slots of WLCGGamePadUtility.m_GamePads, so the array must have
        // at least four entries, none of them null.
        for (int i = 0; i < 4; ++i) {
            WLCGGamePadUtility.m_GamePads[i].clear();
        }
    }

    private boolean UsedThisUsbDevice(UsbDevice usbDevice) {
        return false;
    }
}
