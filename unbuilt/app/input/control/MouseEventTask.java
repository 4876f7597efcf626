/*
 * Captures one mouse event with a separate point and size. run truncates all four floats to int
 * and calls MouseEventSender.sendMouseEvent with them. MouseEventRunnable, by contrast, repeats
 * the point in the size slots.
 */
package app.input.control;

import app.game.session.GameSessionController;
import com.obrevo.mobile.GameActivity;

public final class MouseEventTask implements Runnable {

    public final MouseEventSender sender;
    public final GameSessionController channel;
    public final int keyCode;
    public final int flags;

    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public MouseEventTask(MouseEventSender mouseEventSender, GameActivity activity, int keyCode, int flags,
                                          float x, float y, float width, float height) {
        this.sender = mouseEventSender;

        this.channel = activity;
        this.keyCode = keyCode;
        this.flags = flags;
        this.x = x;
        this.y = y;

        this.width = width;
        this.height = height;
    }


    @Override
    public final void run() {
        GameSessionController controller = this.channel;
        int code = this.keyCode;
        int state = this.flags;
        int left = (int) this.x;
        int top = (int) this.y;
        // width and height go into the slots the locals call right and bottom without any
        // arithmetic; for example, x 10 and width 200 send 10 and 200.
        int right = (int) this.width;
        int bottom = (int) this.height;
        // Only dereferences sender, so a null sender fails here with NullPointerException before
        // the static call.
        sender.getClass();
        MouseEventSender.sendMouseEvent(controller, code, state, left, top, right, bottom);
    }
}
