/*
 * Runnable that turns a NodesResult into JSON and delivers it as a success to the listener held by
 * pingUtils. Serialization happens in run, so changes made to the result after construction are
 * included.
 */
package net.velladex;

import com.obrevo.measurenetwork.WLCGPingUtils;
import com.obrevo.measurenetwork.entity.NodesResult;
import com.obrevo.utils.WLCGGsonUtils;

public class NodesResultTask implements Runnable {

    public final NodesResult result;
    public final WLCGPingUtils pingUtils;

    public NodesResultTask(WLCGPingUtils pingUtils, NodesResult result) {
        this.pingUtils = pingUtils;
        this.result = result;
    }

    @Override
    public void run() {
        pingUtils.listener.success(WLCGGsonUtils.toJSONString(result));
    }
}
