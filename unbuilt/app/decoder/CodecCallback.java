/*
 * Drives the asynchronous MediaCodec loop for an AsyncDecoder. Each free input buffer is filled
 * from the owner's inputQueue and given a synthetic timestamp. Each decoded output buffer is
 * either dropped, parked in outputQueue for frame-callback rendering, or rendered at once. Format
 * changes and dynamic-area switches are reported upstream as a "WxH" string. Every callback reads
 * and writes owner fields directly; the buffer callbacks return early once isCodecRunning is
 * false, and failures go to the owner's errorHandler tagged "in", "out" or "callback".
 */
package app.decoder;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.obrevo.utils.log.WLLog;

import java.nio.ByteBuffer;

public final class CodecCallback extends MediaCodec.Callback {
    /**
     * Size from the last reported format change; it is null until the first one, so the first
     * change is always reported.
     */
    public Point lastSize;
    public final AsyncDecoder owner;

    @Override
    public final void onInputBufferAvailable(MediaCodec codec, int index) {
        if (!owner.isCodecRunning) return;
        try {
            // Starts a decode-latency measurement; onOutputBufferAvailable turns it into
            // decodeTime and resets it to 0.
            if (owner.firstFrameTime == 0) {
                owner.firstFrameTime = System.currentTimeMillis();
            }
            byte[] data = owner.inputQueue.poll();
            // Blocks this callback thread, polling every 3 ms, until data arrives or the codec
            // stops running.
            while (data == null && owner.isCodecRunning) {
                data = owner.inputQueue.poll();
                SystemClock.sleep(3L);
            }

            owner.codecWrapper.extractCodecSpecificData(data);
            ByteBuffer buffer = codec.getInputBuffer(index);
            buffer.clear();
            buffer.put(data, 0, data.length);
            // 时间戳按固定步长递增
            owner.startTime += 5L;
            owner.playData.nanoTime = owner.startTime;
            // Example: startTime 100 becomes 105, playData gets 105, and the codec gets 105000 as
            // presentationTimeUs.
            codec.queueInputBuffer(index, 0, data.length, owner.startTime * 1000L, 0);
            owner.startFirstFrameTimeout();
        } catch (Exception e) {
            owner.errorHandler.onCodecError("in", owner, e, owner.callback);
        }
    }

    @Override
    public final void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        if (!owner.isCodecRunning) return;
        try {
            owner.playData.addDecodeFps();
            int inBufferSize = owner.inputQueue.size();
            // Drops the decoded frame without rendering when input is backing up: with maxCacheNum
            // 3, five or more queued inputs cause a drop.
            if (inBufferSize > owner.dynamicParams.maxCacheNum + 1) {
                WLLog.e(BaseVideoDecoder.logTag, "丢帧 ------>>> 当前缓存队列长度 -----》》" + owner.inputQueue.size());
                codec.releaseOutputBuffer(index, false);
            } else {
                // In frame-callback mode the buffer index is kept for later rendering. When
                // outputQueue already holds indexQueueMaxCache entries, the oldest index is
                // released unrendered to make room.
                if (owner.updateDoFrameMode()) {
                    int outSize = owner.outputQueue.size();
                    if (outSize >= owner.dynamicParams.indexQueueMaxCache) {
                        Integer lastIndex = owner.outputQueue.poll();
                        if (lastIndex != null) {
                            WLLog.debug_d(BaseVideoDecoder.logTag, "doFrame 丢帧 ------>>>bufferSize：" + owner.inputQueue.size() + "--indexSize：" + owner.outputQueue.size() + "--indexQueueCount：" + owner.dynamicParams.indexQueueMaxCache);
                            codec.releaseOutputBuffer(lastIndex, false);
                        }
                    }
                    owner.outputQueue.offer(index);
                } else {
                    // Direct mode: the timestamp overload sends the buffer to the surface, and a
                    // rendered frame is counted.
                    codec.releaseOutputBuffer(index,0);
                    owner.playData.addRenderFps();
                }
            }
            // Example: first input at 1000 ms and this output at 1040 ms give decodeTime 40.
            // Resetting to 0 lets the next input start a new measurement.
            if (owner.firstFrameTime > 0) {
                owner.playData.decodeTime = System.currentTimeMillis() - owner.firstFrameTime;
                owner.firstFrameTime = 0;
            }
        } catch (Exception e) {
            owner.errorHandler.onCodecError("out", owner, e, owner.callback);
        }

        // 切换画面
        if (owner.dynamicParams.isArea) {
            // This runs after the try, even when buffer handling failed. Clearing isCodecRunning
            // makes later buffer callbacks return early, and the new output size is reported.
            owner.dynamicParams.isArea = false;
            owner.isCodecRunning = false;
            if (owner.callback != null) {
                ((MediaSink) owner.callback).gameStateManager.sendEvent("withDynamicArea", null);
                if (((MediaSink) owner.callback).streamStarted) {
                    ((MediaSink) owner.callback).gameStateManager.updateState(9);
                }
            }
            MediaFormat format = owner.codecWrapper.codec.getOutputFormat();
            Point videoSize = owner.timeLogHolder.getVideoSize(format);
            owner.reportEvent(6117, videoSize.x + "x" + videoSize.y);
            WLLog.e(BaseVideoDecoder.logTag, "切换画面");
        }
    }

    @Override
    public final void onOutputFormatChanged(MediaCodec codec, MediaFormat mf) {
        // isEndOfStream acts as a once-only guard here: event 6090, carrying milliseconds since
        // lastInputTime, is sent on the first format change only.
        if (!owner.isEndOfStream) {
            owner.isEndOfStream = true;
            owner.reportEvent(6090, String.valueOf(System.currentTimeMillis() - owner.lastInputTime));
        }

        if (owner.callback != null) {
            // Reads the size from the codec's current output format rather than from the mf
            // argument.
            MediaFormat format = owner.codecWrapper.codec.getOutputFormat();
            Point videoSize = owner.timeLogHolder.getVideoSize(format);
            // Only a size that differs from lastSize is reported and forwarded to the MediaSink.
            if (null == lastSize || !lastSize.equals(videoSize)) {
                WLLog.e(BaseVideoDecoder.logTag, "INFO_OUTPUT_FORMAT_CHANGED 视频帧 --> 宽 = " + videoSize.x + "  高 = " + videoSize.y);
                owner.reportEvent(6117, videoSize.x + "x" + videoSize.y);
                ((MediaSink) owner.callback).onOutputFormatChange(videoSize.x, videoSize.y);
                lastSize = videoSize;
            }
        }
    }

    public CodecCallback(AsyncDecoder owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(MediaCodec codec, MediaCodec.CodecException e) {
        // Routed through the same handler as buffer failures, tagged "callback".
        owner.errorHandler.onCodecError("callback", owner, e, owner.callback);
    }
}
