/*
 * Drives an Above21Player's asynchronous decode loop by reading and updating that player's fields
 * from MediaCodec's callbacks. Input buffers are filled from the player's frame queue. Each
 * decoded output is either dropped or rendered depending on queue depth, while the player's
 * performance object collects counts and timing. Both buffer callbacks return early once the
 * player's finished flag is set, format changes are ignored, and codec errors are only logged.
 */
package app.msg;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.obrevo.utils.log.WLLog;

import java.nio.ByteBuffer;

/**
 * 回调方法
 * 该回调是设置给解码器的
 */
public final class CodecCallback extends MediaCodec.Callback {
    public final Above21Player player;

    public CodecCallback(Above21Player player) {
        this.player = player;
    }

    /**
     * 当buffer可put时回调
     *
     * @param codec         解码器
     * @param inputBufferId 可用输入缓冲区的索引
     */
    @Override
    public final void onInputBufferAvailable(MediaCodec codec, int inputBufferId) {
        // Once finished is set, buffers handed to this callback are no longer filled or queued.
        if (player.finished) {
            WLLog.w(player.logTag, "play end");
            return;
        }
        try {
            //标记第一帧时间
            if (player.lastFrameTime == 0) {
                player.lastFrameTime = System.currentTimeMillis();
            }
            byte[] readyData = (byte[]) player.frameQueue.poll();
            if (readyData == null) {
                // An empty queue still sends the buffer back to the codec, with length 0 and the
                // next timestamp.
                readyData = new byte[0];
            }
            final int length = readyData.length;
            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
            inputBuffer.clear();
            inputBuffer.put(readyData, 0, length);

            //时间戳每帧递增 5 毫秒，转换为微秒传入
            player.frameCount += 5;
            // For example, the third input buffer gets frameCount 15 and a presentation time of
            // 15000 microseconds.
            codec.queueInputBuffer(inputBufferId, 0, length, player.frameCount * 1000L, 0);

        } catch (MediaCodec.CryptoException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        if (player.finished) {
            WLLog.w(player.logTag, "play end");
            return;
        }
        try {
            //首次输出时记录开始时间，并延时 1 秒发送消息
            if (!player.released) {
                player.released = true;
                player.startTime = System.currentTimeMillis();
                player.handler.sendEmptyMessageDelayed(289, 1000L);
            }
            player.performance.addDecodeCount();

            //需要丢弃的帧
            if (player.frameQueue.size() > 5) {
                WLLog.e(player.logTag, "丢帧 ------>>> " + "当前缓存队列长度 -----》》" + player.frameQueue.size());
                codec.releaseOutputBuffer(index, false);
            } else {
                player.performance.setFrameStayTime(0);
                player.performance.addRenderCount();
                codec.releaseOutputBuffer(index, 0L);
            }

            //解码耗时时间
            if (player.lastFrameTime > 0) {
                player.performance.setDecodeTime((int) (System.currentTimeMillis() - player.lastFrameTime));
                player.lastFrameTime = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when the block above throws.
        player.performance.setCurrentPlayTime(System.currentTimeMillis() - player.startTime);
    }

    @Override
    public final void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
    }

    @Override
    public final void onError(MediaCodec codec, MediaCodec.CodecException e) {
        WLLog.e(player.logTag, e.toString());
    }
}
