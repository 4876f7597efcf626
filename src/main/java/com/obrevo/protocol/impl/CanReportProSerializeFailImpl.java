/*
 * Rate-limits reports of protobuf serialization failures: canReport lets each event description
 * through at most once per 15-second window. It keeps the last allowed time for each description
 * in a shared map.
 */
package com.obrevo.protocol.impl;

import app.game.spi.ProtobufReportFilter;

import com.obrevo.mobile.entity.ProtobufSerializeEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.HashMap;

public class CanReportProSerializeFailImpl implements ProtobufReportFilter {
    public final static String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ReportProSeriaFail");
    /**
     * Maps an event description to the epoch-millisecond time of its last allowed report. Only
     * allowed calls write to it.
     */
    public HashMap<String, Long> mHashMap = new HashMap<>();

    /**
     *特殊事件上报过滤器，相同事件会在15s冷却时间内上报一次
     */
    @Override
    public boolean canReport(ProtobufSerializeEnum enums) {
        long currentTimeMillis = System.currentTimeMillis();
        Long time = mHashMap.get(enums.getDesc());
        // A refused call does not refresh the stored time, so the window counts from the last
        // allowed report. For example, a report allowed at 10000 ms is followed by a refusal at
        // 25000 (a difference of 15000, which is ≤ 15000) and an allowed report at 25001.
        if (time != null && (currentTimeMillis - time) <= 15 * 1000) {
            WLLog.e(TAG, enums.getDesc() + " can not Report,currentTimeMillis=" + currentTimeMillis + ",time=" + time);
            return false;
        }
        mHashMap.put(enums.getDesc(), currentTimeMillis);
        return true;
    }
}
