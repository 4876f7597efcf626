/*
 * Reasons for asking for a new I-frame, each with a numeric type from 1 to 5 and a description.
 */
package com.obrevo.media;

/**
 * 请求I帧的原因类型
 */
public enum RequestIFrameTypeEnum {
    video_decode_error_5(1,"解码器连续5次出现异常"),
    decode_fps_still_0(2,"接收帧率>0,且解码帧连续3秒为0"),
    java_drop_frame(3,"java层触发主动丢帧"),
    reCreateMediaCodec(4,"reCreateMediaCodec可能需要重新请求i帧：切换分辨率"),
    reSetMediaCodec(5,"resetCodec可能需要重新请求i帧：切换分辨率")
    ;
    public final int type;

    public final String msg;

    RequestIFrameTypeEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
