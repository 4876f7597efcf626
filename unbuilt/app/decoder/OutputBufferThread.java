/*
 * Drains decoded frames from the owning SyncVideoDecoder's MediaCodec on a dedicated thread while
 * isCodecRunning is set. Each output buffer takes one of three paths: released unrendered when the
 * input queue backs up, handed to the output queue in doFrame mode, or rendered at once. The
 * thread measures decode latency from the firstFrameTime that the input side stamps, and counts
 * passes without output to raise a periodic stall event. It reports each distinct output size to
 * the session controller, and on a dynamic-area flag stops the decoder loop and reports the size.
 * Exceptions other than interruption go to the error handler, and the loop continues.
 */
package app.decoder;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import app.game.session.GameSessionController;

public final class OutputBufferThread extends Thread {
    public final SyncVideoDecoder decodeContext;
    /**
     * The last size reported to the controller. It is null until the first format change, so that
     * change always reports.
     */
    public Point lastFormatSize;
    /**
     * Passes since the last output buffer: reset inside the drain loop and raised once after it,
     * only once input has been queued and frames are being received.
     */
    public int noOutputCount = 0;

    public OutputBufferThread(SyncVideoDecoder context) {
        decodeContext = context;
    }

    @Override
    public void run() {
        super.run();

        WLLog.d(BaseVideoDecoder.logTag, "OutBufferThread start");

        while (decodeContext.isCodecRunning) {
            try {
                drainOutput();
            } catch (Exception e) {
                if (!(e instanceof InterruptedException)) {
                    decodeContext.errorHandler.report("out", decodeContext, e, decodeContext.callback);
                }
            }
        }

        WLLog.d(BaseVideoDecoder.logTag, "OutBufferThread end");
    }

