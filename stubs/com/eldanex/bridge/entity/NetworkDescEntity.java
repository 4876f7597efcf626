package com.eldanex.bridge.entity;

/** Stand-in for the host contract: the network's quality level and its description, sent to the host as JSON. */
public class NetworkDescEntity {
    public final int level;

    public final String desc;

    public NetworkDescEntity(int level, String desc) {
        this.level = level;
        this.desc = desc;
    }
}
