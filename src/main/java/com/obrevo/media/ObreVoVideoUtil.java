/*
 * Wraps an Android MediaCodec decoder for a streamed game video. Packets from onVideoDecode wait
 * in bufferQueue, a DecodeThread feeds them into codec input buffers, and a CodecThread drains the
 * output buffers. That thread either renders each frame at once or hands its index to indexQueue,
 * where doFrame renders it on the Choreographer vsync. Creating, resetting, stopping and
 * rebuilding the codec run as work items on ObreVoAsyncCreateCodecTask, while retries are posted
 * with delays to a main-thread Handler; isPlaying and mIsStarted are the shared flags that keep
 * both worker loops alive. GameContainer surface callbacks drive the lifecycle, and when sSuportSr
 * is set, codec steps go out as commands through IVideoDecodeCallback.executeAndroidCMD instead of
 * a local MediaCodec. Errors, timings and downgrade decisions leave as numeric message codes
 * through onVideoDecodePostMsg.
 */
package com.obrevo.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.Surface;

import app.base.util.log.LogMessageBuilder;

import com.obrevo.media.entity.DecoderDowngradeEnum;
import com.obrevo.media.gamecontainer.GameContainer;
import com.obrevo.media.utils.CodecCmdEnum;
import com.obrevo.media.utils.DecodeUtils;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGMediacodecUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频解码封装<br/>
 */
public class ObreVoVideoUtil implements Choreographer.FrameCallback, GameContainer.Callback {
    // 定义一次缓存队列的最大值
    public static int buffer_queue_max_size = 20;
    //测试代码: 模拟一直过载...
    public static boolean mockDecodeLowFlag = false;
    //测试代码: 模拟切换解码器
    public static boolean mockChangeDecoder = false;
    /**************************************************  Data  **************************************************/
    //用于主线程 handler
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only used to read the display refresh rate in onResume; onDestroy drops it.
     */
    public Activity mActivity;
    //刷新率
    public int refreshRate = 60;
    //解码帧数
    public int decodecNum;
    //渲染帧数
    public int renderFps;
    //设置的需要缓存视频包的数量（0帧、3帧、5帧）
    public int maxCacheNum = 5;
    // 从服务端获取到的数据包数量
    public int videoDataNum;
    //当前发往解码器的数据包的门戳差
    public long queueInputnanoTime;
    //IndexQueue 的长度
    public int indexQueueMaxCache = 5;
    //解码开始时间
    public long decodeStartTime;
    //解码耗时
    public long decodeEndTime;
    //第一次出视频
    public boolean isOneCodecFps;
    //第一次出视频的时间
    public long oneCodeFpsTime;
    //是否使用doframe, 主线程来渲染
    public boolean isUseDoframe;
    /**
     * Wall-clock millis of the last doFrame render, used only for the minimum render gap on high
     * refresh displays.
     */
    public long lastTime;
    /**
     * Set when the container reports its surface destroyed and cleared when a surface is created;
     * onResume reads it to skip a codec reset while no surface exists.
     */
    public boolean isSufaceviewD;
    /**
     * Picks the HEVC or AVC mime type, the matching key-frame check, and whether start or buffer
     * failures lead to a downgrade message instead of a local reset.
     */
    public boolean mUseHevc = false;
    /**
     * Receives render setup, size changes, command execution and status codes. The sSuportSr paths
     * call it without a null check, so init must have set it before any of them run.
     */
    public IVideoDecodeCallback mIVideoDecodeCallback;
    /**
     * Raised on each reset; onVideoDecode then discards packets until one passes isFrame, so the
     * fresh decoder starts from a key frame.
     */
    public boolean isRestart;
    //是否正在解码
    public volatile boolean isPlaying;
    /**
     * One tag for every log line this instance writes.
     */
    public final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ObreVoVideoUtil");
    /**
     * Packets waiting for a codec input buffer. onVideoDecode creates it lazily on the first
     * accepted packet, so it can be null until then; DecodeThread and clearQueue are what remove
     * entries.
     */
    public volatile ConcurrentLinkedQueue<byte[]> bufferQueue;
    //待渲染的输出缓冲区索引
    public volatile ConcurrentLinkedQueue<Integer> indexQueue;
    /**
     * Reused by CodecThread for every dequeueOutputBuffer call; initSurfaceView creates it, so
     * that must run before the codec starts.
     */
    public MediaCodec.BufferInfo mBufferInfo;
    /**
     * True while bufferQueue holds more than buffer_queue_max_size packets; DecodeThread then
     * throws away non-key packets from the head.
     */
    public boolean isDelete;
    /**
     * Keeps discarding non-key packets after the backlog falls back under the limit, until a key
     * frame reaches the head, so decoding resumes on a key frame.
     */
    public boolean deleting;
    /**
     * Set by onPause and cleared by onResume and resetData; while set, recoverable codec errors
     * are ignored and reCreateMediaCodec returns at once.
     */
    public boolean isOnPaused;
    /**
     * Each flag lets one error message of its direction through, then stays false until
     * resetReportCodecErrorRunnable sets it again.
     */
    public boolean canReportCodecInputError = true;
    public boolean canReportCodecOutputError = true;
    /**
     * Forces a 1920x1080 format in initVideoFormat whatever mWidth and mHeight hold.
     */
    public boolean use1080VideoFormat;
    /**
     * Forces the vendor low-latency keys in initVideoFormat even when the device check would not
     * add them.
     */
    public boolean useHuaweiLowlatency;
    /**
     * Posted by postResetCodec on the main Handler; ResetMediaCodec then moves the actual reset
     * onto the async task, so the main thread never blocks on codec calls here.
     */
    public Runnable resetCodecRunable = new Runnable() {
        @Override
        public void run() {
            WLLog.d(TAG, "run: resetCodecRunable");
            ResetMediaCodec();
        }
    };
    /**
     * Posted by postReCreateCodec; it passes false, so no key frame is requested after this
     * rebuild.
     */
    public Runnable reCreateCodecRunable = new Runnable() {
        @Override
        public void run() {
            WLLog.d(TAG, "run: reCreateCodecRunable");
            reCreateMediaCodec(false);
        }
    };
    /**
     * Re-arms both error-report flags; postResetReportCodecError pushes it back to 3000 ms after
     * the latest error each time.
     */
    public Runnable resetReportCodecErrorRunnable = new Runnable() {
        @Override
        public void run() {
            WLLog.d(TAG, "run: resetReportCodecErrorRunnable");
            canReportCodecInputError = true;
            canReportCodecOutputError = true;
        }
    };
    /**
     * Target stream frame rate; doFrame throttles on fast displays only when this is 60 or lower.
     */
    public int setFps = 60;
    /**
     * When true, InitMediaCodec, startMediaCodec, resetCodec and reCreateMediaCodec return at
     * once, so no local decoder is built.
     */
    public boolean isControlClient;
    //标识MediaCodec是否已创建
    public volatile boolean mIsStarted;
    /**
     * Replaced on each startMediaCodec; stopMediaCodecThread joins these and sets them to null.
     */
    public CodecThread mCodecThread;
    public DecodeThread mDecodeThread;
    // MediaCodec 处于停止状态标志位
    public boolean isMediaCodecStopIng = false;
    //指定视频是否支持超分
    public boolean sSuportSr;
    //解码器处理超过一帧的解码错误
    public DecodeFrameLotsError lotsErrorResetRunnable;
    //解码fps为0的计数，如果持续一段时间的fps=0，则请求I帧
    public int decodeFps0Count;
    //解码出错的计数
    public int decodeErrorCount;
    //上一次出现解码器错误的时间
    public long lastDecodeErrorTime;
    //InOut buff 异常的次数
    public int decoderInOutBufferErrorCount;
    //是否使用软解码，使用后没有降级策略，仅当硬解码创建失败之后使用软解码防止用户无法使用。
    //对于解码异常，无需降级至软解码，软解码仅做备用
    public boolean useSoftDecode;
    /**
     * Supplies the output Surface passed to configure, and reports surface changes through the
     * three onZennoRio callbacks.
     */
    public GameContainer mGameContainer;
    /**
     * When set, the next CodecThread pass clears it, stops playback and schedules a codec reset.
     */
    public boolean isArea;
    /**
     * Last size sent to the callback; a format change is reported only when the size differs, and
     * resetData clears it so a new session reports again.
     */
    public Point lastVideoOutSize;
    //解码器视频流参数
    public MediaFormat mVideoFormat;
    //解码器
    public IVideoDecode mVideoDecode;
    /**
     * 关于解码错误的降级策略
     * 如果连续 DECODE_LOW_FLAG_MAX 次解码帧率不高于目标帧率的 DECODE_LOW_RATE，
     * 先降低分辨率，无法再降时进行降级处理
     */
    public int mDecodeLowFlag = 0;
    /**
     * UpdateDecodeInfo acts only when the count of consecutive low readings equals this value
     * exactly.
     */
    public final int DECODE_LOW_FLAG_MAX = 10;
    /**
     * A shrink is allowed only while the smaller side times DROP_SIZE_PERCENT stays at or above
     * this, e.g. 720 gives 633.6 (allowed) but 540 gives 475.2 (refused).
     */
    public final int DECODE_MIN_HEIGHT = 480;
    /**
     * Ratio of decoded to target fps at or below which a reading counts as low, e.g. 45 of 60 is
     * exactly 0.75 and counts, 46 of 60 is about 0.767 and does not.
     */
    public final float DECODE_LOW_RATE = 0.75f;
    /**
     * Each shrink scales both sides by this, e.g. 1280x720 becomes 1126x633 after int truncation.
     */
    public final float DROP_SIZE_PERCENT = 0.88f;
    /**
     * Shrinks since the last reset or AVC switch; getDecodeDropSize raises DROP_SIZE_PERCENT to
     * this power.
     */
    public int drop_size_count = 0;
    /**
     * Set by init and setVideoFormatWidthHeight, and overwritten by getVideoWidthHeight whenever
     * the decoder reports its output size.
     */
    public int mWidth;
    public int mHeight;
    /**
     * Size before the first shrink; 0 means none is stored, and reCreateMediaCodec asks to restore
     * it after a rebuild.
     */
    public int mOrignWidth = 0;
    public int mOrignHeight = 0;
    /**
     * May stay null; without it neither the resolution shrink nor the switch to AVC can be
     * requested.
     */
    public IDecodeCompatibility mIDecodeCompatibility = null;

