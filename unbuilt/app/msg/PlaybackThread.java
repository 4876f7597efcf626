/*
 * Runs one of three background loops chosen by mode, casting target to the matching type. Mode 0
 * reads a BaseCodecPlayer's whole stream into memory and cuts it at each 00 00 00 01 start code.
 * It offers the pieces to frameQueue every 16 ms, then closes the stream, sets finished and posts
 * a ResultReporter to the main thread. Mode 1 raises thread priority and feeds an AudioPlayer's
 * queue into its AudioTrack until released or stopped. Other modes trim an AsyncDecoder's
 * over-full queue by dropping head frames up to an I-frame while the decoder runs.
 */
package app.msg;

import android.os.Process;
import android.os.SystemClock;

import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.log.WLLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import audio.AudioPlayer;
import app.decoder.AsyncDecoder;
import app.decoder.BaseVideoDecoder;

// 播放测试线程：0 读取码流按起始码分帧入队，1 写音频数据，其它 视频缓存超限时丢帧
public final class PlaybackThread extends Thread {
    /**
     * 0 cuts frames, 1 writes audio and any other value drops frames. A target of the wrong type
     * makes run fail with a ClassCastException.
     */
    public int mode;
    public final Object target;

    public PlaybackThread(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public PlaybackThread(AudioPlayer audioPlayer) {
        this(1, audioPlayer);
    }

    public PlaybackThread(AsyncDecoder asyncDecoder) {
        this(2, asyncDecoder);
    }

    /**
     * Null or empty chunks are skipped, and AudioTrack exceptions are logged without ending the
     * loop. The writeInterval sleep follows every pass, including passes that wrote data.
     */
    public final void writeAudioQueue() {
        AudioPlayer audioPlayer = (AudioPlayer) this.target;
        // while 循环写队列里面的数据
        while (!audioPlayer.released && !audioPlayer.stopped) {
            byte[] data = (byte[]) audioPlayer.queue.poll();
            if (data != null && data.length > 0) {
                // 播放声音数据
                try {
                    audioPlayer.audioTrack.write(data, 0, data.length);
                } catch (Exception e) {
                    WLLog.e(AudioPlayer.logTag, "AudioTrack Exception : ", e);
                }
            }
            SystemClock.sleep(audioPlayer.writeInterval);
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                BaseCodecPlayer codecPlayer = (BaseCodecPlayer) this.target;
                super.run();
                byte[] h265Data = null;
                try {
                    InputStream inputStream = codecPlayer.inputStream;
                    // For a ByteArrayInputStream, available() equals the bytes left, so one read
                    // gets everything. Other streams are copied in 1024-byte chunks until read
                    // returns -1.
                    if (!(inputStream instanceof ByteArrayInputStream)) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] chunk = new byte[1024];
                        int chunk_size;
                        while ((chunk_size = inputStream.read(chunk, 0, 1024)) != -1) {
                            bos.write(chunk, 0, chunk_size);
                        }
                        h265Data = bos.toByteArray();
                    } else {
                        int byteSize = inputStream.available();
                        h265Data = new byte[byteSize];
                        inputStream.read(h265Data, 0, byteSize);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    h265Data = null;
                }

                // A failed or empty read posts a TaskRunnable of kind 0 to the main thread and
                // queues nothing.
                if (h265Data == null || h265Data.length == 0) {
                    WLCGConfigUtils.runOnMainThread(new TaskRunnable(0, this));
                    return;
                }

                final int h265DataSize = h265Data.length;
                int offset = 0;
                int preFindIndex;
                // 开始解码
                long pStartTime = System.currentTimeMillis();
                while (true) {
                    // A stop exits without closing the stream or setting finished, so results are
                    // reported only from the end-of-data path.
                    if (codecPlayer.stopped)
                        break;
                    // Reached once offset passes the last byte. Handler messages with code 289 are
                    // dropped, and ResultReporter kind 2 takes its default branch to save and
                    // report performance.
                    if (h265DataSize == 0 || offset >= h265DataSize) {
                        codecPlayer.closeInputStream();
                        codecPlayer.handler.removeMessages(289);
                        codecPlayer.finished = true;
                        WLCGConfigUtils.runOnMainThread(new ResultReporter(codecPlayer, 2));
                        return;
                    }

                    int findIndex = -1;
                    {
                        // 用 KMP 查找下一个起始码 00 00 00 01，先构建部分匹配表
                        preFindIndex = offset;
                        byte[] startCode = codecPlayer.startCode;
                        // For 00 00 00 01 the table is [0,1,2,0]. Each extra zero extends the
                        // border by one. The final 01 falls back through 2, 1 and 0 because it
                        // never equals 00.
                        int[] prefixTable = new int[startCode.length];
                        prefixTable[0] = 0;
                        for (int j = 1; j < startCode.length; j++) {
                            int k = prefixTable[j - 1];
                            while (k > 0 && startCode[j] != startCode[k]) {
                                k = prefixTable[k - 1];
                            }
                            if (startCode[j] == startCode[k]) {
                                k++;
                            }
                            prefixTable[j] = k;
                        }
                        int matched = 0;
                        // Starting two bytes past offset keeps the current frame's own start code
                        // from matching again. Such a match would need byte offset+3, the 01, to
                        // be zero. Example: for 00 00 00 01 AA BB 00 00 00 01 CC at offset 0, the
                        // match completes at i = 9, so findIndex = 9 - 4 + 1 = 6.
                        for (int i = preFindIndex + 2; i < h265DataSize; i++) {
                            while (matched > 0 && h265Data[i] != startCode[matched]) {
                                matched = prefixTable[matched - 1];
                            }
                            if (h265Data[i] == startCode[matched]) {
                                matched++;
                                if (matched == startCode.length) {
                                    // 找到一帧
                                    findIndex = i - matched + 1;
                                    break;
                                }
                            }
                        }

                        int nextFrameStart;
                        // Continuing the example, bytes 0 to 5 form the first frame and offset
                        // becomes 6. The search from 8 then finds nothing, so bytes 6 to 10 form
                        // the last frame. Offset becomes 11, which ends the loop.
                        if (findIndex == -1) {
                            // 没找到下一帧尾，就取最后(1.以前帧没结束 , 2.最后帧头到结尾)
                            nextFrameStart = h265DataSize;
                        } else {
                            // 找到下一帧尾，开始出队
                            nextFrameStart = findIndex;
                        }

                        // 存入队列
                        byte[] bytes = new byte[nextFrameStart - preFindIndex];
                        System.arraycopy(h265Data, preFindIndex, bytes, 0, bytes.length);
                        codecPlayer.frameQueue.offer(bytes);
                        // One piece per 16 ms, so 600 frames take at least about 9.6 seconds to
                        // queue.
                        SystemClock.sleep(16L);
                        offset = nextFrameStart;
                    }
                }
                WLLog.d(codecPlayer.logTag, "加入队列耗时=" + (System.currentTimeMillis() - pStartTime));
                return;
            }
            case 1: {
                super.run();
                AudioPlayer audioPlayer = (AudioPlayer) this.target;
                String logTag = AudioPlayer.logTag;
                WLLog.d(logTag, "AudioPlay start:" + audioPlayer.queue.size());
                try {
                    // A failure to read or raise the priority is reported through reportError, and
                    // audio writing still starts.
                    final int TID = Process.myTid();
                    WLLog.debug_d(logTag, "getPriority(before):" + Process.getThreadPriority(TID));
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                    WLLog.debug_d(logTag, "getPriority(after):" + Process.getThreadPriority(TID));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    audioPlayer.reportError("setAudioTrackThreadPriority", throwable);
                }
                try {
                    writeAudioQueue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WLLog.d(AudioPlayer.logTag, "AudioPlay end:" + audioPlayer.queue.size());
                return;
            }
            default: {
                super.run();
                AsyncDecoder asyncDecoder = (AsyncDecoder) this.target;
                // 队列出来，缓存超出最大值就进行丢帧
                while (true) {
                    if (asyncDecoder.running) {
                        try {
                            if (asyncDecoder.queue.size() > asyncDecoder.playParams.bufferQueueMaxSize) {
                                WLLog.i(BaseVideoDecoder.logTag, "准备开启丢帧处理:" + asyncDecoder.queue.size());
                                byte[] data = null;
                                while (true) {
                                    data = (byte[]) asyncDecoder.queue.peek();
                                    if (data != null) {
                                        if (WLCGCheckIFrame.isIFrame(asyncDecoder.playParams.codecTypeEnum, data)) {
                                            WLLog.i(BaseVideoDecoder.logTag, "是i帧，不丢");
                                            break;
                                        } else {
                                            WLLog.i(BaseVideoDecoder.logTag, "丢了一帧");
                                            asyncDecoder.queue.poll();
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                WLLog.i(BaseVideoDecoder.logTag, "丢帧处理结束---->" + asyncDecoder.queue.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 延时3毫秒
                        SystemClock.sleep(3L);
                    } else {
                        break;
                    }
                }
                return;
            }
        }
    }
}
