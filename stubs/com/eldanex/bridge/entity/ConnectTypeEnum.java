package com.eldanex.bridge.entity;

/** Stand-in for the host contract: how the session connects to the game server, by the number the session keeps. */
public enum ConnectTypeEnum {
    TCP(0),
    WEB_TRANSPORT(1);

    private final int value;

    ConnectTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
