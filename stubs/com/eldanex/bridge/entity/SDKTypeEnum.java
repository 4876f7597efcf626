package com.eldanex.bridge.entity;

/** Stand-in for the host contract: whether the SDK is loaded as a hot-fix plug-in or linked into the app. */
public enum SDKTypeEnum {
    Hotfix,
    NoHotfix;

    /** The type by its name; another name is taken as linked in. */
    public static SDKTypeEnum create(String name) {
        return Hotfix.name().equals(name) ? Hotfix : NoHotfix;
    }
}
