/*
 * Each type keeps two numbers, equal for every constant (0 to 4) but held apart so that either
 * mapping can change on its own.
 */
package com.obrevo.solid.entity._enum;

/** The network type, with the numbers the SDP (sdpMsg) and the reports (reportValue) give it. */
public enum NetworkTypeEnum {
    NOT_CONNECTED(0, 0),
    WIFI(1, 1),
    MOBILE(2, 2),
    ETHERNET(3, 3),
    /** connected through another kind of network */
    CONNECTED(4, 4);

    public final int sdpMsg;

    public final int reportValue;

    NetworkTypeEnum(int sdpMsg, int reportValue) {
        this.sdpMsg = sdpMsg;
        this.reportValue = reportValue;
    }
}
