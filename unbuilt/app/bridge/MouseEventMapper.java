/*
 * Converts a raw mouse event code and tool code into the input type, button state and edit type
 * that GameSession expects. It then passes them, with the pointer position and screen size, to the
 * session in one onStreamConfig call after logging the session's input version.
 */
package app.bridge;

import com.obrevo.utils.WLCGTAGUtils;

import app.contract.MouseEventListener;
import app.gamesession.GameSession;

public final class MouseEventMapper implements MouseEventListener {
    static {
        WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("MouseEventImpl");
    }

    public static void dispatchMouseEvent(GameSession session, int eventType, int mouseTool, int x, int y,
                                           int screenWidth, int screenHeight) {
        session.logInputVersion();

        int inputType;
        int buttonState = 0;
        // Several codes share an input type: 1 and 8194 both give 1, and 0 and 8195 both give 3.
        // Only the codes giving input type 4 carry a non-zero buttonState, either 120 or -120. For
        // example, 8197 yields inputType 4 with buttonState 120. Any unlisted code gives 0 and 0.
        switch (eventType) {
            case 8192: inputType = 8; break;
            case 1: inputType = 1; break;
            case -1: inputType = 2; break;
            case 0: inputType = 3; break;
            case 8194: inputType = 1; break;
            case -120: inputType = 4; buttonState = -120; break;
            case 8195: inputType = 3; break;
            case 120: inputType = 4; buttonState = 120; break;
            case 8196: inputType = 2; break;
            case 6553: inputType = 7; break;
            case 8197: inputType = 4; buttonState = 120; break;
            case 8198: inputType = 4; buttonState = -120; break;
            default: inputType = 0; break;
        }

        // Tool 8210 or 0 gives edit type 2, and any other value gives 3; for example, tool 5 gives
        // 3.
        int editType = (mouseTool != 8210 && mouseTool != 0) ? 3 : 2;
        session.onStreamConfig(x, y, screenWidth, screenHeight, editType, inputType, buttonState);
    }
}
