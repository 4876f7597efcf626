/*
 * A worker thread that drains decoded frames from the owner's MediaCodec for as long as
 * owner.running stays true. Each pass dequeues output buffers, records decode latency and drops
 * frames when queues back up. Each kept frame is either queued in outputQueue or released to the
 * surface at once. When no buffer is left, it counts empty polls to report stalls, resizes the
 * render view on a format change, and a pending dynamic-area flag stops the loop. Exceptions other
 * than InterruptedException go to the decode session's error handler.
 */
package app.decode;

import android.graphics.Point;
import android.media.MediaCodec;
import android.os.Build;

import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import app.decode.DecodeStringIds;
import app.render.CodecUtils;
import app.render.RenderConfig;
import app.view.VideoRenderView;

public final class OutBufferThread extends Thread {
    public final SyncCodec owner;
    /**
     * Consecutive polls that returned no output buffer; reset to 0 whenever a buffer arrives.
     */
    public int stallCount = 0;

    public OutBufferThread(SyncCodec owner) {
        this.owner = owner;
    }

    /**
     * Last cropped size sent to the view, so repeated format changes with an equal size do not
     * resize again.
     */
    public Point lastSize;

    public final void drainOutput() {
        if (owner.codecWrapper == null) return;
        MediaCodec mediaCodec = owner.codecWrapper.mediaCodec;
        if (mediaCodec == null) return;

        // MediaCodec timeouts are in microseconds, so this waits 50 µs; negative results are INFO_
        // codes, not buffer indices.
        int index = mediaCodec.dequeueOutputBuffer(
                owner.bufferInfo,
                50L
        );

        {
            // Zeroing lastOutputTime means only the first buffer after it was set gets timed.
            if (index >= 0 && owner.lastOutputTime > 0) {
                owner.playData.decodeTime = System.currentTimeMillis() - owner.lastOutputTime;
                owner.lastOutputTime = 0;
            }
        }

        while (index >= 0) {
            stallCount = 0;
            owner.playData.addDecodeFps();

            // With maxCacheNum 3, frames are dropped unrendered once more than 4 inputs are
            // waiting.
            if (owner.inputQueue.size() > owner.dynamicParams.maxCacheNum + 1) {
                WLLog.e(BaseVideoDecoder.TAG, "丢帧 ------>>> 当前缓存队列长度 -----》》" + owner.inputQueue.size());
                owner.codecWrapper.mediaCodec.releaseOutputBuffer(index, false);
            } else {
                // When true, the index is held in outputQueue to be rendered later instead of
                // here.
                if (owner.updateRenderMode()) {
                    // A full queue releases its oldest index unrendered, keeping the newest
                    // frames.
                    if (owner.outputQueue.size() >= owner.dynamicParams.indexQueueMaxCache) {
                        Integer pop = owner.outputQueue.poll();
                        if (pop != null) {
                            WLLog.debug_d(BaseVideoDecoder.TAG, "doFrame 丢帧 ------>>>bufferSize：" + owner.inputQueue.size() + "--indexSize：" + owner.outputQueue.size() + "--indexQueueCount：" + owner.dynamicParams.indexQueueMaxCache);
                            owner.codecWrapper.mediaCodec.releaseOutputBuffer(pop, false);
                        }
                    }
                    owner.outputQueue.offer(index);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        CodecUtils.releaseBuffer(owner.codecWrapper.mediaCodec, index);
                    } else {
                        // Before Lollipop, passing true renders the buffer to the configured
                        // surface as it is released.
                        owner.codecWrapper.mediaCodec.releaseOutputBuffer(index, true);
                    }
                    owner.playData.addRenderFps();
                }
            }
            index = owner.codecWrapper.mediaCodec.dequeueOutputBuffer(owner.bufferInfo, 50L);

            {
                if (index >= 0 && owner.lastOutputTime > 0) {
                    owner.playData.decodeTime = System.currentTimeMillis() - owner.lastOutputTime;
                    owner.lastOutputTime = 0;
                }
            }
        }

        // Stalls count only after input has been fed and a receive rate is known, and buffer or
        // format change results are not counted; reports fire at 5000, 6000 and so on, carrying
        // 1000, 2000 as the excess.
        if (owner.lastFeedTime > 0 && owner.dynamicParams.receiveFps > 0) {
            if (index != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && index != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                int start = ++stallCount;
                if (start > 4000 && start % 1000 == 0) {
                    String errorMsg = WLCGResUtils.INSTANCE.getString(DecodeStringIds.obrevo_game_decode_error_with_mulity_frame, start - 4000);
                    WLLog.e(BaseVideoDecoder.TAG, "---->" + errorMsg);
                    owner.reportEvent(6628, errorMsg);
                }
            }
        }

        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The first format change marks rendering as started and reports milliseconds since
            // the first input under code 6090.
            if (!owner.renderStarted) {
                owner.renderStarted = true;
                owner.reportEvent(6090, String.valueOf(System.currentTimeMillis() - owner.firstInputTime));
            }

            if (owner.callback != null) {
                Point croppedSize = RenderConfig.getCroppedSize(owner.codecWrapper.mediaCodec.getOutputFormat());
                if (lastSize == null || (!lastSize.equals(croppedSize))) {
                    WLLog.e(BaseVideoDecoder.TAG, "INFO_OUTPUT_FORMAT_CHANGED 视频帧 --> 宽 = " + croppedSize.x + "  高 = " + croppedSize.y);
                    owner.reportEvent(6117, croppedSize.x + "x" + croppedSize.y);
                    ((VideoRenderView) owner.callback).setVideoSize(croppedSize.x, croppedSize.y);
                    lastSize = croppedSize;
                }
            }
        }

        // The flag is consumed once; clearing running ends the run loop after this pass.
        if (owner.dynamicParams.isArea) {
            owner.dynamicParams.isArea = false;
            owner.running = false;
            if (owner.callback != null) {
                ((VideoRenderView) owner.callback).stateMachine.sendEvent("withDynamicArea", null);
                VideoRenderView renderView = (VideoRenderView) owner.callback;
                if (renderView.dynamicAreaEnabled) {
                    renderView.stateMachine.setState(9);
                }
            }
            Point croppedSize = RenderConfig.getCroppedSize(owner.codecWrapper.mediaCodec.getOutputFormat());
            owner.reportEvent(6117, croppedSize.x + "x" + croppedSize.y);
            WLLog.e(BaseVideoDecoder.TAG, "切换画面");
        }
    }

    @Override
    public final void run() {
        super.run();

        WLLog.d(BaseVideoDecoder.TAG, "OutBufferThread start");
        while (owner.running) {
            try {
                drainOutput();
            } catch (Exception e) {
                // An InterruptedException is swallowed and the loop keeps polling while running is
                // true.
                if (!(e instanceof InterruptedException)) {
                    owner.decodeSession.handleError("out", owner, e, owner.callback);
                }
            }
        }
        WLLog.d(BaseVideoDecoder.TAG, "OutBufferThread end");
    }
}
