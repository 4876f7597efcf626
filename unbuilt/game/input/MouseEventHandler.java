package game.input;

import PlayerImpl.PlayerView;
import com.obrevo.utils.WLCGTAGUtils;
import contracts.MouseEventListener;

/**
 * Translates mouse input into remote mouse events sent through a {@link PlayerView}.
 *
 * <p>{@link MouseEventTask} wraps {@link #sendMouseEvent} as a {@link Runnable}.</p>
 */
public final class MouseEventHandler implements MouseEventListener {

    static {
        WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("MouseEventImpl");
    }

    /**
     * Flushes pending input and sends one mouse event.
     *
     * @param playerView  the target (GameActivity implements PlayerView)
     * @param action      mouse action code; selects the button and wheel values
     * @param flags       input source; 8210 and 0 select coordinate scale 2, anything else scale 3
     * @param x           X coordinate
     * @param y           Y coordinate
     * @param refX        reference X
     * @param refY        reference Y
     */
    public static void sendMouseEvent(PlayerView playerView,
                                      int action,
                                      int flags,
                                      int x,
                                      int y,
                                      int refX,
                                      int refY) {
        // Button value 4 marks a wheel event; hScroll then carries the wheel delta
        int buttonValue;
        // Stays 0 for every action that is not a wheel action.
        int hScroll = 0;

        // Each button value has two action codes mapped to it. Any unlisted code sends button
        // value 0 with no wheel delta.
        switch (action) {
            case -120:
            case 8198:
                buttonValue = 4;
                hScroll = -120;
                break;
            case 120:
            case 8197:
                buttonValue = 4;
                hScroll = 120;
                break;
            case -1:
            case 8196:
                buttonValue = 2;
                break;
            case 0:
            case 8195:
                buttonValue = 3;
                break;
            case 1:
            case 8194:
                buttonValue = 1;
                break;
            default:
                buttonValue = 0;
                break;
        }

        // Move the pending input batch to the input queue before sending
        playerView.flushInput();

        // Example: flags 8210 or 0 give scale 2. Any other value, including negatives, gives scale
        // 3.
        int mouseCoorScale = (flags != 8210 && flags != 0) ? 3 : 2;

        playerView.sendMouse(x, y, refX, refY, mouseCoorScale, buttonValue, hScroll);
    }
}
