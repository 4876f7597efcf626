/*
 * Holds the ping packet count and timeout. Each setter accepts only positive values, so 0 or a
 * negative number keeps the previous value, and a field stays 0 until a positive value is set.
 */
package com.obrevo.measurenetwork.entity;

public class MeasurePingConfigEntity {

    public int getPingCount() {
        return pingCount;
    }

    public int getPingTimeout() {
        return pingTimeout;
    }

    public void setPingCount(int pingCount) {
        if (pingCount > 0) {
            this.pingCount = pingCount;
        }
    }

    public void setPingTimeout(int pingTimeout) {
        if (pingTimeout > 0) {
            this.pingTimeout = pingTimeout;
        }
    }

    //ping测试的包数
    public int pingCount;
    //ping测试的超时时间
    public int pingTimeout;
}
