package com.obrevo.mobile.entity;

/**
 * @description: bean
 */
public class ModelWhiteData {
    /** 是否使用1080p视频流 */
    public boolean use1080VideoFormat = false;
    /** 华为的lowLatency属性配置，default:false */
    public boolean useHuaweiLowlatency = false;
    /** 机型是否修复ndk渲染灰条问题 */
    public boolean useFixNDKRendGrayBars = false;
    /** 是否使用OpenGL渲染 */
    public boolean useOpenGLRender = false;
}
