/*
 * Implements VideoDecoder without decoding anything: lifecycle calls, surface and size changes and
 * fed data are all ignored. Only the getters do anything, returning objects created with the
 * instance so callers always get non-null play data and parameters.
 */
package app.decoder;

import android.graphics.Point;
import android.view.Surface;

import com.obrevo.media.entity.VideoPlayData;
import com.obrevo.media.entity.VideoPlayDynamicParams;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

/**
 * 不做解码操作（静默实现）
 */
public final class NoOpDecoder  implements VideoDecoder {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("DonotDecode");
    public final VideoPlayData playData = new VideoPlayData();
    public final VideoPlayDynamicParams dynamicParams = new VideoPlayDynamicParams();

    public NoOpDecoder() {
        WLLog.d(TAG, "不做解码");
    }

    @Override
    public final void start2() {

    }

    @Override
    public final void init(CodecTypeEnum encoderType, VideoPlayParams params, MediaEvents.MediaCallback videoCallback) {

    }

    @Override
    public final void stop() {

    }

    @Override
    public final void setSize(Point size) {

    }
    @Override
    public final VideoPlayDynamicParams getDynamicParams() {
        return dynamicParams;
    }
    @Override
    public final void setSurface(Surface surface) {

    }

    @Override
    public final void feedData(byte[] data) {

    }
    @Override
    public final VideoPlayData getPlayData() {
        return playData;
    }
    @Override
    public final DecodeMarker getReporter() {
        // Unlike the play-data getters, this returns null, so callers must handle a missing
        // reporter.
        return null;
    }

    @Override
    public final boolean isReady() {
        // Always reports not ready, since no codec exists behind this implementation.
        return false;
    }
    @Override
    public final int getCodecType() {
        // Type code for this implementation; AsyncDecoder reports 2.
        return 8;
    }
}
