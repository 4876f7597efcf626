/*
 * Implements VideoDecoder by sending each lifecycle step as a command string through the
 * callback's executeCommand, instead of driving a Java MediaCodec. configure sends init,
 * setSurface sends make with the codec type value and 1280x720 followed by start, start2 sends
 * stop, and release sends release. running tracks start and stop. Data passed to feedData is
 * discarded, and commands are dropped with an error log until configure supplies a callback.
 */
package app.decode;

import android.view.Surface;

import com.obrevo.media.entity.VideoPlayData;
import com.obrevo.media.entity.VideoPlayDynamicParams;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.NDKMediaCodecCMDEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

/**
 * NDK 解码器：通过回调把解码命令交给 native 层执行
 */
public final class NdkVideoDecoder implements VideoDecoder {

    public static final String ndkLogTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("VideoPlayNDK");
    public final VideoPlayDynamicParams dynamicParams = new VideoPlayDynamicParams();
    public final VideoPlayData playData = new VideoPlayData();
    public CodecQueue.DecodeCallback callback;
    public volatile boolean running = false;

    public NdkVideoDecoder() {
        WLLog.d(ndkLogTag, "NDK解码");
    }

    @Override
    public final void configure(CodecTypeEnum codecTypeEnum, VideoPlayParams playParams, CodecQueue.DecodeCallback callback) {
        dynamicParams.codecTypeEnum = codecTypeEnum;
        this.callback = callback;
        // init is sent with "0" here, where DecodeSession sends "1".
        executeCommand(NDKMediaCodecCMDEnum.init.cmd, "0", "", "");
    }

    @Override
    public final void setSurface(Surface surface) {
        WLLog.d(ndkLogTag, "startCodec");
        running = true;
        // The size is fixed at 1280 by 720; configure ignores playParams on this path.
        executeCommand(NDKMediaCodecCMDEnum.make.cmd, String.valueOf(dynamicParams.codecTypeEnum.value), "1280", "720");
        executeCommand(NDKMediaCodecCMDEnum.start.cmd, "", "", "");
    }

    @Override
    public final void start2() {
        WLLog.d(ndkLogTag, "stopCodec");
        running = false;
        executeCommand(NDKMediaCodecCMDEnum.stop.cmd, "", "", "");
    }

    /**
     * Input is ignored; this decoder keeps no queue.
     */
    @Override
    public final void feedData(byte[] data) {
    }

    @Override
    public final void release() {
        WLLog.d(ndkLogTag, "releaseCodec");
        running = false;
        executeCommand(NDKMediaCodecCMDEnum.release.cmd, "", "", "");
    }

    @Override
    public final VideoPlayDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    @Override
    public final VideoPlayData getPlayData() {
        return playData;
    }

    @Override
    public final DecodeListener getCallback() {
        // Returns no error listener, unlike DecodeSession.
        return null;
    }

    @Override
    public final boolean isPlaying() {
        return running;
    }

    @Override
    public final int getDecoderType() {
        return 4;
    }

    /**
     * Every command passes through here, and the last three arguments are forwarded unchanged as
     * strings.
     */
    public final void executeCommand(String cmd, String mediaCodec, String duration, String msg) {
        CodecQueue.DecodeCallback decodeCallback = this.callback;
        if (decodeCallback != null) {
            ((CodecFrameSource.NativeDecodeCallback) decodeCallback).executeCommand(cmd, mediaCodec, duration, msg);
        } else {
            WLLog.e(ndkLogTag, "executeAndroidCMD[" + cmd + "] found mIVideoDecodeCallback is null---------");
        }
    }

}
