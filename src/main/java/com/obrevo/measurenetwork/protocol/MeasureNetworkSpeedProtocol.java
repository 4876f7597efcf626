/*
 * Starts a speed measurement for a tenant user with a chosen config, reporting via callback;
 * another method tells whether one is running.
 */
package com.obrevo.measurenetwork.protocol;

import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;

public interface MeasureNetworkSpeedProtocol {
    void measure(String tenantId, String tenantUserId, MeasureSpeedConfigEnum measureSpeedConfigEnum,
                 ResultCallBackListener resultCallBackListener);
    boolean isMeasureNetworkIng();
}
