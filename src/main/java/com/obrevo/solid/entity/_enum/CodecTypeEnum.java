/*
 * Maps the codec number to a mime type and a decoder-name word; H264 and H264_SOFT share
 * "video/avc" and differ only in value and desc.
 */
package com.obrevo.solid.entity._enum;

/** The stream's video codec, by the number the cloud and the native core give it. */
public enum CodecTypeEnum {
    H264(1, "video/avc", "avc"),
    H265(2, "video/hevc", "hevc"),
    H264_SOFT(3, "video/avc", "soft"),
    AV1(4, "video/av01", "av01");

    public final int value;

    public final String mimeType;

    /** the word a decoder's name or description holds for this codec */
    public final String desc;

    CodecTypeEnum(int value, String mimeType, String desc) {
        this.value = value;
        this.mimeType = mimeType;
        this.desc = desc;
    }

    /** An unknown number is taken as H264, which every device decodes. */
    public static CodecTypeEnum create(int value) {
        for (CodecTypeEnum type : values()) {
            if (type.value == value) return type;
        }
        // So create(0) or create(5) returns H264, value 1, and the method never returns null.
        return H264;
    }
}
