/*
 * Runnable base for tasks that carry a name and a Bundle of extras. run logs the name and then
 * calls the subclass's execute, so a subclass can be handed to any thread or executor.
 */
package obrevo.report;

import android.os.Bundle;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

public abstract class DistributePingTask implements Runnable {
    public static  final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("DistributePing");
    public String name;
    public Bundle extras;

    public DistributePingTask(String name, Bundle extras) {
        this.name = name;
        this.extras = extras;
    }

    @Override
    public void run() {
        WLLog.debug_d(LOG_TAG, name + " start run----");
        execute();
    }

    /**
     * 由子类实现具体的ping操作
     */
    public abstract void execute();
}
