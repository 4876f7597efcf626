/*
 * Holds four tunable settings with defaults; checkSelf repairs out-of-range values after they have
 * been assigned.
 */
package com.obrevo.entities;

public class TenantConfigEntity {

    public int waitDestroyTime = 500;
    public float ignoreRatioValue = 0.02f;
    public boolean openTCP = false;
    public int singleLineTcpThreshold = 2;

    public void checkSelf() {
        if (waitDestroyTime <= 0) {
            waitDestroyTime = 500;
        }
        if (ignoreRatioValue <= 0) {
            ignoreRatioValue = 0.02f;
        }
        // For example, 0 or -3 becomes 1 here, not the field's initial value of 2.
        if (singleLineTcpThreshold < 1) {
            singleLineTcpThreshold = 1;
        }
    }
}
