/*
 * Drives an Android MediaCodec video decoder through configure, start (setSurface), stop (start2)
 * and release, with subclasses supplying configureAndStart, stopDecoder and releaseDecoder.
 * configure builds the MediaFormat from the play parameters and device checks. setSurface creates
 * the codec through CodecHolder if none exists, then starts it. feedData queues raw input in
 * inputQueue, and doFrame renders queued output indices on each Choreographer frame while doFrame
 * rendering is on. Each lifecycle step moves codecState through numbered values and refuses to run
 * from certain states; timings, refusals and exceptions all leave as JSON events through
 * reportEvent.
 */
package app.decode;

import android.graphics.Point;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Surface;

import com.obrevo.media.CannotExecuteCodecMethodException;
import com.obrevo.media.MediaCodecConfigFailedException;
import com.obrevo.media.entity.VideoPlayData;
import com.obrevo.media.entity.VideoPlayDynamicParams;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.NDKMediaCodecCMDEnum;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象MediaCodec视频解码器基类<br>
 * 子类实现 configureAndStart、stopDecoder 和 releaseDecoder 方法
 */
public abstract class DecodeSession implements VideoDecoder, Choreographer.FrameCallback {
    /**
     * asyncTag is joined with "--stopCodec", "--startCodec" and "--releaseCodec" to name each
     * WLCGTimeLogger, and it is the base of logTag.
     */
    public static String asyncTag = "ASync";
    public static String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG(asyncTag);
    public VideoPlayParams playParams;
    public CodecQueue.DecodeCallback callback;
    public volatile boolean running = false;
    public volatile long firstInputTime;
    public volatile boolean renderStarted;
    // 当前是否使用 doFrame 渲染
    public volatile boolean useDoFrame = DecodeConfig.CodecErrorConfig.useDoFrameRender;
    public volatile boolean firstFrameTimeoutPending = false;
    /**
     * Lifecycle state: 4096 after configure; 4097, 4098 and 4099 for starting, started and start
     * failed; 4112, 4113 and 4114 for the same steps of stopping; 4128, 4129 and 4130 for
     * releasing. The guards in setSurface, start2 and release read it.
     */
    public volatile int codecState = 4096;
    /**
     * Holds byte arrays offered by feedData; clearQueues empties it on stop, release and reset.
     */
    public volatile ConcurrentLinkedQueue inputQueue = new ConcurrentLinkedQueue();
    /**
     * Holds Integer output buffer indices, which doFrame polls and releases to the surface, at
     * most one per frame.
     */
    public volatile ConcurrentLinkedQueue outputQueue = new ConcurrentLinkedQueue();
    public final DecoderCallback inputCallback = new DecoderCallback(this, 0);
    public final MessageHandler mainHandler = new MessageHandler(this, Looper.getMainLooper(), 0);
    public final VideoFormatLog deviceHelper = new VideoFormatLog();
    public final CodecConfigurator globalConfig = new CodecConfigurator();
    public final RenderSupport.FormatHelper renderConfig = new RenderSupport.FormatHelper();
    public final CodecHolder codecWrapper = new CodecHolder();
    /**
     * Error handler returned by getCallback. configure enables it and hands it outputCallback, and
     * doFrame passes render exceptions to it.
     */
    public final CodecErrorHandler decodeSession = new CodecErrorHandler();
    public MediaFormat format;
    public final VideoPlayDynamicParams dynamicParams = new VideoPlayDynamicParams();
    public long lastFeedTime = 0;
    public long lastOutputTime = 0;
    /**
     * Wall-clock millis of the last render that passed the high refresh rate throttle in doFrame;
     * it is only updated while that throttle is active.
     */
    public long lastRenderTime;
    // 是否已收到输入数据
    public volatile boolean inputActive = false;
    /**
     * Separate from inputCallback (mode 0); configure gives this mode 1 instance to the error
     * handler as its codecHolder.
     */
    public final DecoderCallback outputCallback = new DecoderCallback(this, 1);
    public final VideoPlayData playData = new VideoPlayData();

    public DecodeSession() {
    }

