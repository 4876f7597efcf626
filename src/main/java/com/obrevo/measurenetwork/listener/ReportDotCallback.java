/*
 * Takes coded info messages, and a UUID with a bandwidth result to report.
 */
package com.obrevo.measurenetwork.listener;

import com.obrevo.measurenetwork.entity.BandWidthEntity;

public interface ReportDotCallback {
    void dotInfo(int code,String message);

    void dotPingResultToServer(String mUUID, BandWidthEntity bandWidthEntity);
}
