/*
 * Three plain flags that reset() clears to false together, so the once-only suppression can start
 * over.
 */
package com.obrevo.entities;

/**
 * 只上报一次的上报集合
 */
public class IgnoreVibrateReport {

    public boolean ignoreVibrateJson = false;

    public boolean ignoreGetVibratorFail = false;

    public boolean ignoreNotHasVibrator = false;


    public void reset() {
        ignoreVibrateJson = false;
        ignoreGetVibratorFail = false;
        ignoreNotHasVibrator = false;
    }

}
