/*
 * Feeds encoded frames from the owning SyncVideoDecoder's input queue into its MediaCodec input
 * buffers, on a dedicated thread that loops while the decoder's isCodecRunning flag is set. When
 * the queue grows past the configured maximum, it enters a dropping mode that discards frames
 * until a key frame is at the head; on entry it may notify the game state manager. After the
 * backlog clears, it keeps discarding frames until the next key frame. Each queued frame gets a
 * presentation time five milliseconds after the previous one. Errors other than interruption and
 * null pointers go to the decoder's error handler.
 */
package app.decoder;

import android.media.MediaCodec;
import android.os.SystemClock;

import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.log.WLLog;

import java.nio.ByteBuffer;

import app.game.session.GameSessionController;

public final class InputBufferThread extends Thread {
    public final SyncVideoDecoder decodeContext;
    /**
     * True while the queue length exceeds bufferQueueMaxSize. It is recomputed on every pass, and
     * its previous value detects the first overflowing pass.
     */
    public boolean dropping = false;
    /**
     * Set when a frame is discarded while dropping. Later frames keep being discarded after the
     * backlog clears, until a key frame reaches the head.
     */
    public boolean waitingIFrame = false;

    public InputBufferThread(SyncVideoDecoder context) {
        decodeContext = context;
    }

    @Override
    public void run() {
        super.run();

        WLLog.d(BaseVideoDecoder.logTag, "InBufferThread start");

        // isCodecRunning is read on every pass, so clearing it elsewhere ends the loop after the
        // current step.
        while (decodeContext.isCodecRunning) {
            if (null != decodeContext.codecWrapper && null != decodeContext.codecWrapper.codec) {
                if (decodeContext.inputQueue.size() > 0) {
                    if (decodeContext.inputQueue.size() > decodeContext.dynamicParams.bufferQueueMaxSize) {
                        // notify the game state manager only when the queue first overflows
                        if (!dropping && decodeContext.callback != null) {
                            GameSessionController gcc = (GameSessionController) decodeContext.callback;
                            if (gcc.streamStarted) {
                                gcc.gameStateManager.notifyState(3);
                            }
                        }
                        dropping = true;
                    } else {
                        dropping = false;
                    }

                    // The frame is peeked, not polled, so it stays queued until a codec input
                    // buffer is obtained and a busy codec does not lose it.
                    byte[] peek = decodeContext.inputQueue.peek();

                    if (null != peek) {
                        if (dropping) {
                            // 丢帧，等I帧
                            if (!WLCGCheckIFrame.isIFrame(decodeContext.dynamicParams.codecTypeEnum, peek)) {
                                waitingIFrame = true;
                                decodeContext.inputQueue.poll();
                                continue;
                            }
                        } else {
                            if (waitingIFrame) {
                                if (!WLCGCheckIFrame.isIFrame(decodeContext.dynamicParams.codecTypeEnum, peek)) {
                                    decodeContext.inputQueue.poll();
                                    continue;
                                } else {
                                    // The key frame falls through and is fed normally, which ends
                                    // the resync.
                                    waitingIFrame = false;
                                }
                            }
                        }

                        // Queue state is checked again and the head read again just before use,
                        // because the running flag or the queue may have changed since the first
                        // peek.
                        if (decodeContext.inputQueue != null && decodeContext.inputQueue.size() > 0 && decodeContext.isCodecRunning) {
                            try {
                                peek = decodeContext.inputQueue.peek();
                                if (null != peek) {
                                    MediaCodec codec = decodeContext.codecWrapper.codec;
                                    // cm201 and hg680 models dequeue input buffers without waiting
                                    String deviceModel = CodecConfigurator.deviceModel;
                                    // Other models wait up to 50 microseconds for a free input
                                    // buffer. If the result is negative, the frame stays queued
                                    // for the next pass.
                                    int inIndex = codec.dequeueInputBuffer(!deviceModel.contains("cm201")
                                            && !deviceModel.contains("hg680") ? 50L : 0L);
                                    if (inIndex >= 0) {
                                        // Stamped only when zero. OutputBufferThread measures
                                        // decode time from it and then resets it to zero.
                                        if (decodeContext.firstFrameTime == 0) {
                                            decodeContext.firstFrameTime = System.currentTimeMillis();
                                        }

                                        peek = decodeContext.inputQueue.poll();

                                        // Each frame is passed to the wrapper for codec-specific
                                        // data before its bytes are copied.
                                        decodeContext.codecWrapper.extractCodecSpecificData(peek);

                                        ByteBuffer byteBuffer = decodeContext.codecWrapper.codec.getInputBuffer(inIndex);
                                        // clear resets the position so the frame is written from
                                        // the buffer start. A frame larger than the buffer makes
                                        // put throw, and that exception is reported below.
                                        byteBuffer.clear();
                                        byteBuffer.put(peek, 0, peek.length);

                                        // Example: a startTime of 1000 becomes 1005 and is queued
                                        // as 1,005,000 microseconds, so frames are spaced 5 ms
                                        // apart whenever they actually arrived.
                                        decodeContext.startTime = decodeContext.startTime + 5;
                                        decodeContext.playData.nanoTime = decodeContext.startTime;
                                        decodeContext.codecWrapper.codec.queueInputBuffer(inIndex, 0, peek.length, decodeContext.startTime * 1000, 0);

                                        decodeContext.startFirstFrameTimeout();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Interrupted and null-pointer exceptions are only printed; all
                                // others reach the error handler. The loop continues either way.
                                if (!(e instanceof InterruptedException) && !(e instanceof NullPointerException)) {
                                    decodeContext.errorHandler.report("in", decodeContext, e, decodeContext.callback);
                                }
                            }
                        }
                    } else {
                        // If the head reads as null in a non-empty queue, poll removes it so the
                        // next pass can move on.
                        peek = decodeContext.inputQueue.peek();
                        if (null == peek) decodeContext.inputQueue.poll();
                    }
                } else {
                    // With an empty queue the thread sleeps 3 ms instead of spinning.
                    SystemClock.sleep(3);
                }
            }
        }

        WLLog.d(BaseVideoDecoder.logTag, "InBufferThread end");
    }
}
