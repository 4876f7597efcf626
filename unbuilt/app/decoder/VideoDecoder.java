/*
 * Common contract for the video decoders: init, start2 and stop run the lifecycle, and setSurface
 * and setSize set the output. feedData supplies byte arrays, and the getters expose play
 * statistics, dynamic parameters, readiness and a type code.
 */
package app.decoder;

import android.graphics.Point;
import android.view.Surface;

import com.obrevo.media.entity.VideoPlayData;
import com.obrevo.media.entity.VideoPlayDynamicParams;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity._enum.CodecTypeEnum;

public interface VideoDecoder {

    void start2();

    void init(CodecTypeEnum encoderType, VideoPlayParams params, MediaEvents.MediaCallback videoCallback);

    void stop();

    void setSize(Point size);

    void setSurface(Surface surface);

    // 数据接口
    VideoPlayDynamicParams getDynamicParams();

    VideoPlayData getPlayData();

    // 数据操作
    void feedData(byte[] data);

    DecodeMarker getReporter();

    boolean isReady();

    int getCodecType();
}
