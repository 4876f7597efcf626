package game.input;

import PlayerImpl.PlayerView;
import com.obrevo.mobile.GameActivity;

/**
 * Runnable that sends one mouse event through {@link MouseEventHandler#sendMouseEvent},
 * using the position as both the coordinate and the reference coordinate.
 */
public final class MouseEventTask implements Runnable {

    public final PlayerView target;
    public final int action;
    public final int flags;
    public final float x;
    public final float y;
    public final MouseEventHandler handler;

    /**
     * mousePressure is stored as x and mouseX as y.
     */
    public MouseEventTask(MouseEventHandler handler, GameActivity gameActivity, int mouseAction, int mouseState, float mousePressure, float mouseX) {
        this.handler = handler;
        this.target =gameActivity;
        this.action = mouseAction;
        this.flags = mouseState;
        this.x = mousePressure;
        this.y = mouseX;
    }

    @Override
    public void run() {
        // The int cast truncates toward zero, e.g. 12.9 becomes 12 and -0.5 becomes 0. The same
        // pair is sent as both coordinate and reference.
        handler.sendMouseEvent(this.target, action, flags, (int) x, (int) y, (int) x, (int) y);
    }
}
