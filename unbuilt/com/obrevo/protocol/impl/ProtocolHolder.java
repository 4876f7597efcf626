/*
 * Wraps a fixed UltraImeImpl reference as a DownloadContracts.DownloadMarker.
 */
package com.obrevo.protocol.impl;

/** 持有 UltraImeImpl 实例 */
public final class ProtocolHolder implements DownloadContracts.DownloadMarker {
    public final UltraImeImpl host;

    public ProtocolHolder(UltraImeImpl host) {
        this.host = host;
    }
}
