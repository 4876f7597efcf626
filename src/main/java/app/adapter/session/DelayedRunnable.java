/*
 * Runs every task in the session's pendingTasks map in the map's iteration order, then clears the
 * map so that no task runs twice.
 */
package app.adapter.session;

import com.obrevo.utils.WLCGTaskRunnable;

/** Runs the commands the session put off until the game started, and forgets them. */
public class DelayedRunnable implements Runnable {
    public final GameAdapter session;

    public DelayedRunnable(GameAdapter gameAdapter) {
        this.session = gameAdapter;
    }

    @Override
    public void run() {
        for (WLCGTaskRunnable task : session.pendingTasks.values()) {
            task.run();
        }
        session.pendingTasks.clear();
    }
}
