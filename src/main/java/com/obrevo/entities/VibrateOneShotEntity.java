/*
 * Holds the amplitude and the duration in milliseconds of a single vibration, with no checks.
 */
package com.obrevo.entities;

public class VibrateOneShotEntity {
    /**
     * 振动期间振感的大小，只有1到255之间的值才有效。
     */
    private int amplitude;

    /**
     * 单位毫秒
     */
    private long duration;

    public int getAmplitude() {
        return amplitude;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The 1 to 255 range is not enforced here, and a new instance starts with amplitude 0 and
     * duration 0.
     */
    public void setAmplitude(int amplitude) {
        this.amplitude = amplitude;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
