/*
 * Carries out a pending manual disconnect. It logs the reconnect, disconnect and custom-disconnect
 * flags, and does anything only when a custom disconnect is pending.
 */
package app.adapter.session;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.utils.log.WLLog;

import app.base.util.log.LogMessageBuilder;

public class ManualDisconnectRunnable implements Runnable {
    public final GameAdapter session;

    public ManualDisconnectRunnable(GameAdapter gameAdapter) {
        this.session = gameAdapter;
    }

    @Override // java.lang.Runnable
    public void run() {
        WLLog.e(GameAdapter.TAG, LogMessageBuilder.create("cu_android -->>执行手动结束操作 mIsReconect = ").append(GameAdapter.isReconnect(this.session)).append("  mIsDisconnect = ").append(GameAdapter.isDisconnect(this.session)).append(" mIscusDis = ").append(GameAdapter.isCustomDisconnect(this.session)).toString());
        if (GameAdapter.isCustomDisconnect(this.session)) {
            // The pending flag is cleared before the checks, so each request is handled at most
            // once, even when the disconnect is then skipped.
            GameAdapter.setCustomDisconnect(this.session, false);
            // WLinkConfig.customeDisconnect is called only when an operator retry is set and the
            // session is neither reconnecting nor disconnected.
            if (!GameAdapter.isOperatorRetry(this.session) || GameAdapter.isReconnect(this.session) || GameAdapter.isDisconnect(this.session)) {
                return;
            }
            WLinkConfig.customeDisconnect();
        }
    }
}
