/*
 * Stores one lock-key sync request when built and replays it on run(), always passing device index
 * 0.
 */
package game.input;

import PlayerImpl.PlayerView;
import com.obrevo.mobile.GameActivity;

/**
 * Lock-key-state sync Runnable — wraps {@link LockKeyStateSync#syncLockKeys}
 * as a Runnable for scheduling via {@code postDelayed}.
 */
public final class LockKeyStateTask implements Runnable {

    public final PlayerView target;
    public final int index;
    public final int keyCode;
    public final int mode;

    public LockKeyStateTask(LockKeyStateSync handler, GameActivity target, int keyCode, int mode) {
        this.handler = handler;
        // The GameActivity is stored as a PlayerView, so GameActivity must implement PlayerView.
        this.target = target;
        // Fixed at 0, which is harmless because syncLockKeys never reads its device id.
        this.index = 0;
        this.keyCode = keyCode;
        this.mode = mode;
    }
    public final LockKeyStateSync handler;

    @Override
    public void run() {
        // Lock states are read when the task runs, not when it was created.
        handler.syncLockKeys(target, index, keyCode, mode);
    }
}
