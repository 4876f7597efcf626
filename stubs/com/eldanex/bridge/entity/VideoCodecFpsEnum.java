package com.eldanex.bridge.entity;

/** Stand-in for the host contract: the codec and frame rate the play-performance check suggests. */
public enum VideoCodecFpsEnum {
    H264_30,
    H264_60,
    H265_30,
    H265_60
}
