/*
 * Subclasses put their work in runImpl, and run calls it. On an Exception, run logs "<taskName>
 * failed: " with the stack text from WLCGCommonUtils at error level under "WLCG-Task" and then
 * returns normally. An Error is not caught.
 */
package com.obrevo.utils;

import com.obrevo.utils.log.WLLog;

/** A named task whose failure is logged instead of ending its thread. */
public abstract class WLCGTaskRunnable implements Runnable {

    private final String taskName;

    public WLCGTaskRunnable(String taskName) {
        this.taskName = taskName;
    }

    public abstract void runImpl();

    @Override
    public void run() {
        try {
            runImpl();
        } catch (Exception e) {
            WLLog.e(WLCGTAGUtils.buildLogTAG("Task"), taskName + " failed: " + WLCGCommonUtils.getStackFromException(e));
        }
    }
}
