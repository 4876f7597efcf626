/*
 * Implements VideoDecoder without decoding: configuration, input, start, surface and release calls
 * do nothing, while the getters return fixed values or this instance's own parameter and
 * statistics objects.
 */
package app.decode;

import android.view.Surface;

import com.obrevo.media.entity.VideoPlayData;
import com.obrevo.media.entity.VideoPlayDynamicParams;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

// 不做解码
public final class NullDecoder implements VideoDecoder {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("DonotDecode");
    /**
     * Created once per instance, so getDynamicParams and getPlayData return the same objects on
     * every call.
     */
    public final VideoPlayDynamicParams dynamicParams = new VideoPlayDynamicParams();
    public final VideoPlayData playData = new VideoPlayData();

    public NullDecoder() {
        WLLog.d(logTag, "不做解码");
    }

    @Override
    public final void configure(CodecTypeEnum codecTypeEnum, VideoPlayParams videoPlayParams, CodecQueue.DecodeCallback decodeCallback) {
    }

    @Override
    public final VideoPlayDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    /**
     * Always false, so CodecErrorHandler drops flag 4 errors attributed to this decoder.
     */
    @Override
    public final boolean isPlaying() {
        return false;
    }

    @Override
    public final void feedData(byte[] data) {
    }

    @Override
    public final void start2() {
    }

    @Override
    public final VideoPlayData getPlayData() {
        return playData;
    }

    @Override
    public final int getDecoderType() {
        return 8;
    }

    /**
     * No listener is provided; callers get null and need to check for it.
     */
    @Override
    public final DecodeListener getCallback() {
        return null;
    }

    @Override
    public final void setSurface(Surface surface) {

    }

    @Override
    public final void release() {

    }
}
