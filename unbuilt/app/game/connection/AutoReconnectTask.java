/*
 * Runs one step of automatic reconnection for a GameAdapter session. Unless the session is
 * exiting, it shows a message naming the game and marks the session as reconnecting. It then
 * either posts the adapter's reconnect runnable on its handler after a growing delay, or, once the
 * configured maximum is reached, resets the counter and reports failure. The attempt counter lives
 * on the adapter, so each run of this task advances the shared count.
 */
package app.game.connection;

import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTaskRunnable;
import com.obrevo.utils.log.WLLog;

import app.resource.StringRes;

public final class AutoReconnectTask extends WLCGTaskRunnable {
    public final GameAdapter session;
    public final int messageCode;
    public final String gameName;

    @Override
    public final void runImpl() {
        GameAdapter gameAdapter = this.session;
        // When exiting is set, nothing is notified and no retry is scheduled; only a debug line is
        // logged.
        if (!gameAdapter.exiting) {
            String message = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_auto_reconnect_willbe,
                    new Object[]{this.gameName});
            gameAdapter.notifyMessage(this.messageCode, message);
            gameAdapter.reconnecting = true;
            // The count is compared before it is incremented: with a maximum of 3, runs one to
            // three schedule a retry and the fourth run reports failure.
            if (gameAdapter.reconnectCount < gameAdapter.config.getAutoReconnectMaxCount()) {
                gameAdapter.reconnectCount++;
                WLLog.d(GameAdapter.TAG, "will AutoReconnect:" + gameAdapter.reconnectCount);
                gameAdapter.notifyStatus(6105,
                        WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_auto_reconnect_ing));
                // Delay grows one second per attempt, capped at five seconds
                long j = gameAdapter.reconnectCount * 1000;
                // Worked values: attempt 2 waits 2000 ms, attempt 5 waits 5000 ms, and attempt 7
                // computes 7000 ms, which is clipped to 5000 ms.
                if (j > 5000) {
                    j = 5000;
                }
                gameAdapter.handler.postDelayed(gameAdapter.reconnectRunnable, j);
            } else {
                // Resetting both the counter and the flag lets a later failure start a fresh
                // sequence from zero.
                gameAdapter.reconnectCount = 0;
                gameAdapter.reconnecting = false;
                gameAdapter.notifyFailure(6106,
                        WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_auto_reconnect_failed));
            }
        } else {
            WLLog.d(GameAdapter.TAG, "game is exiting, do not AutoReconnect");
        }
    }

    public AutoReconnectTask(GameAdapter gameAdapter, String str, int i, String str2) {
        super(str);
        this.session = gameAdapter;
        this.messageCode = i;
        this.gameName = str2;
    }
}
