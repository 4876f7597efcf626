/*
 * When run, reconnects to the server only if the session reports it is not connected, so a delayed
 * check does nothing once a link is up.
 */
package app.adapter.session;

public class ReconnectCheckRunnable implements Runnable {
    public final GameAdapter session;

    public ReconnectCheckRunnable(GameAdapter gameAdapter) {
        this.session = gameAdapter;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!GameAdapter.isConnected(this.session)) {
            this.session.reconnectServer();
        }
    }
}
