package com.obrevo.media.entity;

/**
 * srs渲染的各项参数配置
 */
public class SrsRenderParams {

    //模糊核大小
    public int blurKernelSz = 3;

    //高斯模糊核
    public float sigma = 1.0f;

    //锐化因子
    public float sharpenFactor = 1.0f;

    //步长大小
    public float stride = 2.0f;

    //差异阈值
    public float threshold = 0.0F;

}
