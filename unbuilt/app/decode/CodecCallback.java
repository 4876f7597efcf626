/*
 * Drives an asynchronous MediaCodec for its owning AsyncVideoDecoder: input callbacks move encoded
 * frames from the owner's input queue into the codec with synthetic timestamps, and output
 * callbacks drop, queue or render each decoded buffer. All state lives on the owner, and its
 * running flag gates both data callbacks. Failures go to the owner's decode session tagged "in",
 * "out" or "callback".
 */
package app.decode;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;

import com.obrevo.utils.log.WLLog;

import java.nio.ByteBuffer;

// 异步模式回调包装
public final class CodecCallback extends MediaCodec.Callback {

    public final AsyncVideoDecoder owner;

    public CodecCallback(AsyncVideoDecoder owner) {
        this.owner = owner;
    }

    /**
     * Last cropped size reported to the native callback; it starts null so the first format change
     * is always reported, and later ones are reported only when the size differs.
     */
    public Point lastSize;

    @Override
    public final void onInputBufferAvailable(MediaCodec mediaCodec, int i) {
        if (!owner.running) {
            return;
        }
        try {
            byte[] frameData;
            // Starts a latency measurement unless one is already open; the output callback turns
            // it into decodeTime and sets it back to 0.
            if (owner.lastOutputTime == 0L) {
                owner.lastOutputTime = System.currentTimeMillis();
            }
            // Polls every 3 ms until a frame arrives or the decoder stops, holding this codec
            // input buffer meanwhile.
            frameData = this.owner.inputQueue.poll();
            while (frameData == null && this.owner.running) {
                frameData = this.owner.inputQueue.poll();

                SystemClock.sleep(3L);
            }
            this.owner.codecWrapper.recordInput(frameData);
            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(i);
            inputBuffer.clear();
            inputBuffer.put(frameData, 0, frameData.length);
            // Timestamps are synthetic: each frame adds 5 ms to lastFeedTime and is queued in
            // microseconds, so starting from 0 the third frame is queued at 15 ms, that is 15000
            // us.
            owner.lastFeedTime += 5;
            owner.playData.nanoTime = owner.lastFeedTime;

            mediaCodec.queueInputBuffer(i, 0, frameData.length, owner.lastFeedTime * 1000, 0);
            this.owner.startFirstFrameTimeout();
        } catch (Exception e) {
            this.owner.decodeSession.onCodecError("in", this.owner, e, this.owner.callback);
        }
    }

    @Override
    public final void onOutputBufferAvailable(MediaCodec mediaCodec, int i, MediaCodec.BufferInfo bufferInfo) {
        if (!owner.running) {
            return;
        }
        try {
            owner.playData.addDecodeFps();

            // Backlog check: when more than maxCacheNum + 1 encoded frames wait, the decoded frame
            // is released without rendering; with maxCacheNum 3, a queue of 5 drops it and a queue
            // of 4 does not.
            if (owner.inputQueue.size() > owner.dynamicParams.maxCacheNum + 1) {
                WLLog.e(BaseVideoDecoder.TAG, "丢帧 ------>>> 当前缓存队列长度 -----》》" + owner.inputQueue.size());
                mediaCodec.releaseOutputBuffer(i, false);
            } else if (owner.updateRenderMode()) {
                if (owner.outputQueue.size() >= owner.dynamicParams.indexQueueMaxCache) {
                    Integer poll = owner.outputQueue.poll();
                    if (poll != null) {
                        WLLog.debug_d(BaseVideoDecoder.TAG, "doFrame 丢帧 ------>>>bufferSize：" + owner.inputQueue.size() + "--indexSize：" + owner.outputQueue.size() + "--indexQueueCount：" + owner.dynamicParams.indexQueueMaxCache);
                        mediaCodec.releaseOutputBuffer(poll, false);
                    }
                }
                owner.outputQueue.offer(i);
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    RenderSupport.CodecUtils.releaseBuffer(mediaCodec, i);
                } else {
                    mediaCodec.releaseOutputBuffer(i, true);
                }
                owner.playData.addRenderFps();
            }
            // Decode latency is the time since the input callback marked lastOutputTime; resetting
            // to 0 lets the next input start a new measurement.
            if (owner.lastOutputTime > 0) {
                owner.playData.decodeTime = System.currentTimeMillis() - owner.lastOutputTime;
                owner.lastOutputTime = 0;
            }
        } catch (Exception e) {
            owner.decodeSession.onCodecError("out", owner, e, owner.callback);
        }
        // Runs even after an exception above. A dynamic-area switch is handled once: the flag is
        // cleared, running goes false so later callbacks return early, the native side gets
        // withDynamicArea and action 9 when ready, and the new cropped size is reported as 6117 in
        // WxH form.
        if (owner.dynamicParams.isArea) {
            owner.dynamicParams.isArea = false;
            owner.running = false;
            if (owner.callback != null) {
                ((CodecFrameSource.NativeDecodeCallback) owner.callback).eventSender.postEvent("withDynamicArea", null);
                CodecFrameSource.NativeDecodeCallback nativeCallback = (CodecFrameSource.NativeDecodeCallback) owner.callback;
                if (nativeCallback.ready) {
                    nativeCallback.eventSender.execute(9);
                }
            }

            Point areaSize = owner.renderConfig.getCroppedSize(owner.codecWrapper.mediaCodec.getOutputFormat());
            owner.reportEvent(6117, areaSize.x + "x" + areaSize.y);
            WLLog.e(BaseVideoDecoder.TAG, "切换画面");
        }

    }

    @Override
    public final void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
        this.owner.decodeSession.onCodecError("callback", this.owner, e, this.owner.callback);
    }

    @Override
    public final void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        // The first format change marks rendering as started, which the first-frame timeout check
        // reads, and reports 6090 with the milliseconds since firstInputTime.
        if (!owner.renderStarted) {
            owner.renderStarted = true;
            owner.reportEvent(6090, String.valueOf(System.currentTimeMillis() - owner.firstInputTime));

        }

        if (owner.callback != null) {
            Point cs = owner.renderConfig.getCroppedSize(owner.codecWrapper.mediaCodec.getOutputFormat());
            if (this.lastSize == null || !this.lastSize.equals(cs)) {
                WLLog.e(BaseVideoDecoder.TAG, "INFO_OUTPUT_FORMAT_CHANGED 视频帧 --> 宽 = " + cs.x + "  高 = " + cs.y);

                this.owner.reportEvent(6117, cs.x + "x" + cs.y);
                ((CodecFrameSource.NativeDecodeCallback) this.owner.callback).onSizeChanged(cs.x, cs.y);
                this.lastSize = cs;
            }
        }
    }
}
