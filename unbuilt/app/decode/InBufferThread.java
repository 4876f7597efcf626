/*
 * A feeder thread that moves encoded frames from SyncCodec's inputQueue into MediaCodec input
 * buffers while syncCodec.running is true. When the queue grows past
 * dynamicParams.bufferQueueMaxSize, it enters dropping mode and discards non-key frames. After the
 * backlog clears it keeps discarding until a key frame arrives, so decoding resumes on a frame
 * that needs no dropped data. Frames are peeked first and polled only after an input buffer is
 * obtained, so a frame stays queued while the codec has no free buffer. Presentation times come
 * from lastFeedTime, which is shared with SyncCodec.
 */
package app.decode;

import android.media.MediaCodec;
import android.os.Build;
import android.os.SystemClock;

import app.decode.NativeDecodeCallback;

import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.log.WLLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class InBufferThread extends Thread {
    public final SyncCodec syncCodec;
    /**
     * Recomputed on every non-empty pass: true while the queue size exceeds the maximum.
     */
    public boolean dropping = false;
    /**
     * Set when a non-key frame is dropped during dropping, and cleared only when a key frame
     * reaches the head.
     */
    public boolean waitingForKeyFrame = false;

    public InBufferThread(SyncCodec codec){
        super();
        this.syncCodec = codec;
    }

    @Override
    public final void run() {
        super.run();
        WLLog.d(BaseVideoDecoder.TAG, "InBufferThread start");
        // While the codec wrapper or its MediaCodec is null, this loop spins without sleeping.
        while (syncCodec.running) {
            if (syncCodec.codecWrapper == null || syncCodec.codecWrapper.mediaCodec == null) {
                continue;
            }
            if (syncCodec.inputQueue.size() > 0) {
                if (syncCodec.inputQueue.size() > syncCodec.dynamicParams.bufferQueueMaxSize) {
                    // State 3 is sent only on the transition into dropping, not on every oversized
                    // pass.
                    if (!dropping) {
                        if (syncCodec.callback != null) {
                            NativeDecodeCallback call = (NativeDecodeCallback) syncCodec.callback;
                            if (call.enabled) {
                                call.stateListener.onStateChange(3);
                            }
                        }
                    }
                    dropping = true;
                } else {
                    dropping = false;
                }
                final byte[] peek = syncCodec.inputQueue.peek();
                // A null head despite a positive size skips this pass; the poll removes the head
                // only if it is still null.
                if (peek == null) {
                    if (syncCodec.inputQueue.peek() == null) {
                        syncCodec.inputQueue.poll();
                    }
                    continue;
                }
                // 帧处理逻辑
                if (dropping) {
                    if (!WLCGCheckIFrame.isIFrame(syncCodec.dynamicParams.codecTypeEnum, peek)) {   // 非关键帧，丢弃
                        waitingForKeyFrame = true;
                        syncCodec.inputQueue.poll();
                        continue;
                    }
                } else if (waitingForKeyFrame) {
                    if (!WLCGCheckIFrame.isIFrame(syncCodec.dynamicParams.codecTypeEnum, peek)) {   // 非关键帧，丢弃
                        syncCodec.inputQueue.poll();
                        continue;
                    } else {
                        waitingForKeyFrame = false;
                    }
                }
                // 入队
                if (syncCodec.inputQueue == null || syncCodec.inputQueue.size() <= 0 || !syncCodec.running) {
                    continue;
                }
                try {
                    final byte[] bytes = syncCodec.inputQueue.peek();
                    if (bytes != null) {
                        final MediaCodec codec = syncCodec.codecWrapper.mediaCodec;
                        long timeoutUs = 50;
                        // The timeout is 50 microseconds, or 0 (non-blocking) on the listed
                        // models.
                        if (CodecConfigurator.model.contains("cm201") || CodecConfigurator.model.contains("hg680")) {
                            timeoutUs = 0;
                        }
                        int bufferId = codec.dequeueInputBuffer(timeoutUs);
                        if (bufferId >= 0) {
                            // Stamped only when lastOutputTime is still 0, that is, at the first
                            // frame fed after it was cleared.
                            if (syncCodec.lastOutputTime == 0) {
                                syncCodec.lastOutputTime = System.currentTimeMillis();
                            }
                            byte[] coded = syncCodec.inputQueue.poll();
                            // Each frame goes through setCodecSpecificData before it is copied
                            // into the buffer.
                            syncCodec.codecWrapper.setCodecSpecificData(coded);
                            ByteBuffer buffer;
                            // getInputBuffer exists from API 21; older releases index the buffer
                            // array instead.
                            if (Build.VERSION.SDK_INT >= 21) {
                                buffer = syncCodec.codecWrapper.mediaCodec.getInputBuffer(bufferId);
                            } else {
                                buffer = syncCodec.codecWrapper.mediaCodec.getInputBuffers()[bufferId];
                            }

                            ((Buffer) buffer).clear();
                            buffer.put(coded, 0, coded.length);
                            // 防止时间戳重复
                            syncCodec.lastFeedTime += 5;
                            syncCodec.playData.nanoTime = syncCodec.lastFeedTime;
                            syncCodec.codecWrapper.mediaCodec
                                    .queueInputBuffer(bufferId, 0, coded.length, syncCodec.lastFeedTime * 1000, 0);
                            // Called after every queued frame.
                            syncCodec.startFirstFrameTimeout();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Interrupts and null pointers are only printed. Other exceptions go to
                    // decodeSession tagged "in", and the loop carries on in every case.
                    if (e instanceof InterruptedException || e instanceof NullPointerException) {
                        continue;
                    }
                    syncCodec.decodeSession.reportError("in", syncCodec, e, syncCodec.callback);
                }
            } else {    // 等待队列
                // An empty queue is polled every 3 ms.
                SystemClock.sleep(3);
            }
        }
        WLLog.d(BaseVideoDecoder.TAG, "InBufferThread end");
    }
}
