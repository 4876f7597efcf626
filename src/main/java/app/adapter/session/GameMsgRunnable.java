/*
 * Wraps one GameMsg so that limiting download bandwidth on the owning GameAdapter can be queued
 * and run later, on whichever thread executes this Runnable.
 */
package app.adapter.session;

import com.obrevo.mobile.entity.GameMsg;

public class GameMsgRunnable implements Runnable {
    public final GameMsg message;
    public final GameAdapter owner;

    public GameMsgRunnable(GameAdapter gameAdapter, GameMsg gameMsg) {
        this.owner = gameAdapter;
        this.message = gameMsg;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.limitDownloadBandwidth(this.message);
    }
}
