package com.obrevo.gamepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.obrevo.utils.log.WLLog;
import com.fenvemex.shadow.core.runtime.PluginPartInfoManager;
import com.fenvemex.shadow.core.runtime.ShadowApplication;

/**
 * Receives the USB permission broadcast inside the plugin.
 * <p>
 * The received context and intent are kept in ThreadLocals while the broadcast
 * is handled; the intent is copied with the plugin classloader set for its
 * extras, and a denied permission is logged.
 */
public final class ResolutionHelper extends BroadcastReceiver {

    public final ThreadLocal contextHolder = new ThreadLocal();

    public final ThreadLocal intentHolder = new ThreadLocal();

    public static void handleUsbPermission(Intent pluginIntent) {
        // Any other broadcast action is ignored.
        if (!"com.obrevo.zennorio.USB_PERMISSION".equals(pluginIntent.getAction())) {
            return;
        }
        UsbDevice device = (UsbDevice) pluginIntent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // A missing grant extra reads as false, so it is logged as a denial, and the device may
        // then print as null.
        boolean granted = pluginIntent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        if (!granted) {
            WLLog.i("InputUtils", "permission denied for device " + device);
        }
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        try {
            this.contextHolder.set(context);
            this.intentHolder.set(intent);
            ClassLoader classLoader = ResolutionHelper.class.getClassLoader();
            ShadowApplication pluginApplication = PluginPartInfoManager.getPluginInfo(classLoader).application;
            // Extras are read from a copy whose extras classloader is the plugin's, so the
            // received intent is left unchanged.
            Intent pluginIntent = new Intent(intent);
            pluginIntent.setExtrasClassLoader(classLoader);
            handleUsbPermission(pluginIntent);
        } finally {
            // Cleared in finally, even if handling throws, so a later broadcast on the same thread
            // never sees stale values.
            this.contextHolder.remove();
            this.intentHolder.remove();
        }
    }
}