    /**
     * Runs on the main thread each vsync and always re-posts itself at the end, so once
     * initSurfaceView posts it the loop keeps going until onDestroy removes it. It renders at most
     * one decoded frame per call.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        // Outside doFrame mode nothing is rendered here, yet the callback is still re-posted
        // below.
        if (isUseDoframe) {
            //判断当前是否播放状态
            if (!isPlaying || indexQueue == null || mVideoDecode == null) {
                // Re-posting before the early return keeps the vsync loop alive while paused or
                // before a decoder exists.
                Choreographer.getInstance().postFrameCallback(this);
                return;
            }
            boolean isRender;
            // 主线程渲染
            if (refreshRate > 110 && setFps <= 60) {
                // Gap check for displays above 110 Hz with a target of 60 fps or less: at 120 Hz
                // vsyncs are about 8.3 ms apart, so a render at 0 ms blocks the one at 8.3 ms and
                // allows the one at 16.7 ms, giving about 60 renders per second.
                long currentTime = System.currentTimeMillis();
                // 两次渲染之间至少间隔 12 ms
                if ((currentTime - lastTime) > 12) {
                    lastTime = currentTime;
                    isRender = true;
                } else {
                    isRender = false;
                }
            } else {
                // At normal refresh rates or higher targets, every vsync may render.
                isRender = true;
            }
            if (isRender) {
                try {
                    // 此处不能判空队列size大小
                    Integer index = indexQueue.poll();
                    // A null poll just means no decoded frame is waiting for this vsync.
                    if (index != null) {
                        try {
                            // The vsync time becomes the presentation time on API 21 and later.
                            renderSurfaceView(index, frameTimeNanos);
                            renderFps++;
                        } catch (Exception e) {
                            // Render failures are only printed, so renderFps counts frames
                            // actually released for display.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors outside the render call go through output-error handling, which may
                    // schedule a reset or rebuild.
                    reportOutputBufferError(e, "from " + "doFrame");
                }
            }
        }
        // Re-post for the next vsync on every path that reaches here.
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void onZennoRioContainerCreated() {
        // A new surface exists again, so onResume may reset the codec from now on.
        WLLog.w(TAG, "ZennoRioContainerCreated");
        isSufaceviewD = false;
    }

    @Override
    public void onZennoRioContainerChanged(Surface surface) {
        // The first call after resetData creates the codec; later calls reset it so it is
        // configured again against the new surface.
        WLLog.i(TAG, LogMessageBuilder.start(" ZennoRioContainerChanged...").append(mVideoDecode).append(" ").append(mIsStarted).toString());
        if (mIVideoDecodeCallback != null) {
            // Hands the new surface and the current video size to the renderer setup.
            mIVideoDecodeCallback.onInitRender(surface, mWidth, mHeight);
        }
        if (!mIsStarted && mVideoDecode == null) {
            WLLog.i(TAG, "ZennoRioContainerChanged CreateMediaCodec");
            // Set here, before the async creation, because both worker loops require it and the
            // next surface change should take the reset path.
            mIsStarted = true;
            CreateMediaCodec();
        } else {
            WLLog.i(TAG, "ZennoRioContainerChanged ResetMediaCodec");
            ResetMediaCodec();
        }
    }

    @Override
    public void onZennoRioContainerDestroyed() {
        // isPlaying is cleared first so both worker loops end before stopMediaCodec joins them.
        WLLog.w(TAG, "ZennoRioContainerDestroyed");
        //暂停解码
        isPlaying = false;
        isSufaceviewD = true;
        stopMediaCodec();
    }

    /**
     * Posted by CodecThread 6000 ms after sustained empty output passes, and cancelled when any
     * output buffer arrives; when it does run it schedules a reset.
     */
    private class DecodeFrameLotsError implements Runnable {
        @Override
        public void run() {
            WLLog.w(TAG, "连续解码异常后触发的重置解码器");
            postResetCodec();
        }
    }

    /**
     * Creation runs on the async task: build and configure the codec, then start it and its
     * threads.
     */
    private void CreateMediaCodec() {
        ObreVoAsyncCreateCodecTask.getInstance().execute(new IObreVoWork() {
            @Override
            public void WorkThread() {
                InitMediaCodec();
                // The threads started by startMediaCodec only loop while isPlaying is true, so it
                // must be set before that call.
                isPlaying = true;
                startMediaCodec();
            }
        });
    }

