/*
 * Base for named tasks that carry a Bundle of extras: run logs a start line under the
 * DistributePing tag, then calls execute, where each subclass does the work.
 */
package report;

import android.os.Bundle;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

public abstract class DistributePingTask implements Runnable {

    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("DistributePing");

    public final Bundle extras;

    public final String name;

    public DistributePingTask(String name, Bundle extras) {
        this.name = name;
        this.extras = extras;
    }

    @Override
    public final void run() {
        WLLog.debug_d(LOG_TAG, name + " start run----");
        execute();
    }

    public abstract void execute();
}
