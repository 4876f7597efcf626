/*
 * Runs a MediaCodec video decoder in asynchronous callback mode. configureAndStart starts a
 * HandlerThread whose looper delivers codec callbacks, then configures and starts the codec held
 * in the inherited codecWrapper, and finally replaces the PlaybackWorker thread. stopThreads quits
 * the handler thread and waits a bounded time for the worker, but only once the inherited running
 * flag is false. releaseDecoder and stopDecoder both call stopThreads before they stop, reset or
 * release the codec. Each step records a split on the supplied WLCGTimeLogger.
 */
package app.decode;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;

import mediacodec.PlaybackWorker;
import setup.ConfigCallback;

public final class AsyncVideoDecoder extends BaseVideoDecoder {
    public HandlerThread codecThread;
    public PlaybackWorker dropFrameThread;

    {
        // Runs before any constructor body, so TAG is built before anything below logs with it.
        asyncTag = "ASync";
        TAG = WLCGTAGUtils.INSTANCE.buildMediaLogTAG(asyncTag);
        WLLog.d(TAG, "异步解码");
    }

    @Override
    public final void configureAndStart(Surface surface, WLCGTimeLogger timeLogger) {
        this.codecThread = new HandlerThread(TAG);
        this.codecThread.start();
        VideoDecodeCodec codec = super.codecWrapper;
        // MediaCodec requires the async callback to be set before configure, so this must stay
        // ahead of the configure call; callbacks then arrive on codecThread rather than the
        // caller's thread.
        codec.mediaCodec.setCallback(new CodecCallback(this), new Handler(this.codecThread.getLooper()));
        timeLogger.addSplit("setCallback");
        globalConfig.configure(codec.mediaCodec, format, surface, this.playParams, this.dynamicParams.codecTypeEnum.mimeType, this.deviceHelper, this.inputCallback, new ConfigCallback(4, this));
        timeLogger.addSplit("config");
        super.reportEvent(6173, codec.collectCodecInfo(timeLogger));
        codec.startCodec(this.inputCallback);
        timeLogger.addSplit("start");
        // A worker left over from an earlier start is interrupted before its reference is
        // overwritten by the new one.
        if (this.dropFrameThread != null) {
            this.dropFrameThread.interrupt();
            timeLogger.addSplit("DropFrameThread interrupt");
        }
        this.dropFrameThread = new PlaybackWorker(this);
        this.dropFrameThread.start();
        timeLogger.addSplit("DropFrameThread start");
    }

    public final void stopThreads(WLCGTimeLogger timeLogger) {
        // Callers must clear running first; while it is still true, both threads are left
        // untouched and the method returns early.
        if (super.running) {
            WLLog.e(TAG, "StopMediaCodecThread: expect stopping but isPlaying");
            return;
        }

        if (this.codecThread != null) {
            this.codecThread.quit();
            timeLogger.addSplit("codecHandlerThread quit");
        }

        this.codecThread = null;

        try {
            if (this.dropFrameThread != null && this.dropFrameThread.isAlive()) {
                WLLog.d(TAG, "stopThread: Begin wait DropFrameThread stopping");
                // The wait is capped at 500 ms; if the worker is still alive afterwards, its
                // reference is cleared anyway.
                this.dropFrameThread.join(500L);
                WLLog.d(TAG, "stopThread: DropFrameThread stopped");
                timeLogger.addSplit("wait DropFrameThread 500ms");
            }

            this.dropFrameThread = null;
        } catch (InterruptedException e) {
            WLLog.e(TAG, "stopThread: InterruptedException Happened ", e);
        }
    }

    @Override
    public final void releaseDecoder(WLCGTimeLogger timeLogger) {
        VideoDecodeCodec coder = this.codecWrapper;
        this.stopThreads(timeLogger);

        try {
            coder.mediaCodec.stop();
            timeLogger.addSplit("stop");
        } catch (Exception e) {
            Log.e(TAG, "when releaseCodec found mediacodec stop haappen error", e);
            super.reportError("releaseCodec", "releaseCodecImpl", "when releaseCodec found mediacodec stop haappen error", null, e);
        } finally {
            // Sits in finally, so the codec is released even when stop throws and that error has
            // been reported.
            coder.mediaCodec.release();
            timeLogger.addSplit("release");
        }

        WLLog.d(TAG, "releaseCodec success");
    }

    @Override
    public final void stopDecoder(WLCGTimeLogger timeLogger) {
        this.stopThreads(timeLogger);
        // On API 21 and above the codec is reset rather than stopped.
        if (Build.VERSION.SDK_INT >= 21) {
            super.codecWrapper.mediaCodec.reset();
            timeLogger.addSplit("reset");
            WLLog.d(TAG, "codec[reset] success");
        } else {
            super.codecWrapper.mediaCodec.stop();
            timeLogger.addSplit("stop");
            WLLog.d(TAG, "codec[stop] success");
        }
    }

    @Override
    public final int getDecoderType() {
        return 2;
    }
}