    /**
     * Builds the decoder for mVideoFormat. With sSuportSr it only sends a make command at
     * 1280x720; otherwise it builds an HEVC, hardware AVC or software AVC decoder and configures
     * it. Timings go out via reportCodecConsumeTime.
     */
    private void InitMediaCodec() {
        if (isControlClient) {
            WLLog.d(TAG, "makeMediaCodec return beacuse isControlClient");
            return;
        }
        WLCGTimeLogger timeLogger = new WLCGTimeLogger("InitMediaCodec");
        if (sSuportSr) {
            // The same type codes are passed as the mime argument of decoderDowngrade.
            String type = mUseHevc ? "21" : "18";
            mIVideoDecodeCallback.executeAndroidCMD(NDKMediaCodecCMDEnum.make.cmd, type, "1280", "720");
            timeLogger.addSplit(NDKMediaCodecCMDEnum.make.cmd);
        } else {
            if (mUseHevc) {
                // An HEVC creation failure does not rebuild here; it reports the error and posts a
                // downgrade message for the callback to act on.
                mVideoDecode = new ObrevoHevcVideoDecode(mVideoFormat, new ICreateVideoFailCallback() {
                    @Override
                    public void onVideoDecodeCreateFail(String msg, Exception e) {
                        if (mIVideoDecodeCallback != null) {
                            mIVideoDecodeCallback.onCreateVideoDecoderError(msg, e);
                        }
                        WLLog.e(TAG, "H265解码器创建失败创建H264解码器");
                        decoderDowngrade(DecoderDowngradeEnum.CREATE_DECODER_ERROR, mUseHevc ? 21 : 18, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_create_failed, WLCGCommonUtils.getStackFromException(e)));
                    }
                });
                timeLogger.addSplit("create[Hevc]");
            } else {
                if (!useSoftDecode) {
                    // A hardware AVC failure sets useSoftDecode and rebuilds with a key frame
                    // request, so the next InitMediaCodec takes the software branch.
                    mVideoDecode = new ObrevoAvcVideoDecode(mVideoFormat, new ICreateVideoFailCallback() {
                        @Override
                        public void onVideoDecodeCreateFail(String msg, Exception e) {
                            if (mIVideoDecodeCallback != null) {
                                mIVideoDecodeCallback.onCreateVideoDecoderError(msg, e);
                            }
                            useSoftDecode = true;
                            WLLog.e(TAG, "H264硬解创建失败, 使用软解");
                            reCreateMediaCodec(true);
                        }
                    });
                    timeLogger.addSplit("create[AVC]");
                } else {
                    // A software decoder failure is only reported; no further fallback follows.
                    mVideoDecode = new ObrevoSoftVideoDecode(mVideoFormat, new ICreateVideoFailCallback() {
                        @Override
                        public void onVideoDecodeCreateFail(String msg, Exception e) {
                            if (mIVideoDecodeCallback != null) {
                                mIVideoDecodeCallback.onCreateVideoDecoderError(msg, e);
                            }
                        }
                    });
                    timeLogger.addSplit("create[AVC-SOFT]");
                }
            }
            // Every branch above assigns mVideoDecode, but the codec inside it can be null after a
            // failed creation.
            if (mVideoDecode.getMediaCodec() != null) {
                // getCodecInfo needs API 18.
                if (Build.VERSION.SDK_INT >= 18) {
                    String decoderName = mVideoDecode.getMediaCodec().getCodecInfo().getName();
                    WLLog.e(TAG, "xyz 当前解码器:" + decoderName);
                }
            } else {
                WLLog.e(TAG, "当前解码器为null");
            }
            try {
                // Configure errors are reported and swallowed; startMediaCodec still runs
                // afterwards and meets its own failure handling.
                SetMediaFormat();
            } catch (Exception e) {
                reportCodecException("InitMediaCodec()", e, timeLogger);
                e.printStackTrace();
            }
            timeLogger.addSplit("configure");
        }
        reportCodecConsumeTime(timeLogger.dumpToLog());
    }

    /**
     * Configures the codec with mVideoFormat and the container surface. It must follow
     * initVideoFormat and come before start, and does nothing when no codec exists.
     */
    @SuppressLint("WrongConstant")
    private void SetMediaFormat() {
        if (mVideoDecode.getMediaCodec() == null) {
            return;
        }
        String model = Build.MODEL.toLowerCase();
        int flags = 0;
        //低延时解码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && DecodeUtils.isSupportLowLatency(mVideoDecode.getMediaCodec().getCodecInfo(), mUseHevc ? WLCGMediacodecUtils.getHevcMimeType() : WLCGMediacodecUtils.getAvcMimeType())) {
            WLLog.d(TAG, "[" + model + "]" + "解码器支持低延时，设置低延时");
            // The format key is set only on API 30 and later; on older versions support is just
            // logged and reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mVideoFormat.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
            }
            if (mIVideoDecodeCallback != null) {
                // Status code 6174 is posted when the decoder reports low-latency support.
                mIVideoDecodeCallback.onVideoDecodePostMsg(6174, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_support_latency));
            }
        } else {
            WLLog.w(TAG, "[" + model + "]" + "解码器不支持低延时");
        }
        //解码器flag配置
        if (model.contains("cm201") || model.contains("hg680")) {
            // The same model check selects a zero input timeout in bufferQueueToQueueInput.
            flags = 2;
        }
        // Decoded frames go straight to this surface when output buffers are released with render.
        mVideoDecode.getMediaCodec().configure(mVideoFormat, mGameContainer.getSurface(), null, flags);
    }

    /**
     * Moves at most one packet from the head of bufferQueue into a codec input buffer. It peeks
     * first, so when no input buffer frees within the timeout the packet stays queued and
     * DecodeThread retries.
     */
    private void bufferQueueToQueueInput() {
        if (bufferQueue == null || bufferQueue.size() <= 0 || !isPlaying) {
            return;
        }
        try {
            ByteBuffer inputBuffer;
            byte[] peek = bufferQueue.peek();
            if (peek != null) {
                String model = Build.MODEL.toLowerCase();
                int inputBufferIndex = 0;
                if (model.contains("cm201") || model.contains("hg680")) {
                    // MediaCodec timeouts are in microseconds: these models never wait, the rest
                    // wait up to 50 µs.
                    inputBufferIndex = mVideoDecode.getMediaCodec().dequeueInputBuffer(0);
                } else {
                    inputBufferIndex = mVideoDecode.getMediaCodec().dequeueInputBuffer(50);
                }
                if (inputBufferIndex >= 0) {
                    // Marks the first input since the last output; CodecThread turns it into
                    // decodeEndTime and zeroes it.
                    if (decodeStartTime == 0) {
                        decodeStartTime = System.currentTimeMillis();
                    }
                    // Removes the packet peeked above now that a buffer is available for it.
                    byte[] data = bufferQueue.poll();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // API 21 hands out single input buffers; older versions index into the
                        // buffer array.
                        inputBuffer = mVideoDecode.getMediaCodec().getInputBuffer(inputBufferIndex);
                    } else {
                        inputBuffer = mVideoDecode.getMediaCodec().getInputBuffers()[inputBufferIndex];
                    }
                    //将装有数据的buffer推进inputbuffers队列
                    ((Buffer) inputBuffer).clear();
                    // Timestamps are synthetic: each packet adds 5 to queueInputnanoTime and is
                    // queued at that value times 1000, so the first three packets get 5000, 10000
                    // and 15000 µs; a positive counter also tells CodecThread that input has
                    // started.
                    inputBuffer.put(data, 0, data.length);
                    //发往解码器的数据包的门戳差
                    queueInputnanoTime += 5;
                    // 乘以1000换算成微秒，作为送入解码队列的时间戳
                    mVideoDecode.getMediaCodec().queueInputBuffer(inputBufferIndex, 0, data.length, queueInputnanoTime * 1000, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors here are handled as input errors.
            reportInputBufferError(e, "from " + "DecodeThread");
        }
    }

    /**
     * 清空队列
     */
    private void clearQueue() {
        // Drops pending packets and decoded indices; it runs around resets, stops and releases,
        // when these belong to a codec being torn down.
        if (bufferQueue != null) {
            bufferQueue.clear();
        }
        if (indexQueue != null) {
            indexQueue.clear();
        }
    }

    /**
     * Reads the decoder's output size, preferring the crop rectangle whose edges are inclusive,
     * e.g. crop-left 0 and crop-right 1919 give 1920, and crop-bottom 1079 gives 1080 even for
     * 1088 coded rows. It falls back to KEY_WIDTH and KEY_HEIGHT when the crop gives no positive
     * size, and it writes mWidth and mHeight as a side effect, which the shrink logic then uses.
     */
    private Point getVideoWidthHeight() {
        MediaFormat format = mVideoDecode.getMediaCodec().getOutputFormat();
        int w = format.getInteger(MediaFormat.KEY_WIDTH);
        if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
            w = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
        }
        int h = format.getInteger(MediaFormat.KEY_HEIGHT);
        if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
            h = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
        }
        if (w > 0 && h > 0) {
            mWidth = w;
            mHeight = h;
        } else {
            mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        }
        return new Point(mWidth, mHeight);
    }

    /**
     * Rebuilds mVideoFormat from the current size and the device. It is called from
     * initSurfaceView, setVideoFormatWidthHeight and resetCodec, but not from reCreateMediaCodec,
     * which reuses the last format.
     */
    private void initVideoFormat() {
        // 设置手机特有参数
        String model = Build.MODEL.toLowerCase();
        String brand = Build.BRAND.trim().toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        WLLog.e(TAG, "initVideoFormat:" + "\nmodel----->>" + model + "\nbrand----->>" + brand + "\nproduct=" + product + "\nuse1080VideoFormat=" + use1080VideoFormat + "\nuseHuaweiLowlatency=" + useHuaweiLowlatency);
        // Matching model or product substrings, or the forced flag, get a fixed 1920x1080 format
        // instead of mWidth and mHeight.
        if (model.contains("pixel") || model.contains("vivo x9") || model.contains("m2011k2c") || model.contains("mitv") || model.contains("lenovo z6 lite") || product.contains("aosp_kunlun2") || use1080VideoFormat) {
            mVideoFormat = MediaFormat.createVideoFormat(mUseHevc ? WLCGMediacodecUtils.getHevcMimeType() : WLCGMediacodecUtils.getAvcMimeType(), 1920, 1080);
        } else {
            mVideoFormat = MediaFormat.createVideoFormat(mUseHevc ? WLCGMediacodecUtils.getHevcMimeType() : WLCGMediacodecUtils.getAvcMimeType(), mWidth, mHeight);
        }
        // Any model or brand containing the substring "mi" gets this extra low-delay key.
        if (model.contains("mi") || brand.contains("mi")) {
            mVideoFormat.setInteger("video-lowdelay-mode", 1);
        }
        // Below API 30 the raw "low-latency" key is set unconditionally; from API 30,
        // SetMediaFormat sets KEY_LOW_LATENCY only when the decoder supports it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            mVideoFormat.setInteger("low-latency", 1);
        }
        // API 31 and later also get an explicit input size cap and a 60 fps frame rate.
        if (Build.VERSION.SDK_INT >= 31) {
            // 1920 * 1080
            mVideoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2073600);
            mVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
        }
        // Vendor low-latency keys go on matching devices except two excluded models, or on any
        // device when forced.
        if ((WLCGConfigUtils.isHUAWEI() && !model.contains("duk-al20") && !model.contains("hwi-al00")) || useHuaweiLowlatency) {
            WLLog.w(TAG, "[" + model + "]" + "设置华为提供的低延时方法");
            mVideoFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
            mVideoFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
            if (mIVideoDecodeCallback != null) {
                // Status code 6175 is posted when these keys are applied.
                mIVideoDecodeCallback.onVideoDecodePostMsg(6175, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_support_latency_huawei));
            }
        }
    }

    /**
     * Picks the key-frame test for the current codec; used to resume after a reset and to end
     * dropping after a backlog.
     */
    private boolean isFrame(byte[] data) {
        //判断当前视频格式是H265还是H264
        if (mUseHevc) {
            return WLCGCheckIFrame.isIFrameH265(data);
        }
        return WLCGCheckIFrame.isIFrame(data);
    }

    /**
     * Classifies a codec exception, picks a recovery, reports it at most once per direction per
     * quiet window, and counts spaced-out errors toward a key frame request. RECOVERABLE and
     * ERROR_FATAL schedule a reset, ERROR_ILLEGAL_STATE a rebuild, and ERROR is only reported.
     */
    private void parseCodecException(Exception e, String msg, boolean isOutputException) {
        CodecExceptionEnum exceptionType = CodecExceptionEnum.create(e);
        WLLog.d(TAG, (isOutputException ? "reportOutputBufferError:" : "reportInputBufferError:") + exceptionType.toString() + "\ne:" + e.toString() + "\nisPlaying:" + isPlaying + "\nonPause:" + isOnPaused + "\nextraInfo:" + msg);
        StringBuffer info = new StringBuffer();
        switch (exceptionType) {
            case RECOVERABLE:
                // Recoverable errors while paused or stopping are ignored, since stopping the
                // codec can raise them itself.
                if (isOnPaused) {
                    WLLog.e(TAG, "前后台切换导致的codec异常，不做处理");
                    return;
                }
                if (!isPlaying) {
                    // 此时设置了正在停止标记位,不进行后续操作
                    WLLog.e(TAG, "停止解码器导致的可能还有在运行的解码器异常，不做处理");
                    return;
                }
                postResetCodec();
                break;
            case ERROR_ILLEGAL_STATE:
                postReCreateCodec();
                break;
            case ERROR_FATAL:
                // The cast relies on these two types being produced only for
                // MediaCodec.CodecException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    info.append("MediaCodec isRecoverable");
                    info.append("\ndiagnosticInfo" + ((MediaCodec.CodecException) e).getDiagnosticInfo());
                }
                postResetCodec();
                break;
            case ERROR:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    info.append("MediaCodec isTransient");
                    info.append("\ndiagnosticInfo" + ((MediaCodec.CodecException) e).getDiagnosticInfo());
                }
                break;
            default:
                break;
        }
        info.append(LogMessageBuilder.start("\n").append(exceptionType.explain).toString());
        info.append("\n" + e.toString());
        // Each direction passes one message, then waits until 3000 ms pass with no new error,
        // because every call re-posts the re-arm timer; a steady stream of errors keeps reports
        // blocked.
        if (mIVideoDecodeCallback != null) {
            if (isOutputException) {
                if (canReportCodecOutputError) {
                    canReportCodecOutputError = false;
                    mIVideoDecodeCallback.onVideoDecodePostMsg(6172, info.toString());
                }
            } else {
                if (canReportCodecInputError) {
                    canReportCodecInputError = false;
                    mIVideoDecodeCallback.onVideoDecodePostMsg(6171, info.toString());
                }
            }
            //重置MediaCodec错误的上报状态（MediaCodec 3秒内仅会上报一次异常）
            postResetReportCodecError();
        }
        // Only errors more than DECODE_ERROR_TIME_INTERVAL apart are counted; once
        // DECODE_ERROR_COUNT of them add up, a key frame is requested and counting restarts.
        if (System.currentTimeMillis() - lastDecodeErrorTime > WLCGSDKConstants.Time.DECODE_ERROR_TIME_INTERVAL) {
            lastDecodeErrorTime = System.currentTimeMillis();
            decodeErrorCount++;
            if (decodeErrorCount >= WLCGSDKConstants.Count.DECODE_ERROR_COUNT) {
                requestIFrame(RequestIFrameTypeEnum.video_decode_error_5);
                decodeErrorCount = 0;
            }
        }
    }

    /**
     * Counts buffer errors; for HEVC the 21st call posts a downgrade message instead of rebuilding
     * and restarts the count.
     */
    private void postReCreateCodec() {
        WLLog.w(TAG, "postReCreateCodec");
        decoderInOutBufferErrorCount++;
        if (decoderInOutBufferErrorCount > 20 && mUseHevc) {
            decoderInOutBufferErrorCount = 0;
            decoderDowngrade(DecoderDowngradeEnum.INPUT_OUTPUT_BUFFER_ERROR, mUseHevc ? 21 : 18, LogMessageBuilder.start("In/Out buffer error：").append(decoderInOutBufferErrorCount).toString());
            return;
        }
        // 延时 500 ms 后重建解码器
        isPlaying = false;
        // Removing before posting merges bursts: many calls within 500 ms lead to one rebuild,
        // timed from the last call.
        mHandler.removeCallbacks(reCreateCodecRunable);
        mHandler.postDelayed(reCreateCodecRunable, 500);
    }

    /**
     * isPlaying drops at once so both worker loops end; the reset itself runs 500 ms after the
     * latest call, with bursts merged the same way.
     */
    private void postResetCodec() {
        //首先结束解码线程！！！
        WLLog.w(TAG, "postResetCodec");
        isPlaying = false;
        mHandler.removeCallbacks(resetCodecRunable);
        mHandler.postDelayed(resetCodecRunable, 500);
    }

    /**
     * Restarts the 3000 ms window after which both error reports are allowed again.
     */
    private void postResetReportCodecError() {
        WLLog.w(TAG, "postResetReportCodecError");
        mHandler.removeCallbacks(resetReportCodecErrorRunnable);
        mHandler.postDelayed(resetReportCodecErrorRunnable, 3000);
    }

    /**
     * Releases an output buffer with rendering: on API 21 and later the timestamp variant gets the
     * vsync time from doFrame, or 0 from CodecThread.
     */
    private void renderSurfaceView(int index, long frameTimeNanos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //将解码后的帧渲染到surfaceView，在api 21调用releaseOutputBuffer((int, long)
            mVideoDecode.getMediaCodec().releaseOutputBuffer(index, frameTimeNanos);
        } else {
            mVideoDecode.getMediaCodec().releaseOutputBuffer(index, true);
        }
    }

    //上报解码器各步骤耗时
    private void reportCodecConsumeTime(String consumeTimeStr) {
        // Posts a timing dump under status code 6177.
        if (mIVideoDecodeCallback != null) {
            mIVideoDecodeCallback.onVideoDecodePostMsg(6177, consumeTimeStr);
        }
    }

    /**
     * Posts a codec step failure with its type explanation and timings under code 6176.
     */
    private void reportCodecException(String codeName, Exception e, WLCGTimeLogger timeLogger) {
        CodecExceptionEnum exceptionType = CodecExceptionEnum.create(e);
        WLLog.e(TAG, LogMessageBuilder.start("reportCodecException: ").append(exceptionType.explain).append(" ").append(timeLogger.dumpToLog()).toString());
        if (mIVideoDecodeCallback != null) {
            String msg = codeName + " has error：" + e + "[" + exceptionType.explain + "]" + timeLogger.dumpToLog();
            mIVideoDecodeCallback.onVideoDecodePostMsg(6176, msg);
        }
    }

    /**
     * Null exceptions are only logged; otherwise the shared handler runs as an input error.
     */
    private void reportInputBufferError(Exception e, String msg) {
        if (e == null) {
            WLLog.e(TAG, "reportInputBufferError e is null");
            return;
        }
        parseCodecException(e, msg, false);
    }

    /**
     * Same as the input variant, but it uses the output report flag and code.
     */
    private void reportOutputBufferError(Exception e, String msg) {
        if (e == null) {
            WLLog.e(TAG, "reportOutputBufferError e is null");
            return;
        }
        parseCodecException(e, msg, true);
    }

    /**
     * Runs on the async task. For a local codec it acts only when isPlaying is already false: it
     * clears queues, joins threads, resets or stops the codec, rebuilds the format, configures,
     * starts, and asks for video again. Without a codec it does a full rebuild instead.
     */
    @SuppressLint("NewApi")
    private void resetCodec() {
        if (isControlClient) {
            WLLog.d(TAG, "resetCodec return beacuse isControlClient");
            return;
        }
        WLLog.d(TAG, LogMessageBuilder.start("resetCodec:").append(sSuportSr).append(" ").append(isPlaying).toString());
        WLCGTimeLogger timeLogger = new WLCGTimeLogger("resetCodec");
        if (sSuportSr) {
            WLLog.i(TAG, "CU_Android reStart");
            // isRestart makes onVideoDecode discard packets until a key frame arrives.
            isRestart = true;
            mIVideoDecodeCallback.executeAndroidCMD(NDKMediaCodecCMDEnum.stop.cmd, "", "", "");
            timeLogger.addSplit(NDKMediaCodecCMDEnum.stop.cmd);
            isPlaying = true;
            mIVideoDecodeCallback.executeAndroidCMD(NDKMediaCodecCMDEnum.start.cmd, "", "", "");
            timeLogger.addSplit(NDKMediaCodecCMDEnum.start.cmd);
            // The SR path requests video right after its restart command.
            mIVideoDecodeCallback.onRequestVideo();
            reportCodecConsumeTime(timeLogger.dumpToLog());
        } else {
            // A missing codec cannot be reset, so a full rebuild runs instead.
            if (mVideoDecode == null || mVideoDecode.getMediaCodec() == null) {
                reCreateMediaCodec(false);
                return;
            }
            // With isPlaying still true nothing happens here, so callers that want a real reset
            // clear it first, as postResetCodec does.
            if (!isPlaying) {
                try {
                    WLLog.i(TAG, "CU_Android reStart");
                    isRestart = true;
                    // 帧率队列与数据缓存队列清空
                    clearQueue();
                    // Joining works only because isPlaying is false here.
                    stopMediaCodecThread();
                    timeLogger.addSplit("stopMediaCodecThread");
                    // Both reset and stop leave the codec unconfigured, so configure is valid
                    // right after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mVideoDecode.getMediaCodec().reset();
                        timeLogger.addSplit("reset");
                        WLLog.d(TAG, "reset codec success");
                    } else {
                        mVideoDecode.getMediaCodec().stop();
                        timeLogger.addSplit("stop");
                        WLLog.d(TAG, "stop codec success");
                    }
                    initVideoFormat();
                    SetMediaFormat();
                    timeLogger.addSplit("configure");
                    reportCodecConsumeTime(timeLogger.dumpToLog());
                    // Set before startMediaCodec because the new threads check it as soon as they
                    // run.
                    isPlaying = true;
                    startMediaCodec();
                    if (mIVideoDecodeCallback != null) {
                        //请求视频
                        mIVideoDecodeCallback.onRequestVideo();
                    }
                } catch (Exception e) {
                    // A failure in any step is reported and the sequence stops where it failed.
                    reportCodecException("resetCodec()", e, timeLogger);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Chooses how many packets may wait before decoded frames are dropped, from the packet count
     * since stats were last cleared. Under 20 packets it is 5, from 20 to 50 it is 3, and over 50
     * it is 0 when refreshRate is positive. With 0, CodecThread drops any output while 2 or more
     * packets wait.
     */
    private void setMaxCacheData(int dataNum) {
        if (dataNum >= 20 && dataNum <= 50) {
            maxCacheNum = 3;
        } else if (dataNum > 50) {
            if (refreshRate > 0) {
                maxCacheNum = 0;
            }
        } else {
            maxCacheNum = 5;
        }
    }

    /**
     * Starts the codec, or sends the start command in SR mode, then replaces both worker threads,
     * CodecThread first. A start failure posts a downgrade message for HEVC or schedules a reset
     * for AVC.
     */
    private void startMediaCodec() {
        if (isControlClient) {
            WLLog.d(TAG, "startMediaCodec return beacuse isControlClient");
            return;
        }
        WLLog.d(TAG, "startMediaCodec");
        WLCGTimeLogger timeLogger = new WLCGTimeLogger("startMediaCodec");
        if (sSuportSr) {
            mIVideoDecodeCallback.executeAndroidCMD(NDKMediaCodecCMDEnum.start.cmd, "", "", "");
            timeLogger.addSplit(NDKMediaCodecCMDEnum.start.cmd);
        } else {
            try {
                if (mVideoDecode != null && mVideoDecode.getMediaCodec() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Decoder names are reported under code 6173 on API 18 and later.
                        WLLog.d(TAG, "startMediaCodec mediacodec name=" + mVideoDecode.getMediaCodec().getName());
                        if (mIVideoDecodeCallback != null) {
                            //收集创建的解码器名称
                            mIVideoDecodeCallback.onVideoDecodePostMsg(6173, mVideoDecode.getMediaCodec().getName());
                        }
                    }
                    // Must follow configure; the threads started next assume a running codec.
                    mVideoDecode.getMediaCodec().start();
                    timeLogger.addSplit("start");
                    if (mCodecThread != null) {
                        // The old thread is only interrupted and its reference replaced; its loop
                        // ends through the flags.
                        mCodecThread.interrupt();
                    }
                    mCodecThread = new CodecThread();
                    mCodecThread.start();
                    timeLogger.addSplit("CodecThread start");
                    if (mDecodeThread != null) {
                        mDecodeThread.interrupt();
                    }
                    mDecodeThread = new DecodeThread();
                    mDecodeThread.start();
                    timeLogger.addSplit("DecodeThread start");
                }
            } catch (Exception e) {
                WLLog.e(TAG, "startMediaCodec has error:", e);
                if (mUseHevc) {
                    // HEVC start failures ask for a downgrade, tagged with the AVC type code.
                    decoderDowngrade(DecoderDowngradeEnum.START_DECODER_ERROR, 18, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_start_failed, WLCGCommonUtils.getStackFromException(e)));
                } else {
                    postResetCodec();
                }
            }
        }
        reportCodecConsumeTime(timeLogger.dumpToLog());
    }

    /**
     * Pauses decoding without releasing the codec: it notifies onStopVideo, then joins the threads
     * and resets or stops the codec on the async task. isMediaCodecStopIng makes calls that
     * overlap a running stop return at once.
     */
    private void stopMediaCodec() {
        WLLog.d(TAG, "stopMediaCodec pre--");
        if (isMediaCodecStopIng) {
            WLLog.d(TAG, "stopMediaCodec ing--");
            return;
        }
        isMediaCodecStopIng = true;
        if (mIVideoDecodeCallback != null) {
            mIVideoDecodeCallback.onStopVideo();
        }
        ObreVoAsyncCreateCodecTask.getInstance().execute(new IObreVoWork() {
            @Override
            public void WorkThread() {
                WLCGTimeLogger timeLogger = new WLCGTimeLogger("stopMediaCodec");
                timeLogger.addSplit(NDKMediaCodecCMDEnum.stop.cmd);
                if (sSuportSr) {
                    WLLog.d(TAG, "start ---> stop NDK codec");
                    mIVideoDecodeCallback.executeAndroidCMD(NDKMediaCodecCMDEnum.stop.cmd, "", "", "");
                } else {
                    WLLog.d(TAG, LogMessageBuilder.start("start ---> stop codec ").append(mVideoDecode).toString());
                    try {
                        if (mVideoDecode != null && mVideoDecode.getMediaCodec() != null) {
                            // Joins happen only when callers have cleared isPlaying, as onPause
                            // and the surface-destroyed callback do.
                            stopMediaCodecThread();
                            timeLogger.addSplit("stopMediaCodecThread");
                            // The codec object is kept so a later resetCodec can configure it
                            // again.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mVideoDecode.getMediaCodec().reset();
                                timeLogger.addSplit("reset");
                                WLLog.d(TAG, "reset codec success");
                            } else {
                                mVideoDecode.getMediaCodec().stop();
                                timeLogger.addSplit("stop");
                                WLLog.d(TAG, "stop codec success");
                            }
                            WLLog.d(TAG, "stopMediaCodec success");
                        }
                    } catch (Exception e) {
                        reportCodecException("stopMediaCodec()", e, timeLogger);
                        WLLog.e(TAG, "stopMediaCodec: ", e);
                        e.printStackTrace();
                    }
                    // Cleared only after the work, so a stop requested meanwhile is ignored.
                    isMediaCodecStopIng = false;
                    clearQueue();
                    if (mIVideoDecodeCallback != null) {
                        mIVideoDecodeCallback.onVideoDecodePostMsg(6177, timeLogger.dumpToLog());
                    }
                }
            }
        });
    }

    /**
     * 安全地停止CodecThread和DecodeThread
     */
    private void stopMediaCodecThread() {
        // Waits up to 500 ms for each worker thread, at most about 1 s in all. It refuses while
        // isPlaying is true, since the loops would not end; after a timeout the reference is
        // dropped even if the thread still runs.
        if (isPlaying) {
            WLLog.e(TAG, "StopMediaCodecThread: expect stopping but isPlaying is true");
            return;
        }
        try {
            if (mCodecThread != null && mCodecThread.isAlive()) {
                WLLog.d(TAG, "StopMediaCodecThread: Begin wait CodecThread stopping");
                mCodecThread.join(500);
                WLLog.d(TAG, "StopMediaCodecThread: CodecThread stopped");
            }
            mCodecThread = null;
            if (mDecodeThread != null && mDecodeThread.isAlive()) {
                WLLog.d(TAG, "StopMediaCodecThread: Begin wait DecodeThread stopping");
                mDecodeThread.join(500);
                WLLog.d(TAG, "StopMediaCodecThread: DecodeThread stopped");
            }
            mDecodeThread = null;
        } catch (InterruptedException e) {
            WLLog.e(TAG, "StopMediaCodecThread: InterruptedException Happened");
        }
    }

    public boolean IsOneCodecFps() {
        return isOneCodecFps;
    }

    public boolean IsSurfaceViewD() {
        return isSufaceviewD;
    }

    /**
     * 角色：SDK根据fps更新判断
     */
    public void RequestIFrameIfNeeded(final int fps) {
        // Counts consecutive calls where the target fps is positive but decodecNum is still 0;
        // reaching DECODE_FPS_0_COUNT_MAX requests a key frame and restarts the count. It relies
        // on the caller clearing decodecNum between calls.
        if (fps <= 0 || decodecNum > 0) {
            decodeFps0Count = 0;
        } else {
            decodeFps0Count++;
            if (decodeFps0Count >= WLCGSDKConstants.Count.DECODE_FPS_0_COUNT_MAX) {
                //过载暂且请求I帧
                requestIFrame(RequestIFrameTypeEnum.decode_fps_still_0);
                decodeFps0Count = 0;
            }
        }

    }

    /**
     * 复位MediaCodec，用于异常处理
     */
    public void ResetMediaCodec() {
        // Public entry that runs resetCodec on the async task, so it can be called from the main
        // thread or a codec callback.
        WLLog.d(TAG, "ResetMediaCodec--->");
        ObreVoAsyncCreateCodecTask.getInstance().execute(new IObreVoWork() {
            @Override
            public void WorkThread() {
                resetCodec();
            }
        });
    }

    /**
     * 更新过载控制的标志位与解码信息
     *
     * @param fps       目标帧率
     * @param decodeFps 解码帧率
     */
    public void UpdateDecodeInfo(int fps, int decodeFps) {
        //解码帧率不高于目标帧率的 DECODE_LOW_RATE 视为过载
        if (fps > 0 && decodeFps >= 0 && ((decodeFps * 1.0f) / (fps * 1.0f)) <= DECODE_LOW_RATE) {
            // Counts consecutive low readings; one good reading or a zero target restarts the
            // count.
            mDecodeLowFlag++;
        } else {
            mDecodeLowFlag = 0;
        }
        // Acts on the exact tenth low reading or when a mock flag is set.
        if (mDecodeLowFlag == DECODE_LOW_FLAG_MAX || mockDecodeLowFlag || mockChangeDecoder) {
            //arm游戏且分辨率还能降低时先降分辨率，否则降级解码器
            if (mIDecodeCompatibility != null && mIDecodeCompatibility.isArmGame() && ((mDecodeLowFlag == DECODE_LOW_FLAG_MAX || mockDecodeLowFlag) && (Math.min(mWidth, mHeight) * DROP_SIZE_PERCENT >= DECODE_MIN_HEIGHT))) {
                // The size is stored only once, before the first shrink, so reCreateMediaCodec can
                // restore it after a switch to AVC.
                if (mOrignWidth == 0) {
                    mOrignWidth = mWidth;
                    mOrignHeight = mHeight;
                }
                mockDecodeLowFlag = false;
                // Shrink chain for 1280x720, if the decoder reports each new size: 1126x633, then
                // 990x557, then 871x490; at 490, 431.2 is under 480, so the next trigger takes the
                // decoder branch.
                int newHeight = (int) (mHeight * DROP_SIZE_PERCENT);
                int newWidth = (int) (mWidth * DROP_SIZE_PERCENT);
                if (mIDecodeCompatibility != null) {
                    WLLog.e(TAG, "xyz, ResetGameResolution 进入了....");
                    mIDecodeCompatibility.ResetGameResolution(newWidth, newHeight, DecoderDowngradeEnum.DECODE_DEGRADE_RESOLUTION);
                    drop_size_count++;
                }
                // The count restarts so ten more low readings are needed before the next step.
                mDecodeLowFlag = 0;
            } else {
                // This branch switches only HEVC to AVC; for AVC the mock flags are cleared and
                // the count is left as it is.
                mockChangeDecoder = false;
                mockDecodeLowFlag = false;
                if (mUseHevc) {
                    if (mIDecodeCompatibility != null) {
                        mIDecodeCompatibility.ResetVideoDecoderToAvc();
                    }
                    drop_size_count = 0;
                    mDecodeLowFlag = 0;
                }
            }
        }
    }

    /**
     * Makes getDecodeDropSize return 1 again.
     */
    public void clearDrop_size_count() {
        drop_size_count = 0;
    }

    /**
     * 清除游戏统计数据
     * clearGameStatisticsData
     */
    public void clearGameStatisticsData() {
        // Zeroing videoDataNum also puts setMaxCacheData back to its early-session threshold.
        decodecNum = 0;
        renderFps = 0;
        videoDataNum = 0;
    }

    /**
     * Only reports: the type name, its value, the mime code and the message go out as JSON under
     * code 6130, and the callback decides what to do. A JSON error is printed and whatever was
     * already put is still sent.
     */
    public void decoderDowngrade(DecoderDowngradeEnum type, int mimeTypize, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("value", type.value);
            json.put("mime", mimeTypize);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mIVideoDecodeCallback != null) {
            mIVideoDecodeCallback.onVideoDecodePostMsg(6130, json.toString());
        }
    }

    /**
     * Current scale from shrinks, e.g. two shrinks give 0.88 squared, 0.7744; no shrink gives 1.
     */
    public float getDecodeDropSize() {
        if (drop_size_count > 0) {
            float resp = (float) Math.pow(DROP_SIZE_PERCENT, drop_size_count);
            return resp;
        }
        return 1;
    }

    public long getDecodeEndTime() {
        return decodeEndTime;
    }

    public int getDecodecNum() {
        return decodecNum;
    }

    /**
     * RequestIFrameIfNeeded treats 0 here as nothing decoded, so callers reset it once per
     * measuring window.
     */
    public void setDecodecNum(int decodecNum) {
        this.decodecNum = decodecNum;
    }

    public long getQueueInputnanoTime() {
        return queueInputnanoTime;
    }

    public int getRenderFps() {
        return renderFps;
    }

    /**
     * 初始化
     */
    public void init(IVideoDecodeCallback callback, int width, int height, boolean isUseDoframe) {
        // Must run before initSurfaceView, which uses isUseDoframe to decide whether indexQueue
        // and the frame callback exist, and the size to build the format.
        this.isUseDoframe = isUseDoframe;
        this.mIVideoDecodeCallback = callback;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Registers this object as the container callback, sets up doFrame rendering if chosen, builds
     * the format and clears session state; the codec itself is created when the surface-changed
     * callback arrives.
     */
    public void initSurfaceView(Activity activity, GameContainer container, boolean supportTwoSr) {
        this.mActivity = activity;
        this.sSuportSr = supportTwoSr;
        mBufferInfo = new MediaCodec.BufferInfo();
        mGameContainer = container;
        mGameContainer.setCallback(this);
        if (isUseDoframe) {
            // indexQueue exists only in doFrame mode, and CodecThread touches it only then.
            indexQueue = new ConcurrentLinkedQueue<Integer>();
            Choreographer.getInstance().postFrameCallback(this);
        }
        initVideoFormat();
        // resetData also clears mIsStarted, so the next surface change creates a codec instead of
        // resetting one.
        resetData();
        clearGameStatisticsData();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public boolean isUseHevc() {
        return mUseHevc;
    }

    /**
     * Releases the codec on the calling thread, which can block up to about 1 s while joining,
     * then frees the container and clears the decoder settings. Choreographer.getInstance is per
     * thread, so the frame callback is removed in a runnable on the main looper; that runnable is
     * posted after the handler is emptied so it survives.
     */
    public void onDestroy() {
        WLLog.w(TAG, "onDestroy");
        clearGameStatisticsData();
        releaseCodec();
        if (mGameContainer != null) {
            mGameContainer.release();
            mGameContainer.removeCallback();
            mGameContainer = null;
        }
        mIDecodeCompatibility = null;
        isControlClient = false;
        sSuportSr = false;
        mActivity = null;
        useSoftDecode = false;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Choreographer.getInstance().removeFrameCallback(ObreVoVideoUtil.this);
                } catch (Exception e) {
                    WLLog.e(TAG, "removeFrameCallback has error:", e);
                }
            }
        });

    }

    /**
     * Flags go first so the threads end and recoverable errors during the stop are ignored;
     * emptying the handler then cancels pending resets, rebuilds and report re-arms.
     */
    public void onPause() {
        WLLog.w(TAG, "onPause");
        isOnPaused = true;
        //暂停解码
        isPlaying = false;
        // Zeroed so the next input starts a fresh decode timing.
        decodeStartTime = 0;
        stopMediaCodec();
        mHandler.removeCallbacksAndMessages(null);
        if (mGameContainer != null) {
            mGameContainer.onPause();
        }
    }

    /**
     * Reloads the refresh rate that doFrame throttling depends on and zeroes the frame counters.
     */
    public void onResume() {
        WLLog.w(TAG, "onResume");
        renderFps = 0;
        decodecNum = 0;
        isOnPaused = false;
        refreshRate = WLCGDeviceUtil.INSTANCE.getRefreshRate(mActivity);
        if (mGameContainer != null) {
            mGameContainer.onResume();
        }
        //Surface已销毁时不重建
        if (!IsSurfaceViewD()) {
            // With no surface, the reset waits for the next surface-changed callback.
            ResetMediaCodec();
        }
    }

    /**
     * 解码数据包
     *
     * @param data 视频数据包
     */
    public void onVideoDecode(byte[] data) {
        // Overwritten by every packet until the first output format change sets isOneCodecFps, so
        // the reported startup time runs from the latest packet before that event.
        if (!isOneCodecFps) {
            oneCodeFpsTime = System.currentTimeMillis();
        }
        // Packets that arrive while no codec runs or playback is stopped are dropped without a
        // trace.
        if (mIsStarted && mVideoDecode != null && mVideoDecode.getMediaCodec() != null && isPlaying) {
            videoDataNum++;
            //保持缓存队列的大小
            setMaxCacheData(videoDataNum);
            // After a reset, non-key packets are discarded until the first key frame.
            if (isRestart) {
                if (isFrame(data)) {
                    isRestart = false;
                } else {
                    return;
                }
            }
            // The lock guards only the lazy creation, so two callers cannot each create a queue
            // and lose packets.
            synchronized (this) {
                if (bufferQueue != null) {
                    bufferQueue.offer(data);
                } else {
                    bufferQueue = new ConcurrentLinkedQueue<byte[]>();
                    bufferQueue.offer(data);
                }
            }
        }
    }

    /**
     * Tears down and rebuilds the decoder from the current mVideoFormat on the async task, then
     * starts it. Pending reset and lots-error timers are cancelled first, so only this rebuild
     * follows; it returns at once while paused or for a control client.
     */
    public void reCreateMediaCodec(boolean reRequestIFrame) {
        if (isControlClient) {
            WLLog.d(TAG, "reCreateMediaCodec return beacuse isControlClient");
            return;
        }
        if (isOnPaused) {
            WLLog.d(TAG, "reCreateMediaCodec when onPaused!!!");
            return;
        }
        WLLog.i(TAG, "CU_Android xyz reCreateMediaCodec");
        mHandler.removeCallbacks(lotsErrorResetRunnable);
        mHandler.removeCallbacks(resetCodecRunable);
        ObreVoAsyncCreateCodecTask.getInstance().execute(new IObreVoWork() {
            @Override
            public void WorkThread() {
                // releaseCodec clears isPlaying and joins the threads before the codec is
                // released.
                releaseCodec();
                // 根据视频格式初始化解码器
                InitMediaCodec();
                // A size stored before shrinking is restored 1 s after the rebuild, then cleared
                // so it is applied only once.
                if (mOrignWidth > 0 && mOrignHeight > 0 && mIDecodeCompatibility != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIDecodeCompatibility.ResetGameResolution(mOrignWidth, mOrignHeight, DecoderDowngradeEnum.DECODE_DEMOTION_TO_AVC_RESET_GAME_RESOLUTION);
                            mOrignHeight = 0;
                            mOrignWidth = 0;
                        }
                    }, 1000);
                }
                isPlaying = true;
                startMediaCodec();
                // Callers that rebuild after a creation failure pass true so the stream restarts
                // with a key frame.
                if (reRequestIFrame) {
                    requestIFrame(RequestIFrameTypeEnum.reCreateMediaCodec);
                }
            }
        });
    }

    /**
     * Stops and releases the codec and drops the decoder reference. If any step fails it still
     * tries release and sets mVideoDecode to null, so a later InitMediaCodec starts fresh; in SR
     * mode it sends the release command instead.
     */
    public void releaseCodec() {
        WLLog.d(TAG, "releaseCodec:stop()--release()");
        // Cleared first so stopMediaCodecThread can join the worker threads.
        isPlaying = false;
        WLCGTimeLogger timeLogger = new WLCGTimeLogger("releaseCodec()");
        if (sSuportSr) {
            mIVideoDecodeCallback.executeAndroidCMD(NDKMediaCodecCMDEnum.release.cmd, "", "", "");
            timeLogger.addSplit(NDKMediaCodecCMDEnum.release.cmd);
        } else {
            try {
                if (mVideoDecode != null && mVideoDecode.getMediaCodec() != null) {
                    stopMediaCodecThread();
                    timeLogger.addSplit("stopMediaCodecThread");
                    mVideoDecode.getMediaCodec().stop();
                    timeLogger.addSplit("stop");
                    // 回收各种资源
                    mVideoDecode.getMediaCodec().release();
                    timeLogger.addSplit("release");
                    mVideoDecode = null;
                    WLLog.d(TAG, "video decoder stopped release. ....");
                }
            } catch (Exception e) {
                reportCodecException("releaseCodec()", e, timeLogger);
                e.printStackTrace();
                if (mVideoDecode != null && mVideoDecode.getMediaCodec() != null) {
                    try {
                        mVideoDecode.getMediaCodec().release();
                    } catch (Exception releaseError) {
                        releaseError.printStackTrace();
                    }
                }
                mVideoDecode = null;
            }
        }
        clearQueue();
        reportCodecConsumeTime(timeLogger.dumpToLog());
    }

    /**
     * Sends the key frame command and posts the reason as JSON under code 6429; both need the
     * callback, so without it nothing happens.
     */
    public void requestIFrame(RequestIFrameTypeEnum requestIFrameTypeEnum) {
        WLLog.d(TAG, LogMessageBuilder.start("xyz requestIFrame: ").append(requestIFrameTypeEnum.type).toString());
        if (mIVideoDecodeCallback != null) {
            mIVideoDecodeCallback.executeAndroidCMD(CodecCmdEnum.RequestIFrame.callCmd, "", "", "");
            JSONObject object = new JSONObject();
            try {
                object.put("type", requestIFrameTypeEnum.type);
                object.put("msg", requestIFrameTypeEnum.msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mIVideoDecodeCallback.onVideoDecodePostMsg(6429, object.toString());
        }
    }

    /**
     * Resets per-session state and counters but does not touch isPlaying, the codec or the
     * threads.
     */
    public void resetData() {
        WLLog.e(TAG, "resetData");
        isOnPaused = false;
        isArea = false;
        isOneCodecFps = false;
        oneCodeFpsTime = 0;
        queueInputnanoTime = 0;
        decodeStartTime = 0;
        decodeEndTime = 0;
        isSufaceviewD = false;
        canReportCodecInputError = false;
        canReportCodecOutputError = false;
        setFps = 60;
        isMediaCodecStopIng = false;
        mIsStarted = false;
        lastVideoOutSize = null;
        decodeFps0Count = 0;
        decodeErrorCount = 0;
        lastDecodeErrorTime = 0;
        decoderInOutBufferErrorCount = 0;
        mOrignWidth = 0;
        mOrignHeight = 0;
        drop_size_count = 0;
    }

    public void setArea(boolean isArea) {
        this.isArea = isArea;
    }

    public void setControlClient(boolean controlClient) {
        isControlClient = controlClient;
    }

    public void setDecodeEndTime(long decodeEndTime) {
        this.decodeEndTime = decodeEndTime;
    }

    public void setIDecodeCompatibility(IDecodeCompatibility iDecodeCompatibility) {
        mIDecodeCompatibility = iDecodeCompatibility;
    }

    /**
     * Maximum decoded frames waiting for doFrame; when reached, CodecThread releases the oldest
     * without rendering.
     */
    public void setIndexQueueMaxCache(int indexQueueCount) {
        this.indexQueueMaxCache = indexQueueCount;
        WLLog.e(TAG, " setIndexQueueCount：" + indexQueueCount);
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setRenderFps(int renderFps) {
        this.renderFps = renderFps;
    }

    public void setSetFps(int setFps) {
        this.setFps = setFps;
    }

    public void setStarted(boolean started) {
        mIsStarted = started;
    }

    /**
     * Takes effect at the next initVideoFormat.
     */
    public void setUse1080VideoFormat(boolean use1080VideoFormat) {
        this.use1080VideoFormat = use1080VideoFormat;
    }

    /**
     * Affects only the next initVideoFormat and InitMediaCodec; a running codec keeps its type.
     */
    public void setUseHevc(boolean useHevc) {
        mUseHevc = useHevc;
    }

    public void setUseHuaweiLowlatency(boolean useHuaweiLowlatency) {
        this.useHuaweiLowlatency = useHuaweiLowlatency;
    }

    /**
     * The new format is used at the next configure, which resetCodec does; reCreateMediaCodec
     * reuses it as built here.
     */
    public void setVideoFormatWidthHeight(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        initVideoFormat();
    }

    public void setsSuportSr(boolean sSuportSr) {
        this.sSuportSr = sSuportSr;
        WLLog.d(TAG, "setsSuportSr:" + sSuportSr);
    }

    /**
     * 从videodata队列中拿数据，送入解码器
     */
    private class DecodeThread extends Thread {
        public DecodeThread() {
            super("DecodeThread");
        }

        @Override
        public void run() {
            // Feeds packets while both flags hold, handling backlog by dropping non-key packets.
            // Example: at 25 waiting, a key frame is requested once, P packets at the head are
            // discarded and a key frame is fed; once back at 20 or fewer, dropping continues until
            // the next key frame reaches the head.
            WLLog.d(TAG, LogMessageBuilder.start("start input codec ").append(mIsStarted).append(" ").append(isPlaying).toString());
            while (mIsStarted && isPlaying) {
                if (mVideoDecode != null && mVideoDecode.getMediaCodec() != null) {
                    if (bufferQueue != null && bufferQueue.size() > 0) {
                        // The key frame request fires only when the overload starts, not on every
                        // pass.
                        if (bufferQueue.size() > buffer_queue_max_size) {
                            if (!isDelete) {
                                requestIFrame(RequestIFrameTypeEnum.java_drop_frame);
                            }
                            isDelete = true;
                        } else {
                            isDelete = false;
                        }
                        byte[] peek = bufferQueue.peek();
                        if (peek != null) {
                            // Decode receives each head packet before the drop decision, including
                            // packets discarded below.
                            mVideoDecode.Decode(peek);
                            if (isDelete) {
                                if (!isFrame(peek)) {
                                    deleting = true;
                                    //将位于首位的byte给扔掉
                                    bufferQueue.poll();
                                    continue;
                                }
                            } else if (deleting) {
                                if (!isFrame(peek)) {
                                    //将位于首位的byte给扔掉
                                    bufferQueue.poll();
                                    continue;
                                } else {
                                    deleting = false;
                                }
                            }
                            // If no input buffer frees, the packet stays at the head and the loop
                            // tries again.
                            bufferQueueToQueueInput();
                        } else if (bufferQueue.size() > 0) {
                            if (bufferQueue.peek() == null) {
                                //将位于首位的byte给扔掉
                                bufferQueue.poll();
                            }
                        }
                    } else {
                        // Sleeps 3 ms when nothing is queued instead of spinning.
                        SystemClock.sleep(3);
                    }
                }
            }
            WLLog.d(TAG, "end input codec");
        }
    }

    //取出解码结果并渲染的线程
    private class CodecThread extends Thread {

        //连续异常次数超过该值后开始告警
        public static final int DEQUEUE_ILLEGAL_COUNT_MIN = 4000;
        //每超过count interval，弹出一次告警
        public static final int DEQUEUE_ILLEGAL_COUNT_INTERVAL = 1000;

        /**
         * Loop passes since the last output where input had started and dequeue gave neither a
         * buffer nor a format or buffer change; each pass waits at most 50 µs.
         */
        public int dequeueIllegalCount;

        public CodecThread() {
            super("CodecThread");
        }

        /**
         * Drains decoded frames, drops or queues them, watches for long empty stretches, and
         * reports output size changes, until either flag clears.
         */
        @SuppressLint("NewApi")
        private void decode() {
            WLLog.d(TAG, LogMessageBuilder.start("start output decode ").append(mIsStarted).append(" ").append(isPlaying).toString());
            while (mIsStarted && isPlaying) {
                try {
                    if (mVideoDecode != null && mVideoDecode.getMediaCodec() != null) {
                        //50 ms ，取得指定超时时间的 结果
                        int outputBufferIndex = mVideoDecode.getMediaCodec().dequeueOutputBuffer(mBufferInfo, 50);
                        // decodeEndTime is the time from the first input since the last output to
                        // this output.
                        if (outputBufferIndex >= 0 && decodeStartTime > 0) {
                            decodeEndTime = System.currentTimeMillis() - decodeStartTime;
                            decodeStartTime = 0;
                        }
                        // Drains every ready output before the checks below.
                        while (outputBufferIndex >= 0) {
                            dequeueIllegalCount = 0;
                            // Any output cancels a pending lots-error reset.
                            if (lotsErrorResetRunnable != null) {
                                mHandler.removeCallbacks(lotsErrorResetRunnable);
                                lotsErrorResetRunnable = null;
                            }
                            decodecNum++;
                            // 丢帧 策略
                            if (bufferQueue.size() > maxCacheNum + 1) {
                                WLLog.e(TAG, "丢帧 ------>>> " + "当前缓存队列长度 -----》》" + bufferQueue.size());
                                mVideoDecode.getMediaCodec().releaseOutputBuffer(outputBufferIndex, false);
                            } else {
                                // 将已解码的outputbuffers推进队列
                                if (isUseDoframe) {
                                    // When full, the oldest waiting index is released unrendered
                                    // so display lag stays within indexQueueMaxCache frames.
                                    if (indexQueue.size() >= indexQueueMaxCache) {
                                        Integer poll = indexQueue.poll();
                                        if (poll != null) {
                                            WLLog.debug_d(TAG, "doFrame 丢帧 ------>>> " + "bufferSize：" + bufferQueue.size() + " indexSize：" + indexQueue.size() + " indexQueueCount：" + indexQueueMaxCache);
                                            mVideoDecode.getMediaCodec().releaseOutputBuffer(poll, false);
                                        }
                                    }
                                    // doFrame renders it on a later vsync.
                                    indexQueue.offer(outputBufferIndex);
                                } else {
                                    //将解码后的帧渲染到surfaceView
                                    renderSurfaceView(outputBufferIndex, 0);
                                    // Outside doFrame mode the frame is rendered on this thread at
                                    // once.
                                    renderFps++;
                                }
                            }
                            //继续索引
                            outputBufferIndex = mVideoDecode.getMediaCodec().dequeueOutputBuffer(mBufferInfo, 50);
                            if (outputBufferIndex >= 0 && decodeStartTime > 0) {
                                long endTime = System.currentTimeMillis();
                                decodeEndTime = endTime - decodeStartTime;
                                //重置起止时间差
                                decodeStartTime = 0;
                            }
                        }
                        //检查解码异常
                        if (queueInputnanoTime > 0 && outputBufferIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && outputBufferIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // Warnings start after 4000 empty passes and repeat every 1000, e.g.
                            // at 5000 and 6000, reporting 1000 and 2000 extra passes.
                            dequeueIllegalCount++;
                            if (dequeueIllegalCount > DEQUEUE_ILLEGAL_COUNT_MIN && dequeueIllegalCount % DEQUEUE_ILLEGAL_COUNT_INTERVAL == 0) {
                                String logMsg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_decode_error_with_mulity_frame, dequeueIllegalCount - DEQUEUE_ILLEGAL_COUNT_MIN);
                                WLLog.e(TAG, "---->" + logMsg);
                                if (mIVideoDecodeCallback != null) {
                                    mIVideoDecodeCallback.onVideoDecodePostMsg(6628, logMsg);
                                }
                                // Only one lots-error reset is pending at a time, firing 6 s later
                                // unless output resumes first.
                                if (lotsErrorResetRunnable == null) {
                                    lotsErrorResetRunnable = new DecodeFrameLotsError();
                                    mHandler.postDelayed(lotsErrorResetRunnable, 6000);
                                }
                            }
                        }
                        // The first format change reports the startup time under code 6090; later
                        // ones report the size only when it changes.
                        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            if (!isOneCodecFps) {
                                isOneCodecFps = true;
                                long consumeTime = System.currentTimeMillis();
                                if (mIVideoDecodeCallback != null) {
                                    long costTime = consumeTime - oneCodeFpsTime;
                                    mIVideoDecodeCallback.onVideoDecodePostMsg(6090, costTime + "");
                                }
                            }
                            if (mIVideoDecodeCallback != null) {
                                Point point = getVideoWidthHeight();
                                if (lastVideoOutSize == null || !lastVideoOutSize.equals(point)) {
                                    WLLog.e(TAG, "INFO_OUTPUT_FORMAT_CHANGED 视频帧 --> 宽 = " + point.x + "  高 = " + point.y);
                                    mIVideoDecodeCallback.onVideoDecodePostMsg(6117, point.x + "x" + point.y);
                                    mIVideoDecodeCallback.onOutputFormatChange(point.x, point.y);
                                    lastVideoOutSize = point;
                                }
                            }
                        }
                        // The format change request clears playback, which also ends this loop,
                        // and schedules a reset 500 ms later.
                        if (isArea) {
                            isArea = false;
                            isPlaying = false;
                            postResetCodec();
                            Point point = getVideoWidthHeight();
                            mIVideoDecodeCallback.onVideoDecodePostMsg(6117, point.x + "x" + point.y);
                            WLLog.e(TAG, "切换画面");
                        }
                    }
                } catch (Exception e) {
                    // An exception only ends this pass; the loop keeps running while the flags
                    // hold.
                    e.printStackTrace();
                    reportOutputBufferError(e, "from " + "CodecThread");
                }
            }
            WLLog.d(TAG, "end output decode");
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            // The loop starts only if a codec existed when the thread began.
            try {
                if (mVideoDecode != null && mVideoDecode.getMediaCodec() != null) {
                    decode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
