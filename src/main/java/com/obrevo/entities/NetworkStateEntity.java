/*
 * Holds round-trip time and loss statistics (average, maximum and standard deviation of each)
 * behind snake_case getters and setters that only read and write the fields, doing no computation
 * or range checks of their own.
 */
package com.obrevo.entities;

public class NetworkStateEntity {

    private double rtt_avg;

    /**
     * rtt_max is the only long field, so a fractional maximum must be converted by the caller
     * before setRtt_max, while every other statistic keeps its fraction.
     */
    private long rtt_max;

    private double rtt_std_dev;

    private double plr_avg;

    private double plr_max;

    private double plr_std_dev;

    public double getPlr_avg() {
        return plr_avg;
    }

    public double getPlr_max() {
        return plr_max;
    }

    public double getPlr_std_dev() {
        return plr_std_dev;
    }

    public double getRtt_avg() {
        return rtt_avg;
    }

    public long getRtt_max() {
        return rtt_max;
    }

    public double getRtt_std_dev() {
        return rtt_std_dev;
    }

    public void setPlr_avg(double plr_avg) {
        this.plr_avg = plr_avg;
    }

    public void setPlr_max(double plr_max) {
        this.plr_max = plr_max;
    }

    public void setPlr_std_dev(double plr_std_dev) {
        this.plr_std_dev = plr_std_dev;
    }

    public void setRtt_avg(double rtt_avg) {
        this.rtt_avg = rtt_avg;
    }

    public void setRtt_max(long rtt_max) {
        this.rtt_max = rtt_max;
    }

    public void setRtt_std_dev(double rtt_std_dev) {
        this.rtt_std_dev = rtt_std_dev;
    }
}
