package com.eldanex.bridge.entity;

/** Stand-in for the host contract: how the microphone's audio reaches the game; value is what the session sends. */
public enum AudioChannelTypeEnum {
    MONO(1),
    STEREO(2);

    public final int value;

    AudioChannelTypeEnum(int value) {
        this.value = value;
    }
}
