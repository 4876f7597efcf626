/*
 * Mutable playback parameters exposed as public fields that other code reads and writes directly;
 * clear restores the buffer, frame-rate, pause and cache fields to their initial values.
 */
package com.obrevo.media.entity;

import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.prototol.GameSchemeEnum;

/**
 * 1。这里面维护的参数是需要在canvas surface或者surfaceview重建的时候，对应的数据重新设置
 * 2。请注意释放的时候进行必要的情况
 */
public class VideoPlayDynamicParams {

    /**
     * 关于各类别的队列的最大值
     */
    public int bufferQueueMaxSize = 20;

    public int indexQueueMaxCache = 5;

    /**
     * 是不是分辨率低的, 例如 960*540 的
     */
    public boolean isArea = false;

    /**
     * 播放的帧率  surfaceView onframeRateUpdate的帧率
     * 默认值60，clear时重置为60
     */
    public int refreshRate = 60;

    /**
     *  设置的帧率，需要和server 交互的，具体业务模块监听maxFpsLiveData同步,
     *  和refreshRate共同决定解码后的帧的消费队列
     */
    public  int setFps = 60;


    /**
     * 是否处于后台 = 25帧模式，具体业务模块监听maxFpsLiveData同步
     */
    public  boolean isOnPaused = false;

    /**
     * 缓存居 最大的堆积个数控制 ，编解码器会使用
     */
    public  int maxCacheNum = 0;

    /**
     * 接收收到的帧的数量
     */
    public int receiveFps = 0;

    /**
     * 编解码器类型
     */
    public CodecTypeEnum codecTypeEnum = CodecTypeEnum.H264;

    /**
     * 业务容器状态
     */
    public  volatile int gameContainerState = 0;

    /**
     * Like codecTypeEnum and gameContainerState, this field is not touched by clear.
     */
    public GameSchemeEnum mGameSchemeEnum = GameSchemeEnum.UNKNOW_GAME_SCHEME;

    /**
     * codecTypeEnum, gameContainerState and mGameSchemeEnum are left as they are, so they keep
     * their values across a reset.
     */
    public void clear(){
        bufferQueueMaxSize = 20;

        indexQueueMaxCache = 5;

        isArea = false;

        refreshRate = 60;

        setFps = 60;

        isOnPaused = false;

        maxCacheNum = 0;

        receiveFps = 0;
    }

}
