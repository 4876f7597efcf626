/*
 * A task named "resize" whose runImpl, when the task runner executes it, passes the target string
 * captured at construction to GameCommands.resize.
 */
package app.game.connection;

import com.obrevo.utils.WLCGTaskRunnable;

import app.game.session.GameCommands;

public final class ResizeTask extends WLCGTaskRunnable {
    public final String resizeTarget;

    public ResizeTask(String resizeTarget) {
        super("resize");
        this.resizeTarget = resizeTarget;
    }

    @Override
    public final void runImpl() {
        GameCommands.resize(resizeTarget);
    }
}
