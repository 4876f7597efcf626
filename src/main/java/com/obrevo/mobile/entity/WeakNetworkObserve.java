/*
 * Holds four long counters, jank, bigJank, currentFlow and totalFlow, reachable as public fields
 * or through getters and setters. Nothing here increments them, so they change only through
 * setters or direct writes. resetData zeroes all four at once.
 */
package com.obrevo.mobile.entity;

/**
 * @description: 本地监听弱网情况
 */
public class WeakNetworkObserve {
    public long jank; // 卡顿
    public long bigJank; // 大卡顿
    public long currentFlow;
    public long totalFlow;


    /**
     * Zeroes all four counters in one call, so none of them carries over into the next observation
     * period.
     */
    public void resetData() {
        jank = 0;
        bigJank = 0;
        currentFlow = 0;
        totalFlow = 0;
    }

    public long getJank() {
        return jank;
    }

    public void setJank(long jank) {
        this.jank = jank;
    }

    public long getBigJank() {
        return bigJank;
    }

    public void setBigJank(long bigJank) {
        this.bigJank = bigJank;
    }

    public long getCurrentFlow() {
        return currentFlow;
    }

    public void setCurrentFlow(long currentFlow) {
        this.currentFlow = currentFlow;
    }

    public long getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(long totalFlow) {
        this.totalFlow = totalFlow;
    }
}
