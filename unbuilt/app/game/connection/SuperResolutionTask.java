/*
 * Sends the super-resolution switch command to the current game activity as a named task, passing
 * "1" to enable it or "0" to disable it.
 */
package app.game.connection;

import com.obrevo.mobile.GameActivity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGTaskRunnable;

import app.game.handler.GameConfig;

public final class SuperResolutionTask extends WLCGTaskRunnable {
    public final boolean enabled;

    @Override
    public final void runImpl() {
        GameActivity gameActivity = GameConfig.getInstance().gameActivity;
        gameActivity.AndroidCmd(CMDEnum.SuperResolutionSwitch.callCmd, this.enabled ? "1" : "0", "", "");
    }

    public SuperResolutionTask(boolean z) {
        // The name is handed to the task base class.
        super("superResolutionSwitch");
        this.enabled = z;
    }
}
