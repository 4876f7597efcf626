/*
 * Captures one mouse event for later. run truncates the float coordinates to int and forwards them
 * through MouseEventSender.sendMouseEvent, passing the same point both as the position and in the
 * width and height slots.
 */
package app.input.control;

import app.game.session.GameSessionController;
import com.obrevo.mobile.GameActivity;

public final class MouseEventRunnable implements Runnable {

    public final MouseEventSender sender;
    public final GameSessionController channel;
    public final int keyCode;
    public final int flags;
    public final float x;
    public final float y;

    public MouseEventRunnable(MouseEventSender mouseEventSender, GameActivity activity,
                                         int keyCode, int flags, float x, float y) {
        this.sender = mouseEventSender;
        this.channel = activity;
        this.keyCode = keyCode;
        this.flags = flags;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        GameSessionController controller = this.channel;
        int code = this.keyCode;
        int state = this.flags;
        // The casts truncate toward zero; for example, 12.9 becomes 12 and -0.5 becomes 0.
        int pointX = (int) this.x;
        int pointY = (int) this.y;
        // Only dereferences sender, so a null sender throws NullPointerException here even though
        // the static call below does not use it.
        sender.getClass();
        MouseEventSender.sendMouseEvent(controller, code, state, pointX, pointY, pointX, pointY);
    }
}
