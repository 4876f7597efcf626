/*
 * Negative codes naming decoder failures and the fallback steps taken for them; value carries each
 * constant's code.
 */
package com.obrevo.media.entity;

public enum  DecoderDowngradeEnum {

    //四个未知错误code
    CREATE_DECODER_ERROR(-1),
    START_DECODER_ERROR(-2),
    INPUT_OUTPUT_BUFFER_ERROR(-3),
    //解码第一帧超时
    DECODE_FIRST_FRAME_TIMEOUT(-4),

    // 降低游戏分辨率
    DECODE_DEGRADE_RESOLUTION(-5),
    // 降低解码类型到AVC
    DECODE_DEMOTION_TO_AVC(-6),
    //降级解码类型到AVC,降级游戏分辨率
    DECODE_DEMOTION_TO_AVC_RESET_GAME_RESOLUTION(-7);

    public final int value;

    DecoderDowngradeEnum(int value) {
        this.value = value;
    }
}
