/*
 * Drives one video decoder through a guarded lifecycle and renders its output on display vsync.
 * init resets per-session state and builds the MediaFormat from device and play parameters.
 * setSurface creates the codec through VideoDecoder2 when needed and calls the subclass
 * startDecoder; start2 and stop stop and release it through stopDecoder and releaseDecoder.
 * codecState records each step, and every lifecycle entry point checks it first, reporting an API
 * error instead of acting when a call comes out of order. Frames enter inputQueue through
 * feedData, while doFrame, registered with Choreographer, takes output buffer indices from
 * outputQueue and releases them to the surface.
 */
package app.decoder;

import android.graphics.Point;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Surface;

import com.obrevo.media.CannotExecuteCodecMethodException;
import com.obrevo.media.MediaCodecConfigFailedException;
import com.obrevo.media.entity.VideoDecoderChangeEntity;
import com.obrevo.media.entity.VideoPlayData;
import com.obrevo.media.entity.VideoPlayDynamicParams;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.solid.entity.CGExtraInfo;
import com.obrevo.solid.entity.ReloadRenderViewEntity;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity._enum.NDKMediaCodecCMDEnum;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import codec.CodecRepairManager;
import codechelpers.ErrorCodes;
import config.AppConfig;
import app.msg.InputDeviceClassifier;
import mediaevents.GameStrings;
import mediaevents.MediaCallback;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频解码抽象
 * <p>
 * 实现了设置错误监听，处理 api 异常
 * 实现了 doFrame 渲染，并在高刷新率下限制渲染频率
 * 提供了 3 个抽象方法 startDecoder、releaseDecoder、stopDecoder 供子类具体实现
 */
public abstract class BaseVideoDecoder implements VideoDecoder, Choreographer.FrameCallback {

    public static String asyncPrefix = "ASync";
    /**
     * Log tag built from the async prefix and used by every log line in this class.
     */
    public static String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG(BaseVideoDecoder.asyncPrefix);

    /**
     * Set at the start of setSurface and cleared by start2 and stop; doFrame only releases buffers
     * while it is true, and isReady returns it.
     */
    public volatile boolean isCodecRunning = false;
    /**
     * Last doFrame setting seen; updateDoFrameMode compares it with the live config to detect a
     * change.
     */
    public volatile boolean useDoFrameRender = AppConfig.doFrameEnabled;
    /**
     * Keeps startFirstFrameTimeout to one scheduling per session; cleared by resetState.
     */
    public volatile boolean isFirstFrameTimeoutStarted = false;

    /**
     * Lifecycle state as assigned below: 4096 after init; 4097, 4098 and 4099 for starting,
     * started and start failed; 4112, 4113 and 4114 for the same stop steps; 4128, 4129 and 4130
     * for the same release steps.
     */
    public volatile int codecState = 4096;

    /**
     * Holds the byte arrays passed to feedData; emptied by clearQueues on reset, stop and release.
     */
    public volatile ConcurrentLinkedQueue inputQueue = new ConcurrentLinkedQueue();
    /**
     * doFrame polls Integer output buffer indices from this queue, at most one per vsync.
     */
    public volatile ConcurrentLinkedQueue outputQueue = new ConcurrentLinkedQueue();

    public final DecoderCallback frameHandler = new DecoderCallback(this, 1);
    /**
     * Main-looper handler; its pending messages, including the first-frame timeout, are dropped on
     * reset, stop and release.
     */
    public final DecoderHandler mainHandler = new DecoderHandler(this, Looper.getMainLooper(), 0);

    public MediaCallback callback;

    public final VideoFormatTags decoderConfig = new VideoFormatTags();
    public final CodecConfigurator decoderSettings = new CodecConfigurator();
    public final InputDeviceClassifier timeLogHolder = new InputDeviceClassifier();
    /**
     * Holds the codec and its creation callbacks; stop nulls the codec so the next setSurface
     * creates a new one.
     */
    public final VideoDecoder2 codecWrapper = new VideoDecoder2();
    public final CodecErrorHandler errorHandler = new CodecErrorHandler();
    public final VideoPlayDynamicParams dynamicParams = new VideoPlayDynamicParams();
    public MediaFormat mediaFormat;
    public VideoPlayParams playParams;
    public long startTime = 0L;
    public long firstFrameTime = 0L;
    /**
     * Set with lastInputTime by the first feedData of a session and cleared by start2 and
     * resetState.
     */
    public volatile boolean hasInputFrame = false;
    public volatile long lastInputTime;
    public volatile boolean isEndOfStream;
    public final VideoPlayData playData = new VideoPlayData();

