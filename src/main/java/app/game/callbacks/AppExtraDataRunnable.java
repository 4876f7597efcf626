/*
 * Reads the "wlcg_ext" value from the "wlcg_sdk_setting" storage, opened through the static
 * activity, and writes it to the debug log. It does nothing while no activity is set.
 */
package app.game.callbacks;

import androidx.annotation.NonNull;

import com.obrevo.mobile.GameSuperClass;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.log.WLLog;

/** Logs, once the session is set up, the tenant's extra data ("ext") that the node list brought. */
public class AppExtraDataRunnable implements Runnable {
    @NonNull
    public final GameSuperClass game;

    public AppExtraDataRunnable(@NonNull GameSuperClass gsc) {
        this.game = gsc;
    }

    @Override
    public void run() {
        if (GameSuperClass.mActivity == null) return;
        String ext = WLStorageFactory.getInstance().getStorageProtocol(GameSuperClass.mActivity, "wlcg_sdk_setting").getString("wlcg_ext");
        WLLog.d(GameSuperClass.TAG, "app extra data: " + ext);
    }
}
