/*
 * Polls every 2000 ms whether the activity is in multi-window mode and stores the result in the
 * game config, reposting itself until the game is exiting.
 */
package app.game.callbacks;

import android.os.Build;

import com.obrevo.mobile.GameSuperClass;
import com.obrevo.utils.log.WLLog;

public class MultiWindowCheckTask implements Runnable {


    public MultiWindowCheckTask(GameSuperClass gameSuperClass){
    }

    @Override
    public void run() {
        if (GameSuperClass.ExitGame) {
            return;
        }
        // isInMultiWindowMode exists only from API 24; on older devices the stored flag is left
        // unchanged, but polling continues.
        if (Build.VERSION.SDK_INT >= 24) {
            if(GameSuperClass.mActivity!=null) {
                GameSuperClass.mGameConfigParams.inMultiWindowMode = GameSuperClass.mActivity.isInMultiWindowMode();
                WLLog.debug_d(GameSuperClass.TAG_CODEC, "isInMultiWindowMode=" + GameSuperClass.mGameConfigParams.inMultiWindowMode);
            }
        }
        GameSuperClass.mHandler.postDelayed(this, 2000);
    }

}
