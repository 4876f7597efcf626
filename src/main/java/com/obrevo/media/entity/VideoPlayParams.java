package com.obrevo.media.entity;

/**
 * A configRetryIndex of -1 means no config downgrade has happened yet.
 */
public class VideoPlayParams{

    //当前设定的配置降级次数的序列 第一次降级的时候 赋值为0 ,第二次赋值为1
    public int configRetryIndex = -1;

    //以下两个  记录媒体编解码器开启的时候， mediaformat的分辨率
    public int width;

    public int height;

    //是否使用1080的视频格式
    public boolean use1080VideoFormat = false;

    //是否可以使用低延时参数，去进行编解码创建
    public boolean useHuaweiLowlatency;
}
