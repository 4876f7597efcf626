/*
 * Public mutable settings whose initializers supply defaults, for example btLatencyMin 1 to
 * btLatencyMax 100 and btPlrMin 0 to btPlrMax 5.
 */
package com.obrevo.entities;

public class SoAlwaysDropFrameNiFConfig {
    // 全局是否计算
    public boolean calculate = true;
    public int btLatencyMin = 1;
    public int btLatencyMax = 100;
    public double btPlrMin = 0;
    public double btPlrMax = 5;
    public int leFps = 0;
    public int lelBandwidth = 0;
    public int geServerFps = 10;
    public int geVideoPackets = 1024;
    public int stillCount = 2;
}
