/*
 * Delegates all codec work to the session controller as string commands sent through
 * sendAndroidCmd. Locally it keeps only the codec type, a running flag and the dynamic and play
 * data objects. init stores the codec type and callback and sends the init command. setSurface
 * sends make, with the codec type and a fixed 1280x720 size, followed by start; start2 sends stop,
 * and stop sends release. Without a callback, a command is only logged as an error, so init has to
 * run before the other commands take effect.
 */
package app.decoder;

import android.graphics.Point;
import android.view.Surface;

import com.obrevo.media.entity.VideoPlayData;
import com.obrevo.media.entity.VideoPlayDynamicParams;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.NDKMediaCodecCMDEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import app.game.session.GameSessionController;

public final class NdkVideoDecoder implements VideoDecoder {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("VideoPlayNDK");
    public final VideoPlayDynamicParams dynamicParams = new VideoPlayDynamicParams();
    public final VideoPlayData playData = new VideoPlayData();
    /**
     * Volatile so that isReady, called on another thread, sees the values written by setSurface,
     * start2 and stop.
     */
    public volatile boolean running = false;
    public MediaEvents.MediaCallback callback;

    public NdkVideoDecoder() {
        WLLog.d(TAG, "NDK解码");
    }

    @Override
    public void init(CodecTypeEnum codecTypeEnum, VideoPlayParams playParams, MediaEvents.MediaCallback callback) {
        dynamicParams.codecTypeEnum = codecTypeEnum;
        this.callback = callback;
        execute(NDKMediaCodecCMDEnum.init.cmd, "0", "", "");
    }

    @Override
    public void start2() {
        WLLog.d(TAG, "stopCodec");
        running = false;
        execute(NDKMediaCodecCMDEnum.stop.cmd, "", "", "");
    }

    @Override
    public void setSurface(Surface surface) {
        WLLog.d(TAG, "startCodec");
        running = true;
        // The dimensions are fixed strings, and the Surface argument is not passed along with the
        // command.
        execute(NDKMediaCodecCMDEnum.make.cmd, String.valueOf(dynamicParams.codecTypeEnum.value), "1280", "720");
        execute(NDKMediaCodecCMDEnum.start.cmd, "", "", "");
    }

    @Override
    public void stop() {
        WLLog.d(TAG, "releaseCodec");
        running = false;
        execute(NDKMediaCodecCMDEnum.release.cmd, "", "", "");
    }

    @Override
    public void setSize(Point size) {

    }

    @Override
    public DecodeMarker getReporter() {
        return null;
    }

    @Override
    public VideoPlayDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    @Override
    public VideoPlayData getPlayData() {
        return playData;
    }

    @Override
    public void feedData(byte[] data) {
    }

    @Override
    public boolean isReady() {
        return running;
    }

    @Override
    public int getCodecType() {
        return 4;
    }

    public void execute(String cmd, String extStr1, String w, String h) {
        // The callback is cast to GameSessionController, so any other MediaCallback implementation
        // fails here with ClassCastException.
        if (callback != null) {
            ((GameSessionController) callback).sendAndroidCmd(cmd, extStr1, w, h);
        } else {
            String msg = "executeAndroidCMD[" + cmd + "] found mIVideoDecodeCallback is null---------";
            WLLog.e(TAG, msg);
        }
    }

}
