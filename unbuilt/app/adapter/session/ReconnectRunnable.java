/*
 * Retries the connection by calling connectWithLines with the session's stored server address,
 * port, connect type, game id, token and WebRTC port.
 */
package app.adapter.session;

import com.obrevo.solid.entity.constant.WLCGSDKConstants;

public class ReconnectRunnable implements Runnable {
    public final GameAdapter session;

    public ReconnectRunnable(GameAdapter gameAdapter) {
        this.session = gameAdapter;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Auto-reconnect uses the configured auto-reconnect timeout; otherwise the fixed
        // CONNECT_TIMEOUT constant applies.
        int connectTimeout = GameAdapter.isAutoReconnect(session) ? GameAdapter.getConfig(session).getAutoReconnectTimeout() : WLCGSDKConstants.Time.CONNECT_TIMEOUT;
        GameAdapter gameAdapter = session;
        gameAdapter.connectWithLines(GameAdapter.getGsAddress(gameAdapter), GameAdapter.getGsPort(session), GameAdapter.getConnectType(session), GameAdapter.getGameId(session), GameAdapter.getGsmToken(session), GameAdapter.getWebRtcPort(session), connectTimeout);
    }
}
