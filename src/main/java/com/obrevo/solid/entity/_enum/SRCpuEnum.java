/*
 * create matches cpuType exactly and with case, so "8Gen1" gives other; create(null) also gives
 * other without throwing, since equals runs on the constant's own string.
 */
package com.obrevo.solid.entity._enum;

/** The SoCs that super resolution has libraries for; cpuType is the name the config and the cache use. */
public enum SRCpuEnum {
    _888("888"),
    _8gen1("8gen1"),
    _8gen2("8gen2"),
    _8gen3("8gen3"),
    other("other");

    public final String cpuType;

    SRCpuEnum(String cpuType) {
        this.cpuType = cpuType;
    }

    public static SRCpuEnum create(String cpuType) {
        for (SRCpuEnum cpu : values()) {
            if (cpu.cpuType.equals(cpuType)) return cpu;
        }
        return other;
    }
}