    /**
     * Stops the codec. The input flag and all pending handler messages are cleared first, so no
     * timeout or render post fires during shutdown. codecState then goes 4112 to 4113 on success,
     * or to 4114 on failure or a missing codec. Both queues are emptied even when stopping failed.
     */
    @Override
    public final void start2() {
        WLLog.d(logTag, "stopCodec--->" + codecWrapper);

        inputActive = false;

        // 清除所有待处理消息
        mainHandler.removeCallbacksAndMessages(null);

        // Refused while a stop is in progress or done (4112, 4113), or a release is in progress or
        // done (4128, 4129). A failed stop (4114) may run again.
        boolean isCodecStateOK = codecState != 4112
                && codecState != 4113
                && codecState != 4128
                && codecState != 4129;
        if (!isCodecStateOK) {
            WLLog.d(logTag, "can not stopCodec:" + codecState);
            reportError("stopCodec", "stopCodec", "can not execute stopCodec", buildStateJson(), null);
            // Returning here skips clearQueues, so queued data survives a refused stop.
            return;
        }
        // running is cleared before stopDecoder, so doFrame stops rendering while the codec shuts
        // down.
        running = false;
        codecState = 4112;
        WLCGTimeLogger timeLogger = new WLCGTimeLogger(asyncTag.concat("--stopCodec"));
        if (this.codecWrapper.mediaCodec != null) {
            try {
                //停止解码
                stopDecoder(timeLogger);
                codecState = 4113;
                reportConsumeTime(timeLogger);
            } catch (Exception e) {
                WLLog.e(logTag, "stopCodec error: ", e);
                codecState = 4114;
                // Event 6262 carries the timing log plus the classified exception.
                reportException(6262, timeLogger, e);
            }
        } else {
            WLLog.e(logTag, "stopCodec ---codec is null");
            codecState = 4114;
            reportError("stopCodec", "stopCodec", "codec is null", null, null);
        }

        // 清空输入/输出队列
        clearQueues();
    }

    /**
     * Starts decoding on the given surface. It is refused only in 4097 and 4098, so a failed start
     * (4099) or a stopped codec can be started again.
     */
    @Override
    public final void setSurface(Surface surface) {
        WLLog.d(logTag, "startCodec");
        boolean isCodecStateOK = codecState != 4097
                && codecState != 4098;
        if (!isCodecStateOK) {
            WLLog.d(logTag, "can not startCodec:" + codecState);
            reportError("startCodec", "startCodec", "can not execute startCodec", buildStateJson(), null);
            return;
        }
        // running is set before the codec exists and stays true even if the start below fails.
        running = true;
        codecState = 4097;

        // 如果 codec 尚未创建，在此处创建
        CodecHolder codecHolder = this.codecWrapper;
        if (codecHolder instanceof CodecHolder) {
            MediaFormat mediaFormat = format;
            DecoderCallback codecCallback = new DecoderCallback(this, 3);
            DecoderCallback codecEventCallback = new DecoderCallback(this, 4);
            // A codec is created only when the holder has none; an existing one is reused. release
            // nulls it, so the next start creates a fresh codec.
            boolean needCreateCodec = codecHolder.mediaCodec == null;
            WLLog.d(CodecHolder.TAG, "initAndCreateCodec-->needCreateCodec:" + needCreateCodec);
            if (needCreateCodec) {
                codecHolder.mediaFormat = mediaFormat;
                codecHolder.codecCallback = codecCallback;
                codecHolder.codecEventCallback = codecEventCallback;
                // The MIME type comes from the format built by configure, so configure must run
                // before setSurface; with a null format this line throws.
                codecHolder.mimeType = mediaFormat.getString("mime");
                // Both retry helpers are named after the MIME type and built with a count of 2.
                codecHolder.createRetry = new WLCGTryAgainUtils("createCodec[" + codecHolder.mimeType + "]", 2);
                codecHolder.startRetry = new WLCGTryAgainUtils("startCodec[" + codecHolder.mimeType + "]", 2);
                codecHolder.createCodec();
            }
        }

        if (this.codecWrapper.mediaCodec != null) {
            WLCGTimeLogger timeLogger = new WLCGTimeLogger(asyncTag.concat("--startCodec"));
            try {
                //启动解码器
                configureAndStart(surface, timeLogger);
                codecState = 4098;
                reportConsumeTime(timeLogger);
            } catch (Exception e) {
                WLLog.e(logTag, "startCodec error: ", e);
                codecState = 4099;
                // CannotExecuteCodecMethodException is not reported.
                // MediaCodecConfigFailedException emits event 6260 with error code -8, and any
                // other failure emits 6261 with -2.
                if (!(e instanceof CannotExecuteCodecMethodException)) {
                    int errorCode;
                    if (e instanceof MediaCodecConfigFailedException) {
                        errorCode = -8;
                        reportException(6260, timeLogger, e);
                    } else {
                        errorCode = -2;
                        reportException(6261, timeLogger, e);
                    }
                    // Only H.265 start failures reach onStartFailed, with the stack trace
                    // formatted into the localized message.
                    if (callback != null && dynamicParams.codecTypeEnum == CodecTypeEnum.H265) {
                        String errMsg = WLCGResUtils.INSTANCE.getString(CodecQueue.StringRes.obrevo_game_decode_start_failed,
                                new Object[]{WLCGCommonUtils.getStackFromException(e)});
                        ((CodecFrameSource.NativeDecodeCallback) callback).onStartFailed(errorCode, dynamicParams.codecTypeEnum,
                                errMsg);
                    }
                }
            }
        } else {
            WLLog.e(logTag, "startCodec ---codec is null");
            codecState = 4099;
            reportError("startCodec", "startCodec", "codec is null", null, null);
        }
    }

