package com.obrevo.media.entity;

/**
 * 编解码降级配置
 */
public class CodecDownConfig {

    /**
     * 计算 降帧 调帧 降264 码率等使用的计算方法
     * 1为 PID抖动损失率
     * 2为 PID接收平均帧率
     */
    public int calculateType = 1;

    /**
     * 降级类型, 1为 抖动损失率低调帧至后台
     * 2为 计算帧率的比例
     */
    public int downType = 1;

    //1为 抖动损失率,调帧至后台的档位
    public float lowRateRatio = 0.75f;

    //1为 估算帧率的基准线,只有lowRateRatio*帧率大于这个值,才可以抖动损失率低调帧至后台 丢包率
    public int lowRateThreshold = 10;

    //2为 计算帧率的比例。拥塞下降判定 = 估算帧率 < 估算帧率（上一次）* downPercent
    public float downPercent = 0.88f;

    //2为 计算帧率的最小计算尺寸
    public int downMinSize = 480;

}
