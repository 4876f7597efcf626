/*
 * Resends game data while connected, then schedules game.dataRunnable again on the static game
 * handler after 2000 ms.
 */
package app.game.callbacks;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.obrevo.mobile.GameSuperClass;

public class DataSendTask implements Runnable{

    @NonNull
    public final GameSuperClass game;


    public DataSendTask(@NonNull GameSuperClass gsc) {
        this.game = gsc ;
    }

    @Override
    public void run() {
        if (GameSuperClass.isConnect) {
            game.reSendGameDataToGame();
        }
        // Rescheduling happens even when not connected; the loop ends only once the game handler
        // is null, as VideoStopWork sets it.
        Handler gameHandler = GameSuperClass.mGameHandler;
        if(gameHandler !=null) {
            gameHandler.postDelayed(game.dataRunnable,2000);
        }
    }
}
