/*
 * Runs a MediaCodec video decoder in asynchronous mode. startDecoder creates a HandlerThread whose
 * looper delivers CodecCallback events, configures and starts the codec, then launches a fresh
 * drop-frame thread. stopDecoder resets the codec and releaseDecoder stops and releases it. Both
 * first call stopThread, which quits the handler thread and waits up to 500 ms for the drop-frame
 * thread. stopThread does nothing while isCodecRunning is still true, so that flag must be cleared
 * beforehand.
 */
package app.decoder;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import app.msg.DeviceUtils;
import download.OperateOpenSensor;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;

/**
 * 异步解码器
 */
public final class AsyncDecoder extends BaseVideoDecoder {

    /**
     * Owns the looper on which every CodecCallback method runs; null before startDecoder and after
     * a completed stopThread.
     */
    public HandlerThread codecThread;// 编解码线程
    public DeviceUtils.PlaybackThread dropFrameThread;

    @Override
    public final void releaseDecoder(WLCGTimeLogger timeLogger) {
        VideoDecoder2 codec = codecWrapper;

        stopThread(timeLogger);

        try {
            codec.codec.stop();
            timeLogger.addSplit("stop");
        } catch (Exception e) {
            Log.e(logTag, "when releaseCodec found mediacodec stop haappen error", e);
            reportApiError("releaseCodec",
                    "releaseCodecImpl",
                    "when releaseCodec found mediacodec stop haappen error",
                    null, e);
        } finally {
            // release sits in finally, so the codec is freed even when stop throws and the error
            // has been reported.
            codec.codec.release();
            timeLogger.addSplit("release");
        }
        WLLog.d(logTag, "releaseCodec success");
    }

    @Override
    public final void stopDecoder(WLCGTimeLogger timeLogger) {
        stopThread(timeLogger);

        codecWrapper.codec.reset();
        timeLogger.addSplit("reset");
        WLLog.d(logTag, "codec[reset] success");
    }

    public final void stopThread(WLCGTimeLogger timeLogger) {
        // Callers must clear isCodecRunning before this; otherwise nothing is stopped and both
        // thread fields keep their values.
        if (isCodecRunning) {
            WLLog.e(logTag, "StopMediaCodecThread: expect stopping but isPlaying");
            return;
        }
        if (null != codecThread) {
            codecThread.quit();
            timeLogger.addSplit("codecHandlerThread quit");
        }
        codecThread = null;

        try {
            if (null != dropFrameThread && dropFrameThread.isAlive()) {
                WLLog.d(logTag, "stopThread: Begin wait DropFrameThread stopping");
                // Waits at most 500 ms; the field is set to null afterwards whether or not the
                // thread has finished.
                dropFrameThread.join(500L);
                WLLog.d(logTag, "stopThread: DropFrameThread stopped");
                timeLogger.addSplit("wait DropFrameThread 500ms");
            }
            dropFrameThread = null;
        } catch (InterruptedException e) {
            WLLog.e(logTag, "stopThread: InterruptedException Happened ", e);
        }
    }


    @Override
    public final void startDecoder(Surface surface, WLCGTimeLogger timeLogger) {
        codecThread = new HandlerThread(logTag);
        codecThread.start();

        VideoDecoder2 codec = codecWrapper;
        // For MediaCodec to run asynchronously, the callback must be set before configure. The
        // Handler makes its events arrive on codecThread.
        codec.codec.setCallback(new CodecCallback(this), new Handler(codecThread.getLooper()));
        timeLogger.addSplit("setCallback");

        // ReportForwarder kind 0 sends configure-time reports back to this decoder's reportEvent.
        OperateOpenSensor.configure(codec.codec, mediaFormat, surface, playParams, dynamicParams.codecTypeEnum.mimeType, decoderConfig, frameHandler,
                new ReportForwarder(this, 0));
        timeLogger.addSplit("config");

        reportEvent(6173, codec.collectCodecInfo(timeLogger));

        codec.startCodec(frameHandler);
        timeLogger.addSplit("start");

        // Interrupts any drop-frame thread left from an earlier start before the field is replaced
        // with a new one.
        if (null != dropFrameThread) {
            dropFrameThread.interrupt();
            timeLogger.addSplit("DropFrameThread interrupt");
        }
        dropFrameThread = new DeviceUtils.PlaybackThread(this);
        dropFrameThread.start();
        timeLogger.addSplit("DropFrameThread start");
    }


    public AsyncDecoder() {
        // asyncPrefix and logTag are static on BaseVideoDecoder, so constructing this decoder
        // changes them for every decoder instance.
        BaseVideoDecoder.asyncPrefix = "ASync";
        logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG(asyncPrefix);
        WLLog.d(BaseVideoDecoder.logTag, "异步解码");
    }

    @Override
    public final int getCodecType() {
        // Type code for this implementation; NoOpDecoder reports 8.
        return 2;
    }
}
