package com.eldanex.bridge.entity;

/** Stand-in for the host contract: what a node measurement measures. */
public enum MeasureSpeedConfigEnum {
    ALL,
    ONLY_PING,
    ONLY_BANDWIDTH
}
