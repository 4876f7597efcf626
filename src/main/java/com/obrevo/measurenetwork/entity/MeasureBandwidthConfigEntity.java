/*
 * Holds the settings for a bandwidth test: a main and a backup URL, the most bytes to read, a read
 * timeout and the interval between tests. Each setter ignores unusable input (zero or negative
 * numbers, null or empty strings) and keeps the previous value. The fields therefore stay 0 or
 * null until a valid value arrives. The public fields can still be written directly, which skips
 * these checks.
 */
package com.obrevo.measurenetwork.entity;

import android.text.TextUtils;

public class MeasureBandwidthConfigEntity {

    public int getBandwidthIntervalMS() {
        return bandwidthIntervalMS;
    }

    public int getBandwidthMaxByteData() {
        return bandwidthMaxByteData;
    }

    public int getBandwidthReadTimeoutMS() {
        return bandwidthReadTimeoutMS;
    }

    public String getBandwidthUrl() {
        return bandwidthUrl == null ? "" : bandwidthUrl;
    }

    public String getBandwidthUrlBackup() {
        return bandwidthUrlBackup == null ? "" : bandwidthUrlBackup;
    }

    public void setBandwidthIntervalMS(int bandwidthIntervalMS) {
        // For example, 0 or -500 leaves the interval unchanged, while 1000 replaces it.
        if (bandwidthIntervalMS > 0) {
            this.bandwidthIntervalMS = bandwidthIntervalMS;
        }
    }

    public void setBandwidthMaxByteData(int bandwidthMaxByteData) {
        if (bandwidthMaxByteData > 0) {
            this.bandwidthMaxByteData = bandwidthMaxByteData;
        }
    }

    public void setBandwidthReadTimeoutMS(int bandwidthReadTimeoutMS) {
        if (bandwidthReadTimeoutMS > 0) {
            this.bandwidthReadTimeoutMS = bandwidthReadTimeoutMS;
        }
    }

    public void setBandwidthUrl(String bandwidthUrl) {
        // TextUtils.isEmpty is true for both null and "", so either one keeps the earlier URL. The
        // backup setter follows the same rule.
        if (!TextUtils.isEmpty(bandwidthUrl)) {
            this.bandwidthUrl = bandwidthUrl;
        }
    }

    public void setBandwidthUrlBackup(String bandwidthUrlBackup) {
        if (!TextUtils.isEmpty(bandwidthUrlBackup)) {
            this.bandwidthUrlBackup = bandwidthUrlBackup;
        }
    }

    //带宽测试URL
    public String bandwidthUrl;
    //带宽备用测试URL
    public String bandwidthUrlBackup;
    //带宽读取数据的最大值(byte)
    public int bandwidthMaxByteData;
    //带宽读取数据的超时时间(单位：ms)
    public int bandwidthReadTimeoutMS;
    //带宽测速间隔(单位：ms)
    public int bandwidthIntervalMS;
}
