/*
 * Returns a bandwidth measurement result for the given UUID, synchronously.
 */
package com.obrevo.measurenetwork.protocol;

import com.obrevo.measurenetwork.entity.BandWidthEntity;

public interface GetBandwidthProtocol {
    BandWidthEntity getBandwidth(String uuid);
}
