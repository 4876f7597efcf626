/*
 * Callers check canTryAgain before each retry and then call doTryAgain, which counts the retry and
 * logs it as "name try again n/max". With maxTryCount 2, two retries pass and the third check is
 * false. With 0, the first check is already false.
 */
package com.obrevo.utils;

import com.obrevo.utils.log.WLLog;

/** Counts the retries of one named operation against its limit. */
public class WLCGTryAgainUtils {

    private final String name;

    private final int maxTryCount;

    private int currentTryCount = 0;

    public WLCGTryAgainUtils(String name, int maxTryCount) {
        this.name = name;
        this.maxTryCount = maxTryCount;
    }

    public boolean canTryAgain() {
        return currentTryCount < maxTryCount;
    }

    public void doTryAgain() {
        currentTryCount++;
        WLLog.d(WLCGTAGUtils.buildLogTAG("TryAgain"), name + " try again " + currentTryCount + "/" + maxTryCount);
    }

    public int getCurrentTryCount() {
        return currentTryCount;
    }
}
