/*
 * A work item that destroys the video utility, turns off the static super-resolution support flag
 * and drops the game handler reference.
 */
package app.game.callbacks;

import com.obrevo.media.IObreVoWork;
import com.obrevo.mobile.GameSuperClass;

public class VideoStopWork implements IObreVoWork {

    public VideoStopWork(GameSuperClass gameSuperClass){

    }
    @Override
    public void WorkThread() {
        GameSuperClass.mObrevoVideoUtil.onDestroy();
        GameSuperClass.sSuportSr = false;
        // A null handler also ends the DataSendTask reposting loop.
        GameSuperClass.mGameHandler =null;
    }
}
