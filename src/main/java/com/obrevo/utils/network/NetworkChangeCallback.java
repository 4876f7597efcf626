/*
 * Receives the previous and the new NetworkTypeEnum; NetworkFactory calls it on every change it
 * sees.
 */
package com.obrevo.utils.network;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

public interface NetworkChangeCallback {
    void networkChange(NetworkTypeEnum lastType, NetworkTypeEnum newType);
}
