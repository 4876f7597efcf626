/*
 * Groups five lists of DeviceModeEntity. Each list starts empty, so on a constructed object a
 * getter returns an empty list rather than null. The getters hand out the lists themselves, not
 * copies, so a caller that adds to one changes this object.
 */
package com.obrevo.solid.entity;

import java.util.ArrayList;
import java.util.List;

/** The host's device white lists: models that render with OpenGL, need the gray-bar fix, take 1080p, use Huawei's low latency, or must decode H264. */
public class DeviceWhiteEntity {
    private List<DeviceModeEntity> openGL = new ArrayList<>();

    private List<DeviceModeEntity> rendGrayBars = new ArrayList<>();

    private List<DeviceModeEntity> videoFormat = new ArrayList<>();

    private List<DeviceModeEntity> huaweiLowLatency = new ArrayList<>();

    private List<DeviceModeEntity> h264 = new ArrayList<>();

    public List<DeviceModeEntity> getH264() {
        return h264;
    }

    public List<DeviceModeEntity> getOpenGL() {
        return openGL;
    }

    public List<DeviceModeEntity> getRendGrayBars() {
        return rendGrayBars;
    }

    public List<DeviceModeEntity> getVideoFormat() {
        return videoFormat;
    }

    public List<DeviceModeEntity> getHuaweiLowLatency() {
        return huaweiLowLatency;
    }
}
