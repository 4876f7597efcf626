package app.game.callbacks;

import androidx.annotation.NonNull;

import com.obrevo.gamelibrary.R;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

public class AuthTimeoutTask implements Runnable{

    @NonNull
    public final GameSuperClass game;


    @Override
    public void run() {
        // Nothing to report once AUTHFLAG is set or video has not started; otherwise error 1113 is
        // sent before the disconnect is shown.
        if (GameSuperClass.AUTHFLAG || !GameSuperClass.mObrevoVideoUtil.isStarted()) {
            return;
        }
        WLLog.e(GameSuperClass.TAG, ("token--校验超时-------"));
        game.send2StartGameError(1113, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_user_verify_timeout));
        game.showGameDisconnect();

    }

    public AuthTimeoutTask(@NonNull GameSuperClass gsc){
        game=gsc;
    }
}
