/*
 * Immutable record of a codec change from currentCodec to targetCodec, with an integer value, a
 * description and an optional resolution-support flag.
 */
package com.obrevo.media.entity;

import com.obrevo.solid.entity._enum.CodecTypeEnum;

import report.GameDataSerializer;

public final class VideoDecoderChangeEntity {
    private final int value;
    private final String desc;
    private final CodecTypeEnum currentCodec;
    private final CodecTypeEnum targetCodec;
    /**
     * Boxed, so null is a third state separate from true and false.
     */
    private final Boolean supportResolution;

    public VideoDecoderChangeEntity(CodecTypeEnum currentCodec, CodecTypeEnum targetCodec, int value, String desc, Boolean supportResolution) {
        // Only currentCodec and desc are passed to the null check, so targetCodec and
        // supportResolution may be null.
        GameDataSerializer.checkNotNullParameter(currentCodec, "currentCodec");
        GameDataSerializer.checkNotNullParameter(desc, "desc");
        this.currentCodec = currentCodec;
        this.targetCodec = targetCodec;
        this.value = value;
        this.desc = desc;
        this.supportResolution = supportResolution;
    }

    public final CodecTypeEnum getCurrentCodec() {
        return this.currentCodec;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final Boolean getSupportResolution() {
        return this.supportResolution;
    }

    public final CodecTypeEnum getTargetCodec() {
        return this.targetCodec;
    }

    public final int getValue() {
        return this.value;
    }
}
