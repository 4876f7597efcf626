/*
 * Builds a lookup table from each GetConnectIpProtocol.Step ordinal to a switch case number,
 * filled once when the class is loaded.
 */
package com.obrevo.protocol.impl;

import com.obrevo.protocol.GetConnectIpProtocol;

public abstract class StepSwitchMap {
    // maps GetConnectIpProtocol.Step ordinals to switch case indexes
    public static final int[] $SwitchMap$com$obrevo$protocol$GetConnectIpProtocol$Step;

    static {
        // Sized by all Step values; any step not set below keeps 0, which matches none of the
        // listed cases.
        int[] map = new int[GetConnectIpProtocol.Step.values().length];
        map[GetConnectIpProtocol.Step.START_GAME.ordinal()] = 1;
        map[GetConnectIpProtocol.Step.FIRST_CONNECT_FAIL_TO_RETRY.ordinal()] = 2;
        map[GetConnectIpProtocol.Step.VIDEO_DECODER_CHANGE.ordinal()] = 3;
        map[GetConnectIpProtocol.Step.RECONNECT.ordinal()] = 4;
        $SwitchMap$com$obrevo$protocol$GetConnectIpProtocol$Step = map;
    }
}
