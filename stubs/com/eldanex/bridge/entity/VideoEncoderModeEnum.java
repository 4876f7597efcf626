package com.eldanex.bridge.entity;

/** Stand-in for the host contract: the cloud encoder's bitrate strategy, by the number the static config gives. */
public enum VideoEncoderModeEnum {
    DEFAULT(0),
    QUALITY_FIRST(1),
    SMOOTH_FIRST(2);

    public final int value;

    VideoEncoderModeEnum(int value) {
        this.value = value;
    }

    public static VideoEncoderModeEnum valueOf(int value) {
        for (VideoEncoderModeEnum mode : values()) {
            if (mode.value == value) return mode;
        }
        return DEFAULT;
    }
}
