/*
 * Drives the MediaCodec held in codecWrapper with two worker threads, an OutputBufferThread and an
 * InputBufferThread, each given this decoder. startDecoder configures and starts the codec, then
 * replaces any earlier pair of threads. stopDecoder and releaseDecoder first wait for the threads,
 * then either reset the codec or stop and release it. The threads are only waited on once
 * isCodecRunning is false, so that flag must be cleared before either stop path runs.
 */
package app.decoder;

import android.media.MediaCodec;
import android.util.Log;
import android.view.Surface;

import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;

import media.MediaCallback;

public final class SyncVideoDecoder extends BaseVideoDecoder {
    /**
     * Replaced on every startDecoder and set to null by stopMediaCodecThreads after its join.
     */
    public OutputBufferThread outputThread;
    /**
     * Created once in init, after the base class has been initialised.
     */
    public MediaCodec.BufferInfo bufferInfo;
    public InputBufferThread inputThread;

    public SyncVideoDecoder() {
        // asyncPrefix and logTag are static on BaseVideoDecoder, so constructing this decoder
        // changes the prefix and tag that every decoder instance logs with.
        BaseVideoDecoder.asyncPrefix = "Sync";
        logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG(BaseVideoDecoder.asyncPrefix);
        String msg = "同步解码";
        WLLog.d(logTag, msg);
    }

    @Override
    public final void stopDecoder(WLCGTimeLogger timeLogger) {
        // The threads are waited for first, so reset runs only after each has had up to 500 ms to
        // exit. After reset, the codec must be configured again before it can start.
        this.stopMediaCodecThreads(timeLogger);
        timeLogger.addSplit("stopMediaCodecThread");
        this.codecWrapper.codec.reset();
        timeLogger.addSplit("reset codec success");
        WLLog.d(logTag, "codec[reset] success");
        WLLog.d(logTag, "stopCodec success");
    }

    @Override
    public final void init(CodecTypeEnum codecType, VideoPlayParams playParams, MediaCallback callback) {
        super.init(codecType, playParams, callback);
        this.bufferInfo = new MediaCodec.BufferInfo();
    }

    @Override
    public final void releaseDecoder(WLCGTimeLogger timeLogger) {
        VideoDecoder2 decoderImpl = this.codecWrapper;

        this.stopMediaCodecThreads(timeLogger);
        timeLogger.addSplit("stopMediaCodecThread");

        // release sits in finally, so the codec is released even when stop throws. The stop
        // failure is only logged and reported through reportApiError; it is not rethrown.
        try {
            decoderImpl.codec.stop();
            timeLogger.addSplit("stop");
        } catch (Exception e) {
            Log.e(logTag, "when releaseCodec found mediacodec stop haappen error", e);
            this.reportApiError("releaseCodec", "releaseCodecImpl", "when releaseCodec found mediacodec stop haappen error", null, e);
        } finally {
            decoderImpl.codec.release();
            timeLogger.addSplit("release");
        }

        WLLog.d(logTag, "releaseCodec success");
    }

    public final void stopMediaCodecThreads(WLCGTimeLogger timeLogger) {
        // While the codec is still flagged as running, nothing is joined and both thread fields
        // keep their current threads.
        if (this.isCodecRunning) {
            WLLog.e(logTag, "StopMediaCodecThread: expect stopping but isPlaying");
        } else {
            try {
                if (this.outputThread != null && this.outputThread.isAlive()) {
                    WLLog.d(logTag, "StopMediaCodecThread: Begin wait OutBufferThread stopping");
                    // join waits at most 500 ms, so the two waits together add up to about one
                    // second. The field is cleared even if the thread is still alive after the
                    // timeout.
                    this.outputThread.join(500L);
                    WLLog.d(logTag, "StopMediaCodecThread: OutBufferThread stopped");
                    timeLogger.addSplit("wait OutBufferThread 500ms");
                }

                this.outputThread = null;
                if (this.inputThread != null && this.inputThread.isAlive()) {
                    WLLog.d(logTag, "StopMediaCodecThread: Begin wait InBufferThread stopping");
                    this.inputThread.join(500L);
                    WLLog.d(logTag, "StopMediaCodecThread: InBufferThread stopped");
                    timeLogger.addSplit("wait InBufferThread 500ms");
                }

                this.inputThread = null;
            } catch (InterruptedException e) {
                WLLog.e(logTag, "StopMediaCodecThread: InterruptedException Happened ", e);
            }

        }
    }

    @Override
    public final void startDecoder(Surface surface, WLCGTimeLogger timeLogger) {
        // Configuration must come before startCodec, since MediaCodec only starts from the
        // configured state.
        this.decoderSettings.configure(this.codecWrapper.codec, this.mediaFormat, surface, this.playParams, this.dynamicParams.codecTypeEnum.mimeType, this.decoderConfig, this.frameHandler, new ReportForwarder(this, 1));
        timeLogger.addSplit("config");
        // Event 6173 carries the JSON built by collectCodecInfo, or its fixed error JSON if the
        // codec is null.
        this.reportEvent(6173, this.codecWrapper.collectCodecInfo(timeLogger));

        // This call throws CannotExecuteCodecMethodException, or the start error once retries run
        // out; in either case the thread setup below does not run.
        this.codecWrapper.startCodec(this.frameHandler);
        timeLogger.addSplit("start");
        Thread previousThread;
        // The earlier thread is only interrupted, not joined, before the field is replaced.
        if (this.outputThread != null) {
            previousThread = this.outputThread;
            previousThread.interrupt();
            timeLogger.addSplit("OutBufferThread interrupt");
        }

        this.outputThread = new OutputBufferThread(this);
        this.outputThread.start();
        timeLogger.addSplit("OutBufferThread start");
        if (this.inputThread != null) {
            previousThread = this.inputThread;
            previousThread.interrupt();
            timeLogger.addSplit("OutBufferThread interrupt");
        }

        this.inputThread = new InputBufferThread(this);
        this.inputThread.start();
        timeLogger.addSplit("InBufferThread start");
        WLLog.d(logTag, "startCodec success" + surface);
    }

    @Override
    public final int getCodecType() {
        return 1;
    }
}
