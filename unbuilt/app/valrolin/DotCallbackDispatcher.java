/*
 * Routes each SDK dot report to its target: type 0 or 1 sends code and data to
 * WLCGStartService.reportPoint, and any other type sends them to
 * GameSessionController.postMessage.
 */
package app.valrolin;

import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.callback.SdkDotCallback;

import app.game.session.GameSessionController;

public final class DotCallbackDispatcher implements SdkDotCallback {
    public final int type;
    public final Object target;

    public DotCallbackDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void dot(int code, String data) {
        // The target must match the type, because an object of the wrong class throws
        // ClassCastException on the first dot.
        switch (this.type) {
            case 0:
                ((WLCGStartService) this.target).reportPoint(code, data);
                break;
            case 1:
                ((WLCGStartService) this.target).reportPoint(code, data);
                break;
            default:
                ((GameSessionController) this.target).postMessage(code, data);
                break;
        }
    }
}