    // ==================== VideoDecoder 接口实现 ====================

    public abstract void configureAndStart(Surface surface, WLCGTimeLogger timeLogger);

    public abstract void stopDecoder(WLCGTimeLogger timeLogger);

    public abstract void releaseDecoder(WLCGTimeLogger timeLogger);

    /**
     * The first call after start2 or resetState stamps firstInputTime. Data is queued regardless
     * of codecState or running.
     */
    @Override
    public final void feedData(byte[] data) {
        // 记录第一次输入数据的时间
        if (!inputActive) {
            inputActive = true;
            firstInputTime = System.currentTimeMillis();
        }
        inputQueue.offer(data);
    }

    // 清空输入/输出队列
    public final void clearQueues() {
        if (inputQueue != null) inputQueue.clear();
        if (outputQueue != null) outputQueue.clear();
    }

    /**
     * 启动首帧超时检查
     */
    public final void startFirstFrameTimeout() {
        // Arms message 1536 after timeoutSeconds*1000 ms; for example, 3 seconds gives a 3000 ms
        // delay. The pending flag makes repeat calls no-ops until resetState clears it, and any
        // earlier copy of the message is dropped first.
        if (firstFrameTimeoutPending) return;
        firstFrameTimeoutPending = true;
        WLLog.d(logTag, "start DecodeFirstFramTimeoutCheck");
        mainHandler.removeMessages(1536);
        mainHandler.sendEmptyMessageDelayed(1536,
                DecodeConfig.CodecErrorConfig.timeoutSeconds * 1000);
    }

    // 根据全局开关切换 doFrame 渲染模式，返回当前是否使用 doFrame 渲染
    public final boolean updateRenderMode() {
        // The global switch is read on every call, so flipping it takes effect on the next doFrame
        // or configure. Only a change posts a FrameCallbackRunnable: mode 3 when turning on, mode
        // 0 when turning off.
        boolean newMode = DecodeConfig.CodecErrorConfig.useDoFrameRender;
        //动态切换
        if (!useDoFrame && newMode) {
            WLLog.d(logTag, "使用doFrame渲染");
            mainHandler.post(new FrameCallbackRunnable(this, 3));
        } else if (useDoFrame && !newMode) {
            WLLog.d(logTag, "关闭doFrame渲染");
            mainHandler.post(new FrameCallbackRunnable(this, 0));
        }
        useDoFrame = newMode;
        return useDoFrame;
    }

