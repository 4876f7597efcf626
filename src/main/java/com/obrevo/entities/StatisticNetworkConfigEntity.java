package com.obrevo.entities;

/**
 * With these defaults, poor quality reports every 2 while good and common report every 4, so poor
 * reports twice as often.
 */
public class StatisticNetworkConfigEntity {

    // 延迟阈值
    public double rtt = 50.0d;
    // 延迟达标占比
    public double rttRatio = 0.7d;
    // 丢包率阈值
    public double plr = 2.0d;
    // 丢包率达标占比
    public double plrRatio = 0.3d;


    public int statisticsDelay = 2;
    // 网络质量分 good 区间
    public int goodScore = 90;
    // 网络质量分 common 区间
    public int commonScore = 70;
    // 质量分是 good 的上报间隔
    public int goodReportPeriod = 4;
    // 质量分是 common 的上报间隔
    public int commonReportPeriod = 4;
    // 质量分是 poor 的上报间隔
    public int poorReportPeriod = 2;
}
