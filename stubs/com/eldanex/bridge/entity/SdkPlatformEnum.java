package com.eldanex.bridge.entity;

/** Stand-in for the host contract: the platform the SDK was built for, by its name. */
public enum SdkPlatformEnum {
    ARM,
    X86,
    CLOUD_GENSHIN;

    /** The platform by its name; another name is taken as ARM. */
    public static SdkPlatformEnum create(String name) {
        for (SdkPlatformEnum platform : values()) {
            if (platform.name().equals(name)) return platform;
        }
        return ARM;
    }
}
