/*
 * A decoder downgrade that runs later: when run, it calls showGameDisconnectImpl(false), sends the
 * given code and reason with a 500 ms delay, and then clears the static pending-downgrade
 * reference.
 */
package app.game.callbacks;

import androidx.annotation.NonNull;

import com.obrevo.mobile.GameSuperClass;
import com.obrevo.utils.log.WLLog;

public class DecoderDowngradeTask implements Runnable{
    @NonNull
    public final GameSuperClass game;
    @NonNull
    public final String reason;
    public final int msgCode;

    public DecoderDowngradeTask(@NonNull GameSuperClass gsc,@NonNull String podReason,int msgCode) {
        game = gsc;
        reason = podReason;
        this.msgCode = msgCode;
    }


    @Override
    public void run() {
        WLLog.d(GameSuperClass.TAG, "decoderDowngrade:" + reason);
        game.showGameDisconnectImpl(false);
        game.send2StartGameInfo(msgCode, reason, 500L);
        // The reference is cleared last, so code that checks this field sees the task as pending
        // until its message is queued.
        GameSuperClass.decoderDowngradeRunnable = null;
    }
}
