package com.obrevo.media.entity;

/**
 *  RGB 对比度等调节
 */
public class ColorEnhance extends ColorEnhanceBase{

    /**
     * 饱和度
     */
    public float saturation = 1.2f;

    /**
     * 对比度
     */
    public float contrast = 1.1f;

    /**
     * 亮度
     */
    public float brightness = 0.04f;

    /**
     * 锐化
     */
    public float sharpness = 0.1f;
}
