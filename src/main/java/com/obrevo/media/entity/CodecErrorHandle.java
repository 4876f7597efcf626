package com.obrevo.media.entity;

/**
 * With the 24 ms frame gap from the note below, the default threshold of 1200 spans 28.8 seconds.
 */
public class CodecErrorHandle {

    //发生错误拉低码率时,降低到多少层
    public int errorRequestIFrameInterval = 3;

    //累积阈值, 记录的是帧的间隔. 例如: 帧间隔是24ms, 那么 600的累积阈值对应的是24 * 600 = 14400ms 也就是14.4秒钟
    public int accumulateCountThreshold = 1200;

    //多久执行检测
    public int accumulateInterval = 5;

    //多少失败次数判定为高pl,需要降低264
    public int errorDown264Threshold = 1;

}
