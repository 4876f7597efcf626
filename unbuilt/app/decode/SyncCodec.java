/*
 * A synchronous-mode decoder on top of BaseVideoDecoder. It configures the codec with the output
 * Surface, starts it, and runs one OutBufferThread and one InBufferThread that share this object's
 * queue, codec wrapper and running flag. configure also creates the BufferInfo. Shutdown depends
 * on running being false first: stopMediaCodecThread otherwise returns at once; if not, it joins
 * each thread for up to 500 ms before the codec is reset, stopped or released. Reports from
 * configuration go through a CodecReportSink built with code 5.
 */
package app.decode;

import android.media.MediaCodec;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import app.callbacks.CodecReportSink;
import app.decode.DecodeCallback;

import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;

public final class SyncCodec extends BaseVideoDecoder {
    public OutBufferThread outBufferThread;
    public MediaCodec.BufferInfo bufferInfo;
    public InBufferThread inBufferThread;

    public SyncCodec() {
        // asyncTag is static, so this assignment changes the tag for every BaseVideoDecoder.
        BaseVideoDecoder.asyncTag = "Sync";
        TAG = WLCGTAGUtils.INSTANCE.buildMediaLogTAG(BaseVideoDecoder.asyncTag);
        WLLog.d(TAG, "同步解码");
    }

    @Override
    public final int getDecoderType() {
        return 1;
    }

    @Override
    public final void configureAndStart (Surface surface, WLCGTimeLogger timeLogger) {
        // 同步解码configure时传入Surface
        globalConfig.configure(
                codecWrapper.mediaCodec,
                format,
                surface,
                playParams,
                dynamicParams.codecTypeEnum.mimeType,
                deviceHelper,
                inputCallback,
                new CodecReportSink(5, this));
        // This split includes any configure retries and their 300 ms pauses. If configure throws,
        // neither the codec nor the threads are started.
        timeLogger.addSplit("config");
        // 上报解码器配置信息
        reportEvent(6173, codecWrapper.collectCodecInfo(timeLogger));

        // The codec is started before the threads, so they never feed a codec that has not
        // started.
        codecWrapper.startCodec(inputCallback);
        timeLogger.addSplit("start");

        // A previous thread is only interrupted, not joined. InBufferThread's loop checks only
        // running, so an interrupt alone does not end it.
        if (outBufferThread != null) {
            outBufferThread.interrupt();
            timeLogger.addSplit("OutBufferThread interrupt");
        }
        outBufferThread = new OutBufferThread(this);
        outBufferThread.start();
        timeLogger.addSplit("OutBufferThread start");

        if (inBufferThread != null) {
            inBufferThread.interrupt();
            timeLogger.addSplit("OutBufferThread interrupt");
        }
        inBufferThread = new InBufferThread(this);
        inBufferThread.start();
        timeLogger.addSplit("InBufferThread start");
        WLLog.d(TAG, "startCodec success" + surface);
    }

    public final void stopMediaCodecThread(WLCGTimeLogger timeLogger) {
        // The threads leave their loops only when running is false, so joining while it is true
        // would just wait out each timeout.
        if (running) {
            WLLog.e(TAG, "StopMediaCodecThread: expect stopping but isPlaying");
            return; // 在playing的时候，等同步方法退出后在退出
        }
        try {
            if (outBufferThread != null && outBufferThread.isAlive()) {
                WLLog.d(TAG, "StopMediaCodecThread: Begin wait OutBufferThread stopping");
                // The wait is bounded at 500 ms, and the reference is cleared even if the thread
                // is still alive.
                outBufferThread.join(500);
                WLLog.d(TAG, "StopMediaCodecThread: OutBufferThread stopped");
                timeLogger.addSplit("wait OutBufferThread 500ms");
            }
            outBufferThread = null;

            if (inBufferThread != null && inBufferThread.isAlive()) {
                WLLog.d(TAG, "StopMediaCodecThread: Begin wait InBufferThread stopping");
                inBufferThread.join(500);
                WLLog.d(TAG, "StopMediaCodecThread: InBufferThread stopped");
                timeLogger.addSplit("wait InBufferThread 500ms");
            }
            inBufferThread = null;
        } catch (InterruptedException e) {
            // An interrupt during the first join skips clearing outBufferThread and joining
            // inBufferThread.
            WLLog.e(TAG, "StopMediaCodecThread: InterruptedException Happened ", e);
        }
    }

    @Override
    public final void stopDecoder(WLCGTimeLogger timeLogger) {
        stopMediaCodecThread(timeLogger);
        timeLogger.addSplit("stopMediaCodecThread");
        // On API 21 and above, reset returns the codec to its uninitialized state, ready for
        // another configure; older releases can only stop it.
        if (Build.VERSION.SDK_INT >= 21) {
            codecWrapper.mediaCodec.reset();
            timeLogger.addSplit("reset codec success");
            WLLog.d(TAG, "codec[reset] success");
        } else {
            codecWrapper.mediaCodec.stop();
            timeLogger.addSplit("stop codec success");
            WLLog.d(TAG, "codec[stop] success");
        }
        WLLog.d(TAG, "stopCodec success");
    }

    @Override
    public final void configure(CodecTypeEnum codecTypeEnum, VideoPlayParams params, DecodeCallback callback) {
        super.configure(codecTypeEnum, params, callback);
        // A fresh BufferInfo is created on every configure, after the base class setup.
        bufferInfo = new MediaCodec.BufferInfo();
    }

    @Override
    public final void releaseDecoder(WLCGTimeLogger timeLogger) {
        // The codec is captured before the threads are stopped, so stop and release act on that
        // instance.
        MediaCodec mediaCodec = codecWrapper.mediaCodec;
        stopMediaCodecThread(timeLogger);
        timeLogger.addSplit("stopMediaCodecThread");
        try {
            mediaCodec.stop();
            timeLogger.addSplit("stop");
        } catch (Exception e) {
            Log.e(TAG, "when releaseCodec found mediacodec stop haappen error", e);
            reportError("releaseCodec", "releaseCodecImpl",
                    "when releaseCodec found mediacodec stop haappen error", null, e);
        } finally {
            // release sits in finally, so it runs even when stop throws and the error is reported.
            mediaCodec.release();
            timeLogger.addSplit("release");
        }
        WLLog.d(TAG, "releaseCodec success");
    }
}
