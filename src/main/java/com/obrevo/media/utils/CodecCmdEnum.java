/*
 * Gives each decoder command the call string of the matching CMDEnum entry.
 */
package com.obrevo.media.utils;

import com.obrevo.solid.entity._enum.CMDEnum;

/** The decoder's commands to the native core. */
public enum CodecCmdEnum {
    RequestIFrame(CMDEnum.RequestIFrame.callCmd);

    public final String callCmd;

    CodecCmdEnum(String callCmd) {
        this.callCmd = callCmd;
    }
}
