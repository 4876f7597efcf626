/*
 * Checks, when run, whether the connection attempt has lasted past the configured timeout and, if
 * so, reports error 6043 and shows the disconnect screen. It reads only static GameSuperClass
 * state and does nothing once connected, exiting, or while an error message is already showing.
 */
package app.game.callbacks;

import androidx.annotation.NonNull;

import com.obrevo.gamelibrary.R;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

public class ConnectTimeoutTask implements Runnable {

    @NonNull
    public final GameSuperClass game;

    @Override
    public void run() {
        if(GameSuperClass.isConnect || GameSuperClass.ExitGame) {
            return;
        }
        WLLog.e("connectRunable", "---------<>>>running");
        if(GameSuperClass.isShowErrorMsg)return ;
        long currentTimeMillis = System.currentTimeMillis();
        GameConfigParams gameConfigParams = GameSuperClass.mGameConfigParams;
        long connectTimeInterval = currentTimeMillis - gameConfigParams.startConnectTime;
        // The 100 ms margin makes the check fire slightly early: start 1000, timeout 5000 and a
        // run at 5950 give 4950 + 100 = 5050, which counts as timed out.
        if( connectTimeInterval + 100>= gameConfigParams.connectTimeOut){
            WLLog.e("connectRunable", "---------<>>>timeOut.......");
            game.send2StartGameError(6043, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_connect_server_timeout));
            game.showGameDisconnect();
        }
    }

    public ConnectTimeoutTask(@NonNull GameSuperClass gsc) {
        game = gsc;
    }
}
