/*
 * Runnable that, when run, calls CpuModelDetector.analyzeCpu with the stored owner and refresh
 * flag. It catches and prints any Exception, so none escapes run().
 */
package com.obrevo.protocol.impl;

public final class DeferredCallTask implements Runnable {
    public final CpuModelDetector owner;

    public final boolean forceRefresh;

    public DeferredCallTask(CpuModelDetector owner, boolean forceRefresh) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        try {
            CpuModelDetector.analyzeCpu(this.owner, this.forceRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
