package com.eldanex.bridge.entity;

/** Stand-in for the host contract: how the session connects to the game server. */
public enum ConnectTypeEnum {
    TCP,
    WEB_TRANSPORT
}
