/*
 * Mutable holder of render frame-rate quality thresholds, with public fields and preset defaults.
 */
package com.obrevo.entities;

public class CheckRenderFpsQualityEntity {
    /**
     * 目标渲染模式，默认0
     */
    public int targetRenderMode = 0;
    /**
     * 低渲染帧率阈值，默认1帧
     */
    public float lowRenderFpsThreshold = 1.0f;
    /**
     * 低渲染帧率持续时长，默认Integer.MAX_VALUE
     */
    public int lowRenderFpsDuration = Integer.MAX_VALUE;
}
