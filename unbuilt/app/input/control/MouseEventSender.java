/*
 * Maps a mouse event code to a type number and a wheel delta, then passes them with the
 * coordinates to GameSessionController.onSurfaceConfigured. The second parameter only chooses
 * state 2 or 3. Codes that are not listed fall back to type 0 with delta 0.
 */
package app.input.control;

import app.game.session.GameSessionController;
import com.obrevo.utils.WLCGTAGUtils;
import game.container.api.GameContainerTag;

public final class MouseEventSender implements GameContainerTag {

    static {
        // Builds a tag once, when the class loads, and discards the result.
        WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("MouseEventImpl");
    }


    public static void sendMouseEvent(
            GameSessionController controller,
            int keyCode, int keyCode1, int x, int y, int width, int height) {
        // Runs before every send, whatever the code.
        controller.checkInputVersion();
        // keyCode1 of 8210 or 0 yields state 2; any other value yields 3, for example 1 gives 3.
        int state = keyCode1 != 8210 && keyCode1 != 0 ? 3 : 2;

        switch (keyCode) {
            // Both 120 and -120 use type 4 and pass the code itself as the delta; 8197 and 8198
            // send the same pairs, with 120 and -120 respectively.
            case -120:
                controller.onSurfaceConfigured(x, y, width, height, state, 4, -120);
                return;
            case 120:
                controller.onSurfaceConfigured(x, y, width, height, state, 4, 120);
                return;
            case 6553:
                controller.onSurfaceConfigured(x, y, width, height, state, 7, 0);
                return;
            case 8192:
                controller.onSurfaceConfigured(x, y, width, height, state, 8, 0);
                return;
            // -1, 0 and 1 map to types 2, 3 and 1, which are the same types that 8196, 8195 and
            // 8194 map to.
            case -1:
                controller.onSurfaceConfigured(x, y, width, height, state, 2, 0);
                return;
            case 0:
                controller.onSurfaceConfigured(x, y, width, height, state, 3, 0);
                return;
            case 1:
                controller.onSurfaceConfigured(x, y, width, height, state, 1, 0);
                return;
            case 8194:
                controller.onSurfaceConfigured(x, y, width, height, state, 1, 0);
                return;
            case 8195:
                controller.onSurfaceConfigured(x, y, width, height, state, 3, 0);
                return;
            case 8196:
                controller.onSurfaceConfigured(x, y, width, height, state, 2, 0);
                return;
            case 8197:
                controller.onSurfaceConfigured(x, y, width, height, state, 4, 120);
                return;
            case 8198:
                controller.onSurfaceConfigured(x, y, width, height, state, 4, -120);
                return;
            // Any other code, for example 5, sends type 0 with delta 0.
            default:
                controller.onSurfaceConfigured(x, y, width, height, state, 0, 0);
                return;
        }
    }


}
