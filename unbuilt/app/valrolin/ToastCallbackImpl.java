/*
 * Shows a toast message. It delegates to the service's own toastCallback when one is set, and
 * otherwise shows a short Android Toast on the application context.
 */
package app.valrolin;

import android.widget.Toast;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.callback.WLCGToastCallback;
import com.obrevo.utils.log.WLLog;

public final class ToastCallbackImpl implements WLCGToastCallback {

    public final WLCGStartService service;

    public ToastCallbackImpl(WLCGStartService service) {
        this.service = service;
    }

    @Override
    public final void showToast(String msgToast) {
        if (service.toastCallback == null) {
            // Without an app context the message is dropped and nothing is logged.
            if (WLCGStartService.sAppContext != null) {
                try {
                    // Any Throwable from creating or showing the toast is logged and not rethrown.
                    Toast.makeText(WLCGStartService.sAppContext.getApplicationContext(), msgToast, Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    WLLog.e(WLCGStartService.tag, "showToast error context", e);
                }
            }
        } else {
            service.toastCallback.showToast(msgToast);
        }
    }
}
