/*
 * Captures one key event so it can run later, and on run hands it to LockKeyState.syncLockKeys
 * with mode fixed at 0.
 */
package app.input.control;

import app.game.session.GameSessionController;
import com.obrevo.mobile.GameActivity;

public final class KeyEventTask implements Runnable {

    public final LockKeyState lockSync;
    public final GameSessionController channel;
    public final int mode;
    public final int keyCode;
    public final int state;

    public KeyEventTask(LockKeyState lockSync, GameActivity channel, int keyCode, int state) {
        this.lockSync = lockSync;
        // The activity is stored in a GameSessionController field, so GameActivity must be
        // assignable to that type.
        this.channel = channel;
        this.mode = 0;
        this.keyCode = keyCode;
        this.state = state;
    }

    @Override
    public final void run() {
        lockSync.syncLockKeys(KeyEventTask.this.channel, mode, keyCode, state);
    }
}
