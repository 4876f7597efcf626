/*
 * Contract for a video decoder. It is configured with an H.264 or H.265 type, play parameters and
 * a callback, then fed stream bytes; its output Surface can be swapped and it can be released. It
 * also exposes its play data, dynamic parameters, playing state and a numeric decoder type.
 */
package app.decode;

import android.view.Surface;

import com.obrevo.media.entity.VideoPlayData;
import com.obrevo.media.entity.VideoPlayDynamicParams;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity._enum.CodecTypeEnum;

import app.decode.DecodeCallback;

public interface VideoDecoder {
    /**
     * 获取音视频数据实体
     */
    VideoPlayData getPlayData();

    /**
     * 获取动态参数
     */
    VideoPlayDynamicParams getDynamicParams();

    void start2();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 获取解码器类型
     */
    int getDecoderType();

    DecodeListener getCallback();

    /**
     * 配置解码器
     * @param codecTypeEnum h264或h265
     */
    void configure(CodecTypeEnum codecTypeEnum, VideoPlayParams params, DecodeCallback callback);

    /**
     * 喂流数据
     */
    void feedData(byte[] data);

    /**
     * 播放器surface变化适配接口
     */
    void setSurface(Surface surface);

    /**
     * 释放解码器
     */
    void release();
}
