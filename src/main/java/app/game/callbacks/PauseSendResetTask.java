/*
 * When run, clears the static ONPAUSE_SEND flag, but only while the activity still exists and is
 * not finishing.
 */
package app.game.callbacks;

import android.app.Activity;

import com.obrevo.mobile.GameSuperClass;

public class PauseSendResetTask implements Runnable{
    public PauseSendResetTask(GameSuperClass gsc) {
    }

    @Override
    public void run() {
        Activity activity = GameSuperClass.mActivity;
        if (null == activity || activity.isFinishing()) {
            return;
        }
        GameSuperClass.ONPAUSE_SEND = false;
    }
}
