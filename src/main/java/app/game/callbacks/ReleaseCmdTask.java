/*
 * Removes the pending connect runnable from the game and then sends the RELEASE command with empty
 * arguments.
 */
package app.game.callbacks;

import androidx.annotation.NonNull;

import com.obrevo.mobile.GameSuperClass;
import com.obrevo.solid.entity._enum.CMDEnum;

public class ReleaseCmdTask implements Runnable{
    @NonNull
    public final GameSuperClass game;

    public ReleaseCmdTask(@NonNull GameSuperClass gsc) {
        this.game = gsc;
    }

    @Override
    public void run() {
        // This runs first, so the connect check is not left scheduled after the release command.
        game.removeConnectRunnable();
        game.AndroidCmdAbs(CMDEnum.RELEASE.callCmd, "", "", "");
    }
}