    /**
     * Wall-clock millis of the last throttled render, used only when the high-refresh limit in
     * doFrame applies.
     */
    public long lastFrameRenderTime = 0L;
    /**
     * Given to the error handler in init and asked for checkFrameSize when a start failure is
     * reported.
     */
    public final DecoderCallback errorCheckHandler = new DecoderCallback(this, 2);

    /**
     * Reads the live doFrame flag and posts a FrameCallbackTask only when it changed: mode 3 when
     * it turns on, mode 0 when it turns off. It then stores and returns the new value, so callers
     * both sync the mode and learn whether to render.
     */
    public final boolean updateDoFrameMode() {
        boolean enable = AppConfig.doFrameEnabled;
        if ((!useDoFrameRender) && enable) {
            WLLog.d(logTag, "使用doFrame渲染");
            mainHandler.post(new FrameCallbackTask(3, this));
        } else if (useDoFrameRender && (!enable)) {
            WLLog.d(logTag, "关闭doFrame渲染");
            mainHandler.post(new FrameCallbackTask(0, this));
        }
        useDoFrameRender = enable;
        return useDoFrameRender;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // When doFrame rendering has just been turned off, returning here also skips re-posting
        // the callback, so vsync callbacks stop.
        if (!updateDoFrameMode()) return;
        if (isCodecRunning && outputQueue != null) {
            boolean render = true;
            // 高刷新率且帧率不超过 60 时，两次渲染至少间隔 12ms
            if (dynamicParams.refreshRate > 110 && dynamicParams.setFps <= 60) {
                // Example at 120 Hz and 60 fps: after a render at 1000 ms, the vsync at 1008 ms is
                // skipped (diff 8), and the one at 1016 ms renders (diff 16) and becomes the new
                // reference. A skipped vsync leaves its index queued for the next one.
                long now = System.currentTimeMillis();
                long diff = now - lastFrameRenderTime;
                if (diff <= 12L) {
                    render = false;
                } else {
                    lastFrameRenderTime = now;
                }
            }
            if (render) {
                try {
                    // An empty queue just waits for the next vsync.
                    Integer index = (Integer) outputQueue.poll();
                    if (index != null) {
                        // Passing the vsync time as the timestamp asks MediaCodec to present the
                        // frame at that moment.
                        codecWrapper.codec.releaseOutputBuffer(index, frameTimeNanos);
                        playData.addRenderFps();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed release goes to the error handler instead of being thrown, so the
                    // callback below is still re-posted.
                    errorHandler.onCodecError("doframe", this, e, callback);
                }
            }
        }
        // Re-registers for the next vsync, since each post yields one callback.
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public final void stop() {
        WLLog.d(logTag, "releaseCodec()");
        start2();
        resetState();
        isCodecRunning = false;
        mainHandler.removeCallbacksAndMessages(null);
        // Posted after removeCallbacksAndMessages, so this task is not discarded with the rest.
        mainHandler.post(new FrameCallbackTask(2, this));
        // 正在释放或已释放时不能再次释放
        if (codecState == 4128 || codecState == 4129) {
            WLLog.d(logTag, "can not releaseCodec:" + codecState);
            reportApiError("releaseCodec", "releaseCodec", "can not execute releaseCodec", buildStateJson(), null);
            return;
        }
        // Marked as releasing before the subclass call, so a re-entrant call is refused by the
        // check above; 4129 follows on success, 4130 on exception or a null codec.
        codecState = 4128;
        WLCGTimeLogger log = new WLCGTimeLogger(asyncPrefix.concat("--releaseCodec"));
        if (codecWrapper.codec != null) {
            try {
                releaseDecoder(log);
                codecState = 4129;
                reportConsumeTime(log);
            } catch (Exception e) {
                WLLog.e(logTag, "releaseCodec error: ", e);
                codecState = 4130;
                reportCodecException(6263, log, e);
            }
        } else {
            WLLog.e(logTag, "releaseCodec ---codec is null");
            codecState = 4130;
            reportApiError("releaseCodec", "releaseCodec", "codec is null", null, null);
        }
        // The wrapper is cleared even when release threw or the codec was null, so the next
        // setSurface rebuilds the codec from scratch.
        VideoDecoder2 wrapper = codecWrapper;
        WLLog.d(VideoDecoder2.TAG, "release");
        wrapper.codec = null;
        wrapper.listener = null;
        wrapper.pendingItems.clear();
        clearQueues();
    }

    /**
     * Subclass hook that releases the codec; any exception it throws is reported with code 6263.
     */
    public abstract void releaseDecoder(WLCGTimeLogger log);

    @Override
    public final void setSurface(Surface surface) {
        WLLog.d(logTag, "startCodec");
        // 正在启动或已启动时不能再次启动
        if (codecState == 4097 || codecState == 4098) {
            WLLog.d(logTag, "can not startCodec:" + codecState);
            reportApiError("startCodec", "startCodec", "can not execute startCodec", buildStateJson(), null);
            return;
        }
        isCodecRunning = true;
        codecState = 4097;
        VideoDecoder2 delegate = codecWrapper;
        if (delegate instanceof VideoDecoder2) {
            MediaFormat format = mediaFormat;
            DecoderCallback configureCallback = new DecoderCallback(this, 0);
            DecoderCallback bufferErrorCallback = new DecoderCallback(this, 4);
            // An existing codec is reused, so format and callbacks are applied only on first
            // creation or after stop has nulled it.
            boolean needCreateCodec = delegate.codec == null;
            WLLog.d(VideoDecoder2.TAG, "initAndCreateCodec-->needCreateCodec:" + needCreateCodec);
            if (needCreateCodec) {
                delegate.format = format;
                delegate.configureCallback = configureCallback;
                delegate.bufferErrorCallback = bufferErrorCallback;
                delegate.mimeType = format.getString("mime");
                delegate.createRetry = new WLCGTryAgainUtils("createCodec[" + delegate.mimeType + "]", 2);
                delegate.startRetry = new WLCGTryAgainUtils("startCodec[" + delegate.mimeType + "]", 2);
                delegate.createCodec();
            }
        }
        if (codecWrapper.codec != null) {
            WLCGTimeLogger log = new WLCGTimeLogger(asyncPrefix.concat("--startCodec"));
            try {
                startDecoder(surface, log);
                // 4098 is set only on success; an exception leaves 4099, which still allows
                // another setSurface call.
                codecState = 4098;
                reportConsumeTime(log);
            } catch (Exception e) {
                WLLog.e(logTag, "startCodec error: ", e);
                codecState = 4099;
                // CannotExecuteCodecMethodException is only logged; no event or fallback is sent
                // for it.
                if (!(e instanceof CannotExecuteCodecMethodException)) {
                    ReloadRenderViewEntity entity = null;
                    int errorCode;
                    // A config failure maps to error -8 and event 6260, any other exception to -2
                    // and 6261. The same code goes to the repair manager, so its reload choice
                    // matches the counts snapshot in reportCodecException.
                    if (e instanceof MediaCodecConfigFailedException) {
                        CodecRepairManager srv = (CodecRepairManager) WLCGProtocolService.getService(CodecRepairManager.class);
                        if (srv != null) {
                            entity = srv.pickReloadRenderView(-8, dynamicParams.codecTypeEnum);
                        }
                        errorCode = -8;
                        reportCodecException(6260, log, e);
                    } else {
                        CodecRepairManager srv = (CodecRepairManager) WLCGProtocolService.getService(CodecRepairManager.class);
                        if (srv != null) {
                            entity = srv.pickReloadRenderView(-2, dynamicParams.codecTypeEnum);
                        }
                        errorCode = -2;
                        reportCodecException(6261, log, e);
                    }
                    if (callback != null) {
                        // A reload entity from the repair manager wins; without one, the callback
                        // is asked to switch to the lower codec type from ErrorCodes, with the
                        // stack trace in the message.
                        if (entity != null) {
                            callback.reloadRenderView(entity);
                        } else {
                            CodecTypeEnum type = ErrorCodes.toLowerCodecType(dynamicParams.codecTypeEnum);
                            Boolean enableCheck = errorCheckHandler.checkFrameSize();
                            String msgStr = WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_decode_start_failed, dynamicParams.codecTypeEnum, WLCGCommonUtils.getStackFromException(e));
                            callback.onDecoderChange(new VideoDecoderChangeEntity(dynamicParams.codecTypeEnum, type, errorCode, msgStr, enableCheck));
                        }
                    }
                }
            }
        } else {
            WLLog.e(logTag, "startCodec ---codec is null");
            codecState = 4099;
            reportApiError("startCodec", "startCodec", "codec is null", null, null);
        }
    }

    /**
     * Subclass hook that starts the created codec on the surface; the type of any exception it
     * throws picks the fallback above.
     */
    public abstract void startDecoder(Surface surface, WLCGTimeLogger log);

    @Override
    public final void start2() {
        WLLog.d(logTag, "stopCodec--->" + codecWrapper);
        hasInputFrame = false;
        mainHandler.removeCallbacksAndMessages(null);
        // 正在停止、已停止、正在释放或已释放时不能停止
        if (codecState == 4112 || codecState == 4113 || codecState == 4128 || codecState == 4129) {
            WLLog.d(logTag, "can not stopCodec:" + codecState);
            reportApiError("stopCodec", "stopCodec", "can not execute stopCodec", buildStateJson(), null);
            return;
        }
        isCodecRunning = false;
        codecState = 4112;
        WLCGTimeLogger log = new WLCGTimeLogger(asyncPrefix.concat("--stopCodec"));
        if (codecWrapper.codec != null) {
            try {
                stopDecoder(log);
                codecState = 4113;
                reportConsumeTime(log);
            } catch (Exception e) {
                WLLog.e(logTag, "stopCodec error: ", e);
                codecState = 4114;
                reportCodecException(6262, log, e);
            }
        } else {
            WLLog.e(logTag, "stopCodec ---codec is null");
            codecState = 4114;
            reportApiError("stopCodec", "stopCodec", "codec is null", null, null);
        }
        clearQueues();
    }

    /**
     * Subclass hook that stops the codec; any exception it throws is reported with code 6262.
     */
    public abstract void stopDecoder(WLCGTimeLogger log);

    @Override
    public void init(CodecTypeEnum type, VideoPlayParams params, MediaCallback cb) {
        resetState();
        errorHandler.started.set(true);
        CodecErrorHandler handler = errorHandler;
        handler.errorConfig = AppConfig.defaultErrorConfig;
        WLLog.d(CodecErrorHandler.TAG, "setCodecErrorHandle " + WLCGGsonUtils.toJSONString(handler.errorConfig));
        errorHandler.decoderState = errorCheckHandler;
        codecState = 4096;
        callback = cb;
        playParams = params;
        dynamicParams.codecTypeEnum = type;
        String mimeType = type.mimeType;
        String model = Build.MODEL.toLowerCase();
        String brand = Build.BRAND.trim().toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        int configRetryIndex = params.configRetryIndex;
        String formatTag = VideoFormatTags.TAG;
        int width;
        int height;
        ArrayList retrySizes = AppConfig.configRetrySizes;
        // configRetryIndex is used only when it indexes AppConfig.configRetrySizes; a negative or
        // too-large index falls through to the device rules.
        if (configRetryIndex >= 0 && configRetryIndex < retrySizes.size()) {
            // 使用用户配置的重试分辨率
            Point point = (Point) retrySizes.get(params.configRetryIndex);
            WLLog.d(formatTag, "user configRetry " + point);
            width = point.x;
            height = point.y;
        } else if (model.contains("pixel") || model.contains("vivo x9") || model.contains("m2011k2c")
                || model.contains("lenovo z6 lite") || product.contains("aosp_kunlun2") || params.use1080VideoFormat) {
            // The listed models, or use1080VideoFormat, force 1920x1080 whatever the stream size.
            width = 1920;
            height = 1080;
        } else {
            width = params.width;
            height = params.height;
        }
        // 宽高取偶数
        if (width % 2 != 0) {
            width--;
        }
        if (height % 2 != 0) {
            height--;
        }
        WLLog.d(formatTag,
                "initVideoFormat\n--model:" + model + "--brand:" + brand + "--product=" + product + "--use1080VideoFormat:"
                + params.use1080VideoFormat + "--useHuaweiLowlatency:" + params.useHuaweiLowlatency
                + "--videoWidth:" + width + "--videoHeight:" + height);
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        // A plain substring test, so any model or brand containing "mi", such as "xiaomi", gets
        // the low-delay key.
        if (model.contains("mi") || brand.contains("mi")) {
            format.setInteger("video-lowdelay-mode", 1);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // low-latency is added only below API 30 and max-input-size only from API 31, so API 30
        // gets neither.
        if (sdkInt < 30) {
            format.setInteger("low-latency", 1);
        }
        if (sdkInt >= 31) {
            format.setInteger("max-input-size", 2073600);
        }
        // && binds tighter than ||: Huawei devices other than the two excluded models qualify, and
        // useHuaweiLowlatency enables the keys on any device.
        if (WLCGConfigUtils.isHUAWEI() && !model.contains("duk-al20") && !model.contains("hwi-al00")
                || params.useHuaweiLowlatency) {
            WLLog.w(formatTag, "[" + model + "]设置华为提供的低延时方法");
            format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
            format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
            reportEvent(6175, WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_decode_support_latency_huawei));
        }
        mediaFormat = format;
        // With doFrame rendering on, task mode 1 is posted to the main thread.
        if (updateDoFrameMode()) {
            mainHandler.post(new FrameCallbackTask(1, this));
        }
        if (callback != null) {
            // Sends the init command through sendAndroidCmd with the argument "1".
            String cmd = NDKMediaCodecCMDEnum.init.cmd;
            callback.sendAndroidCmd(cmd, "1", "", "");
        }
    }

    @Override
    public final void feedData(byte[] data) {
        if (!hasInputFrame) {
            hasInputFrame = true;
            lastInputTime = System.currentTimeMillis();
        }
        inputQueue.offer(data);
    }

    public final void reportEvent(int eventId, String body) {
        if (callback != null) {
            callback.postMessage(eventId, body);
        }
    }

    public final void clearQueues() {
        if (inputQueue != null) {
            inputQueue.clear();
        }
        if (outputQueue != null) {
            outputQueue.clear();
        }
    }

    public final void resetState() {
        // Clears per-session counters, flags and queues and drops handler messages, so
        // startFirstFrameTimeout can schedule again. codecState and the codec itself are left as
        // they are.
        playData.clear();
        dynamicParams.clear();
        startTime = 0L;
        firstFrameTime = 0L;
        isEndOfStream = false;
        hasInputFrame = false;
        lastInputTime = 0L;
        isFirstFrameTimeoutStarted = false;
        mainHandler.removeCallbacksAndMessages(null);
        errorHandler.reset();
        clearQueues();
    }

    @Override
    public final VideoPlayDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    @Override
    public final VideoPlayData getPlayData() {
        return playData;
    }

    /**
     * 检查解码器是否支持该视频尺寸
     */
    @Override
    public final void setSize(final Point size) {
        if (!AppConfig.checkResConfig.getCheckResSupport().contains(dynamicParams.codecTypeEnum.value)) {
            WLLog.d(logTag, "not open checkSupportResolution");
            return;
        }
        if (codecWrapper != null) {
            try {
                boolean support = codecWrapper.checkResolutionSupported(size);
                if (callback != null) {
                    CGExtraInfo msg = new CGExtraInfo(dynamicParams.codecTypeEnum + "解码器是否支持[" + size + "]" + support);
                    callback.sendMessage2(10000, msg);
                }
                WLLog.d(logTag, dynamicParams.codecTypeEnum + " checkSupport frameSize[" + size + "] :" + support);
                if (!support) {
                    if (callback != null) {
                        CodecTypeEnum codecTypeEnum = dynamicParams.codecTypeEnum;
                        CodecTypeEnum lower = ErrorCodes.toLowerCodecType(codecTypeEnum);
                        if (lower != null) {
                            String strInfo = WLCGResUtils.INSTANCE.getString(GameStrings.obrevo_game_decode_not_support_this_resolution, codecTypeEnum, size.x + "x" + size.y);
                            callback.onDecoderChange(new VideoDecoderChangeEntity(codecTypeEnum, lower, -9, strInfo, support));
                        }
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报解码器 api 异常
     */
    public final void reportCodecException(int code, WLCGTimeLogger log, Exception ex) {
        // Merges the timing log with the class, a description of the error code taken from the
        // exception, the stack and the mime type, then sends it under the given event code. A
        // JSONException only drops the remaining fields; the event is still sent.
        JSONObject rtn = log.dumpLogToJSONObject();
        int ret = ErrorCodes.errorCodeOf(ex);
        try {
            rtn.put("class", getClass().getName());
            rtn.put(log.getMethodName(), ErrorCodes.describeCodecError(ret));
            rtn.put("exception", WLCGCommonUtils.getStackFromException(ex));
            rtn.put("mimeType", dynamicParams.codecTypeEnum.mimeType);
            CodecRepairManager srv = (CodecRepairManager) WLCGProtocolService.getService(CodecRepairManager.class);
            if (srv != null) {
                // Only the two start-failure codes get the repair manager's counts, keyed by the
                // same -8 and -2 used in setSurface.
                if (code == 6260) {
                    rtn.put("msg", WLCGGsonUtils.toJSONString(srv.snapshotCounts(-8)));
                } else if (code == 6261) {
                    rtn.put("msg", WLCGGsonUtils.toJSONString(srv.snapshotCounts(-2)));
                }
            }
        } catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        WLLog.d(logTag, "reportCodecException:" + rtn);
        reportEvent(code, rtn.toString());
    }

    /**
     * Snapshot of codecState and its description, attached to reports of out-of-order calls.
     */
    public final JSONObject buildStateJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("mediaCodecState", codecState);
            object.put("desc", ErrorCodes.describeState(codecState));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return object;
    }

    public final void startFirstFrameTimeout() {
        // Schedules message 1536 once until resetState; for example, a firstFrameTimeoutSec of 5
        // gives a 5000 ms delay. Any 1536 message already queued is removed first.
        if (!isFirstFrameTimeoutStarted) {
            isFirstFrameTimeoutStarted = true;
            WLLog.d(logTag, "start DecodeFirstFramTimeoutCheck");
            mainHandler.removeMessages(1536);
            mainHandler.sendEmptyMessageDelayed(1536, AppConfig.firstFrameTimeoutSec * 1000);
        }
    }

    public final void reportConsumeTime(WLCGTimeLogger log) {
        // Sends the timing log of a successful start, stop or release as event 6177.
        JSONObject rtn = log.dumpLogToJSONObject();
        try {
            rtn.put("class", getClass().getName());
            rtn.put("mimeType", dynamicParams.codecTypeEnum.mimeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WLLog.d(logTag, "reportCodecConsumeTime:" + rtn);
        reportEvent(6177, rtn.toString());
    }

    @Override
    public final boolean isReady() {
        // Stays true after a failed start until start2 or stop clears it.
        return isCodecRunning;
    }

    @Override
    public final DecodeMarker getReporter() {
        return errorHandler;
    }

    /**
     * Sends the type, class, method name and message, plus any extra JSON and stack trace, as
     * event 6998; used for refused calls and a null codec.
     */
    public final void reportApiError(String type, String api, String msg, JSONObject jsonObject, Exception ex) {
        JSONObject rtn = new JSONObject();
        try {
            rtn.put("type", type);
            rtn.put("class", getClass().getName());
            rtn.put("methodName", api);
            rtn.put("msg", msg);
            if (jsonObject != null) {
                rtn.put("extraJson", jsonObject);
            }
            if (ex != null) {
                rtn.put("exception", WLCGCommonUtils.getStackFromException(ex));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(6998, rtn.toString());
    }
}
