/*
 * A singleton that, given a Context, registers two objects built with this instance: a broadcast
 * receiver for a custom USB-permission action and an input-device listener. Unregistering removes
 * both and clears the shared gamepad state slots.
 */
package com.obrevo.gamepad;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.os.Build;

import gamepad.input.UsbPermissionReceiver;
import gamepad.input.GamePadDeviceListener;

import com.obrevo.utils.WLCGTAGUtils;

@SuppressLint("NewApi")
public class WLCGInputDevicesManager {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("InputUtils");
    public final static WLCGInputDevicesManager sf_InputUtils = new WLCGInputDevicesManager();
    public static WLCGInputDevicesManager Instance() {
        return sf_InputUtils;
    }
    public static final String ACTION_USB_PERMISSION = "com.obrevo.zennorio.USB_PERMISSION";

    public final BroadcastReceiver _USB_Receiver = new UsbPermissionReceiver(this);

    public final InputManager.InputDeviceListener _InputListener = new GamePadDeviceListener(this);

    public void RegisterReceiver(Context ctx) {
        try {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            // The three-argument registerReceiver and RECEIVER_EXPORTED exist only from API 33, so
            // older releases take the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ctx.registerReceiver(_USB_Receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                ctx.registerReceiver(_USB_Receiver, filter);
            }
            InputManager inputManager = (InputManager) ctx.getSystemService(Context.INPUT_SERVICE);
            // A null handler makes the listener run on the calling thread's looper.
            inputManager.registerInputDeviceListener(_InputListener, null);
        } catch (NoClassDefFoundError err) {
            err.printStackTrace();
        }
    }

    public void unRegisterReceiver(Context ctx) {
        // This throws IllegalArgumentException if the receiver is not registered, so call it only
        // after a RegisterReceiver that got past registerReceiver.
        ctx.unregisterReceiver(_USB_Receiver);
        InputManager inputManager = (InputManager) ctx.getSystemService(Context.INPUT_SERVICE);
        inputManager.unregisterInputDeviceListener(_InputListener);
        // This assumes m_GamePads has at least four entries, none of them null.
        for (int i = 0; i < 4; ++i) {
            WLCGGamePadUtility.m_GamePads[i].clear();
        }
    }

    private boolean UsedThisUsbDevice(UsbDevice usbDevice) {
        return false;
    }
}