    public void drainOutput() {
        if (null != decodeContext.codecWrapper && null != decodeContext.codecWrapper.codec) {
            MediaCodec codec = decodeContext.codecWrapper.codec;
            // The 50 microsecond timeout keeps each pass short, so the running flag is checked
            // again often.
            int index = codec.dequeueOutputBuffer(decodeContext.bufferInfo, 50L);

            if (index >= 0) {
                // Decode time is measured once per stamp; resetting firstFrameTime to zero lets
                // the input thread stamp the next frame it feeds.
                if (decodeContext.firstFrameTime > 0) {
                    decodeContext.playData.decodeTime = System.currentTimeMillis() - decodeContext.firstFrameTime;
                    decodeContext.firstFrameTime = 0;
                }
            }

            while (index >= 0) {
                noOutputCount = 0;
                decodeContext.playData.addDecodeFps();
                // Example: with maxCacheNum 2, a queue of 4 or more frames drops this buffer, and
                // a queue of 3 lets it render or be queued.
                if (decodeContext.inputQueue.size() > decodeContext.dynamicParams.maxCacheNum + 1) {
                    // input is backing up: drop this frame without rendering
                    String msg = "丢帧 ------>>> 当前缓存队列长度 -----》》" + decodeContext.inputQueue.size();
                    WLLog.e(BaseVideoDecoder.logTag, msg);
                    decodeContext.codecWrapper.codec.releaseOutputBuffer(index, false);
                } else if (decodeContext.isDoFrameMode()) {
                    // Before the new index is added, the oldest queued index is released
                    // unrendered, which keeps the queue below indexQueueMaxCache.
                    if (decodeContext.outputQueue.size() >= decodeContext.dynamicParams.indexQueueMaxCache) {
                        Integer integer = decodeContext.outputQueue.poll();
                        if (null != integer) {
                            String msg = "doFrame 丢帧 ------>>>bufferSize：" + decodeContext.inputQueue.size() + "--indexSize：" + decodeContext.outputQueue.size() + "--indexQueueCount：" + decodeContext.dynamicParams.indexQueueMaxCache;
                            WLLog.debug_d(BaseVideoDecoder.logTag, msg);
                            decodeContext.codecWrapper.codec.releaseOutputBuffer(integer, false);
                        }
                    }
                    decodeContext.outputQueue.offer(index);
                } else {
                    // The int 0 selects the timestamp overload, so the buffer is rendered with
                    // timestamp 0 and counted as rendered.
                    decodeContext.codecWrapper.codec.releaseOutputBuffer(index, 0);
                    decodeContext.playData.addRenderFps();
                }
                index = decodeContext.codecWrapper.codec.dequeueOutputBuffer(decodeContext.bufferInfo, 50L);

                if (index >= 0) {
                    if (decodeContext.firstFrameTime > 0) {
                        decodeContext.playData.decodeTime = System.currentTimeMillis() - decodeContext.firstFrameTime;
                        decodeContext.firstFrameTime = 0;
                    }
                }
            }
            if (decodeContext.startTime > 0) {
                if (decodeContext.dynamicParams.receiveFps > 0) {
                    if (index != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || index != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        noOutputCount++;
                        // Example: the event first fires at 5000 passes and reports 1000, then at
                        // 6000 and reports 2000, then every further 1000 passes.
                        if (noOutputCount > 4000 && noOutputCount % 1000 == 0) {
                            int cnt = noOutputCount - 4000;
                            String message = WLCGResUtils.INSTANCE.getString(MediaEvents.DecodeErrorCodes.obrevo_game_decode_error_with_mulity_frame, cnt);
                            WLLog.e(BaseVideoDecoder.logTag, "---->" + message);
                            decodeContext.reportEvent(6628, message);
                        }
                    }
                }
            }

            // Handled only when the last dequeue of this pass returned the format-changed code.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // isEndOfStream serves as a once-only flag here, so the 6090 report, with the
                // milliseconds since lastInputTime, is sent once per decoder.
                if (!decodeContext.isEndOfStream) {
                    decodeContext.isEndOfStream = true;
                    decodeContext.reportEvent(6090, String.valueOf(System.currentTimeMillis() - decodeContext.lastInputTime));
                }
                if (decodeContext.callback != null) {
                    MediaFormat mediaFormat = decodeContext.codecWrapper.codec.getOutputFormat();
                    Point point = decodeContext.timeLogHolder.getVideoSize(mediaFormat);
                    // Point.equals compares coordinates, so a repeated format change with the same
                    // size does not notify again.
                    if (lastFormatSize == null || !lastFormatSize.equals(point)) {
                        WLLog.e(BaseVideoDecoder.logTag, "INFO_OUTPUT_FORMAT_CHANGED 视频帧 --> 宽 = " + point.x + "  高 = " + point.y);
                        decodeContext.reportEvent(6117, point.x + "x" + point.y);
                        ((GameSessionController) decodeContext.callback).onOutputFormatChange(point.x, point.y);
                        lastFormatSize = point;
                    }
                }
            }

            // Checked on every pass. isArea is cleared so it triggers once, and clearing
            // isCodecRunning ends this loop, as well as any input thread loop that shares the same
            // decoder.
            if (decodeContext.dynamicParams.isArea) {
                decodeContext.dynamicParams.isArea = false;
                decodeContext.isCodecRunning = false;
                if (decodeContext.callback != null) {
                    ((GameSessionController) decodeContext.callback).gameStateManager.notifyEvent("withDynamicArea", null);
                    GameSessionController gcc = (GameSessionController) decodeContext.callback;
                    if (gcc.streamStarted) {
                        gcc.gameStateManager.notifyState(9);
                    }
                }
                MediaFormat mediaFormat = decodeContext.codecWrapper.codec.getOutputFormat();
                Point point = decodeContext.timeLogHolder.getVideoSize(mediaFormat);
                decodeContext.reportEvent(6117, point.x + "x" + point.y);
                WLLog.e(BaseVideoDecoder.logTag, "切换画面");
            }
        }
    }
}
