/*
 * Sorts an exception raised by decoder work into one of six kinds, each with a short note on how
 * to recover.
 */
package com.obrevo.media;

import android.media.MediaCodec;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * 创建解码器时安卓返回的异常枚举
 */
public enum  CodecExceptionEnum {
    NUll("无异常"),//无异常
    ERROR("不是解码器的异常"),//不是解码器的异常
    ERROR_ILLEGAL_STATE("IllegalStateException,解码器也尝试调用reset()或者release()来释放恢复解码器"),
    ERROR_FATAL("isRecoverable()跟isTransient()都返回false，解码器必须调用reset()或者release()来释放恢复解码器"),//isRecoverable()跟isTransient()都返回false，解码器必须调用reset()或者release()来释放恢复解码器
    RECOVERABLE("可恢复错误,调用stop()、config()、start()来进行恢复"),
    TRANSIENT("暂时错误，资源为暂时不可用，可以稍后重试该方法")
    ;

    public final String explain;

    CodecExceptionEnum(String explain) {
        this.explain = explain;
    }

    public static CodecExceptionEnum create(Exception e) {
        if (e == null){
            return NUll;
        }
        // The API check keeps MediaCodec.CodecException, which exists from Lollipop on, from being
        // referenced on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This test must stay before the IllegalStateException one. CodecException extends
            // IllegalStateException, so swapping the two would report every codec error as
            // ERROR_ILLEGAL_STATE.
            if (e instanceof MediaCodec.CodecException ) {
                MediaCodec.CodecException ce = (MediaCodec.CodecException) e;
                // Transient is checked before recoverable, so it wins when both flags are set;
                // when neither is set the result is ERROR_FATAL.
                if (ce.isTransient()){
                    return TRANSIENT;
                } else if (ce.isRecoverable()){
                    return RECOVERABLE;
                }else {
                    return ERROR_FATAL;
                }
            }
        }
        if (e instanceof IllegalStateException){
           return ERROR_ILLEGAL_STATE;
        }
        return ERROR;
    }

    @NonNull
    @Override
    public String toString() {
        return "CodecExceptionEnum{" +
                "explain='" + explain + '\'' +
                '}';
    }
}
