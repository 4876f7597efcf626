/*
 * Each constant pairs a bitrate in kbps with a label equal to its own name. The levels rise by
 * 2000, from 2000 to 8000.
 */
package com.obrevo.mobile.entity;

/** The picture levels offered to the player: smooth, standard, high and Blu-ray, with their bitrates (kbps). */
public enum DefineBitrateEnum {
    流畅(2000, "流畅"),
    标清(4000, "标清"),
    高清(6000, "高清"),
    蓝光(8000, "蓝光");

    public final int bitrate;

    public final String bitrateStr;

    DefineBitrateEnum(int bitrate, String bitrateStr) {
        this.bitrate = bitrate;
        this.bitrateStr = bitrateStr;
    }
}