    /**
     * Snapshot of codecState and its text, attached as extraJson when a lifecycle call is refused.
     */
    public final JSONObject buildStateJson() {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("mediaCodecState", codecState);
            paramsJson.put("desc", CodecDiagnostics.CodecErrorClassifier.getStateText(codecState));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsJson;
    }

    // ==================== Public API ====================

    @Override
    public final void release() {
        // Stops first through start2, then resets state, so release also works on a running codec.
        // The mode 2 post is queued after the handler is cleared, so it is not removed.
        WLLog.d(logTag, "releaseCodec()");
        this.start2();
        resetState();    //重置状态

        running = false;
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new FrameCallbackRunnable(this, 2));

        // Only a release in progress or done (4128, 4129) is refused; a failed release (4130) may
        // run again.
        boolean isCodecStateOK = codecState != 4128
                && codecState != 4129;
        if (!isCodecStateOK) {
            WLLog.d(logTag, "can not releaseCodec:" + codecState);
            reportError("releaseCodec", "releaseCodec", "can not execute releaseCodec", buildStateJson(), null);
            return;
        }
        codecState = 4128;
        WLCGTimeLogger timeLogger = new WLCGTimeLogger(asyncTag.concat("--releaseCodec"));
        if (this.codecWrapper.mediaCodec != null) {
            try {
                releaseDecoder(timeLogger);
                codecState = 4129;
                reportConsumeTime(timeLogger);
            } catch (Exception e) {
                WLLog.e(logTag, "releaseCodec error: ", e);
                codecState = 4130;
                reportException(6263, timeLogger, e);
            }
        } else {
            WLLog.e(logTag, "releaseCodec ---codec is null");
            codecState = 4130;
            reportError("releaseCodec", "releaseCodec", "codec is null", null, null);
        }
        WLLog.d(CodecHolder.TAG, "release");
        // mediaCodec is dropped even when releaseDecoder failed, so a later setSurface creates a
        // new codec.
        this.codecWrapper.mediaCodec = null;
        clearQueues();
    }

    /**
     * Every refusal and missing-codec path reports here as event 6998. The exception and extraJson
     * keys are added only when given.
     */
    public final void reportError(String type, String methodName, String msg, JSONObject extraJson, Exception e) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("type", type);
            paramsJson.put("class", getClass().getName());
            paramsJson.put("methodName", methodName);
            paramsJson.put("msg", msg);
            if (extraJson != null) {
                paramsJson.put("extraJson", extraJson);
            }
            if (e != null) {
                paramsJson.put("exception", WLCGCommonUtils.getStackFromException(e));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        reportEvent(6998, paramsJson.toString());
    }

    /**
     * Prepares for a new stream: resets state, arms the error handler, returns codecState to 4096
     * and builds the MediaFormat that setSurface later gives to CodecHolder. It ends by sending
     * the init command with "1" through the callback.
     */
    @Override
    public void configure(CodecTypeEnum codecTypeEnum, VideoPlayParams playParams, CodecQueue.DecodeCallback callback) {
        // resetState clears dynamicParams and handler messages, so codecTypeEnum and the doFrame
        // post must come after it.
        resetState();

        decodeSession.enabled.set(true);
        decodeSession.errorConfig = DecodeConfig.CodecErrorConfig.errorConfig;
        decodeSession.codecHolder = outputCallback;

        codecState = 4096;
        this.callback = callback;
        this.playParams = playParams;

        dynamicParams.codecTypeEnum = codecTypeEnum;

        // 根据机型和参数构建视频格式
        String mimeType = codecTypeEnum.mimeType;
        String model = Build.MODEL.toLowerCase();
        String brand = Build.BRAND.trim().toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        int configRetryIndex = playParams.configRetryIndex;
        String formatTag = VideoFormatLog.TAG;
        int videoWidth;
        int videoHeight;
        ArrayList retrySizes = DecodeConfig.CodecErrorConfig.retrySizes;
        // The first match wins. A valid configRetryIndex picks that entry of retrySizes, and an
        // out-of-range index such as -1 falls through. The listed models or use1080VideoFormat
        // force 1920x1080. Otherwise the requested size is rounded down to even, so 1281x721
        // becomes 1280x720.
        if (configRetryIndex >= 0 && configRetryIndex < retrySizes.size()) {
            Point point = (Point) retrySizes.get(playParams.configRetryIndex);
            WLLog.d(formatTag, "user configRetry " + point);
            videoWidth = point.x;
            videoHeight = point.y;
        } else if (!model.contains("pixel") && !model.contains("vivo x9") && !model.contains("m2011k2c")
                && !model.contains("lenovo z6 lite") && !product.contains("aosp_kunlun2") && !playParams.use1080VideoFormat) {
            // 宽高取偶数
            int width = playParams.width;
            int height = playParams.height;
            videoWidth = width % 2 != 0 ? width - 1 : width;
            videoHeight = height % 2 != 0 ? height - 1 : height;
        } else {
            videoWidth = 1920;
            videoHeight = 1080;
        }
        WLLog.d(formatTag,
                "initVideoFormat\n--model:" + model + "--brand:" + brand + "--product=" + product + "--use1080VideoFormat:"
                + playParams.use1080VideoFormat + "--useHuaweiLowlatency:" + playParams.useHuaweiLowlatency
                + "--videoWidth:" + videoWidth + "--videoHeight:" + videoHeight);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight);
        // This is a plain substring test, so any model or brand containing those letters gets the
        // vendor low-delay key.
        if (model.contains("mi") || brand.contains("mi")) {
            mediaFormat.setInteger("video-lowdelay-mode", 1);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // low-latency is set only below API 30 and max-input-size only from API 31, so API 30 gets
        // neither.
        if (sdkInt < 30) {
            mediaFormat.setInteger("low-latency", 1);
        }
        if (sdkInt >= 31) {
            mediaFormat.setInteger("max-input-size", 2073600);
        }
        // && binds tighter than ||, so the playParams flag enables the vendor keys on any device,
        // while the vendor check alone excludes two models. Event 6175 is reported whenever the
        // keys are set.
        if (WLCGConfigUtils.isHUAWEI() && !model.contains("duk-al20") && !model.contains("hwi-al00")
                || playParams.useHuaweiLowlatency) {
            WLLog.w(formatTag, "[" + model + "]设置华为提供的低延时方法");
            mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
            mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
            reportEvent(6175, WLCGResUtils.INSTANCE.getString(CodecQueue.StringRes.obrevo_game_decode_support_latency_huawei));
        }

        // Stored for setSurface, which reads it only when it has to create the codec.
        this.format = mediaFormat;

        // updateRenderMode also syncs useDoFrame with the switch; when it is on, mode 1 is posted
        // after resetState has cleared the handler.
        if (updateRenderMode()) {
            //使用doFrame渲染
            mainHandler.post(new FrameCallbackRunnable(this, 1));
        }
        if (this.callback != null) {
            NDKMediaCodecCMDEnum init = NDKMediaCodecCMDEnum.init;
            ((CodecFrameSource.NativeDecodeCallback) this.callback).executeCommand(init.cmd, "1", "", "");
        }
    }

    @Override
    public final DecodeListener getCallback() {
        return decodeSession;
    }

    /**
     * Sends the timing log as event 6177. It reads dynamicParams.codecTypeEnum, so it relies on
     * configure having set it.
     */
    public final void reportConsumeTime(WLCGTimeLogger timeLogger) {
        JSONObject paramsJson = timeLogger.dumpLogToJSONObject();
        try {
            paramsJson.put("class", getClass().getName());
            paramsJson.put("mimeType", dynamicParams.codecTypeEnum.mimeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WLLog.d(logTag, "reportCodecConsumeTime:" + paramsJson);
        reportEvent(6177, paramsJson.toString());
    }

    // ── 回调上报 ──────────────────────────────────────────────────

    public final void reportEvent(int eventId, String msg) {
        // Single exit for every event. The callback must be a
        // CodecFrameSource.NativeDecodeCallback for this cast, and events are dropped while
        // callback is null.
        if (this.callback != null) {
            ((CodecFrameSource.NativeDecodeCallback) this.callback).onEvent(eventId, msg);
        }
    }

    /**
     * The classified error text is keyed by the timer's method name, so one JSON names both the
     * failing step and the kind of error.
     */
    public final void reportException(int eventId, WLCGTimeLogger timeLogger, Exception e) {
        JSONObject paramsJson = timeLogger.dumpLogToJSONObject();
        int def = CodecDiagnostics.CodecErrorClassifier.getExceptionFlag(e);
        try {
            paramsJson.put("class", getClass().getName());
            paramsJson.put(timeLogger.getMethodName(), CodecDiagnostics.CodecErrorClassifier.getErrorText(def));
            paramsJson.put("exception", WLCGCommonUtils.getStackFromException(e));
            paramsJson.put("mimeType", dynamicParams.codecTypeEnum.mimeType);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        WLLog.d(logTag, "reportCodecException:" + paramsJson);
        reportEvent(eventId, paramsJson.toString());
    }

    // Choreographer 帧回调：每帧从输出队列取出一个缓冲区渲染
    @Override
    public final void doFrame(long frameTimeNanos) {
        //是否还是在doframe渲染模式
        if (updateRenderMode()) {
            // Rendering is skipped while stopped, but the callback still re-posts itself below as
            // long as doFrame mode stays on; turning the mode off ends the loop.
            if (running && outputQueue != null) {
                boolean render = true;      //默认为渲染

                // 高刷新率屏幕且设定帧率不超过60时，12ms 内只渲染一帧
                if (dynamicParams.refreshRate > 110 && dynamicParams.setFps <= 60) {
                    // Example: at 120 Hz, frames arrive about 8.3 ms apart. After a render at 0
                    // ms, the 8.3 ms frame is skipped and the 16.6 ms frame renders, which gives
                    // about 60 renders per second.
                    long now = System.currentTimeMillis();
                    if (now - lastRenderTime <= 12L) {
                        render = false;
                    } else {
                        lastRenderTime = now;
                    }
                }
                if (render) {
                    try {
                        // Each frame releases at most one index; buffers that arrive faster than
                        // frames wait in outputQueue.
                        Integer idxObj = (Integer) outputQueue.poll();
                        if (idxObj != null) {
                            // From API 21 the frame time is passed as the render timestamp; older
                            // versions render the buffer directly.
                            if (Build.VERSION.SDK_INT >= 21) {
                                codecWrapper.mediaCodec.releaseOutputBuffer(idxObj, frameTimeNanos);
                            } else {
                                codecWrapper.mediaCodec.releaseOutputBuffer(idxObj, true);
                            }
                            playData.addRenderFps();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, including a null codec, goes to the error handler, and the
                        // loop continues on the next frame.
                        decodeSession.onCodecError("doframe", this, e, callback);
                    }
                }
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /**
     * 获取动态参数<br>
     *
     * @return 播放所需的动态参数
     */
    @Override
    public final VideoPlayDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    /**
     * 获取播放过程中的统计数据<br>
     *
     * @return 播放统计数据
     */
    @Override
    public final VideoPlayData getPlayData() {
        return playData;
    }

    /**
     * @return 是否正在解码<br>
     * true：表示配置过了也启动过了，正在解码<br>
     * false：表示没有启动或没有配置好<br>
     */
    @Override
    public final boolean isPlaying() {
        // True from setSurface until start2 or release, including after a failed start.
        return running;
    }

    // 重置所有状态
    public final void resetState() {
        // Used by configure and release. It clears stats, timestamps, flags, pending handler
        // messages (the first-frame timeout among them), the error handler and both queues.
        // codecState, callback and format are left untouched.
        playData.clear();
        dynamicParams.clear();
        lastFeedTime = 0;
        lastOutputTime = 0;
        renderStarted = false;
        inputActive = false;
        firstInputTime = 0;

        firstFrameTimeoutPending = false;

        mainHandler.removeCallbacksAndMessages(null);
        decodeSession.reset();
        clearQueues();
    }
}
