/*
 * Maps a hardware string to an enum constant by exact match on its hardware field, and returns
 * unknow when nothing matches.
 */
package com.obrevo.mobile.entity;

import android.text.TextUtils;

public enum MTKCpuEnum {
    /**
     * 联发科cpu
     */
    unknow("未匹配到"),
    mtk9000("mt6983"),
    mtk9200("mt6985");

    public String hardware;

    /**
     * TextUtils.equals accepts null, so a null argument matches no constant and yields unknow.
     * Matching is case-sensitive, e.g. "MT6983" also yields unknow.
     */
    public static MTKCpuEnum create(String hardware) {
        for (MTKCpuEnum cpu : MTKCpuEnum.values()) {
            if (TextUtils.equals(cpu.hardware, hardware)) {
                return cpu;
            }
        }
        return unknow;
    }

    MTKCpuEnum(String hardware) {
        this.hardware = hardware;
    }

}
