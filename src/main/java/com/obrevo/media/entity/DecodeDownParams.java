package com.obrevo.media.entity;

/**
 * 解码降级相关的参数
 */
public class DecodeDownParams{

    /**
     * 解码 某个时间段的帧率
     */
    public int decodeFps;
    /**
     * 渲染 某个时间段的帧率
     */
    public int renderFps;

    /**
     * 抖动损失率,某个时间段的
     */
    public double plr;

    /**
     * 下行接收帧率,某个时间段的
     */
    public int receiveFps;
}
