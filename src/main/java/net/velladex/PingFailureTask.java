/*
 * Runnable that reports to the pingUtils listener that pinging every node failed, using error code
 * 6017 and a localized message looked up when it runs.
 */
package net.velladex;

import com.obrevo.measurenetwork.R;
import com.obrevo.measurenetwork.WLCGPingUtils;
import com.obrevo.utils.WLCGResUtils;

public class PingFailureTask implements Runnable {

    public final WLCGPingUtils pingUtils;

    public PingFailureTask(WLCGPingUtils pingUtils) {
        this.pingUtils = pingUtils;
    }

    @Override
    public void run() {
        pingUtils.listener.error(6017,
                WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_speed_all_nodes_ping_failed));
    }
}
