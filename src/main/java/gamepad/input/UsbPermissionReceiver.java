/*
 * Broadcast receiver for the USB permission result action. When permission is denied, it logs the
 * device under WLCGInputDevicesManager.TAG; a granted result does nothing. The constructor ignores
 * its argument.
 */
package gamepad.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.obrevo.gamepad.WLCGInputDevicesManager;
import com.obrevo.utils.log.WLLog;

public class UsbPermissionReceiver extends BroadcastReceiver{
    public UsbPermissionReceiver(WLCGInputDevicesManager inputDevicesManager){

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.obrevo.zennorio.USB_PERMISSION".equals(action)) {
            UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra("device");
            // A missing permission extra defaults to false and so is logged as denied.
            boolean hasPermission = intent.getBooleanExtra("permission", false);
            if (!hasPermission) {
                WLLog.i(WLCGInputDevicesManager.TAG, "permission denied for device " + usbDevice);
            }

        }
    }
}
