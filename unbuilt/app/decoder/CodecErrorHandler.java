/*
 * Tracks MediaCodec input and output errors for a video decoder and decides when to request a key
 * frame, recreate the decoder or downgrade to a lower codec type. handleError is the entry point:
 * it counts each error and reports the first input error and the first output error once. It
 * passes some classified errors on to checkResetCodec and paces key-frame requests.
 * checkResetCodec counts reset requests inside a time window. When both the count and the window
 * length pass the configured limits, it reports the statistics and either hands a decoder change
 * to the sink or triggers the configured recovery. A main-looper DecoderHandler clears
 * resetCodecCount after 30 seconds without reset requests, and reset() clears the rest of the
 * window state.
 */
package app.decoder;

import android.media.MediaCodec;
import android.os.Looper;
import android.text.TextUtils;

import app.codec.ErrorCodes;
import app.config.AppConfig;
import app.listener.MediaSink;
import app.media.MediaCallback;

import com.obrevo.media.entity.BufferErrorCount;
import com.obrevo.media.entity.CodecErrorHandle;
import com.obrevo.media.entity.VideoDecoderChangeEntity;
import com.obrevo.solid.entity.CodecConfigEntity;
import com.obrevo.solid.entity.ReloadRenderViewEntity;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MediaCodec 异常统一处理
 */
public final class CodecErrorHandler implements DecodeMarker {

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("HandleMediaCodecError");

    /**
     * True means an output-side error may still be reported; handleError flips it to false after
     * the first out or doframe report, and reset() sets it back to true.
     */
    public final AtomicBoolean outputErrorReported = new AtomicBoolean(true);
    /**
     * 上次处理I帧的时间
     */
    public long lastIFrameRequestTime = 0L;
    /**
     * True means an input-side error may still be reported; handleError flips it to false after
     * the first report of any other type, and reset() sets it back to true.
     */
    public final AtomicBoolean inputErrorReported = new AtomicBoolean(true);
    /**
     * MediaCodec 异常重置解码器，处置周期开始时间
     */
    public long windowStartTime = 0L;
    /**
     * 第一次发生解码器错误时的时间戳
     */
    public long firstErrorTime = 0L;
    /**
     * 请求I帧前累计的异常次数
     */
    public int iFrameErrorCount = 0;
    /**
     * 重置解码器次数，超过阈值则降级
     */
    public int resetCodecCount = 0;
    /**
     * 下降解码规格失败过标识，reset 时清除
     */
    public boolean cannotDownDecode = false;
    /**
     * Per-direction error counts, raised by handleError through addCount(type); its in and out
     * totals drive isErrorThresholdReached and are serialized into the reports.
     */
    public final BufferErrorCount bufferErrorCount = new BufferErrorCount();
    /**
     * MediaCodec异常处理配置
     */
    public CodecErrorHandle errorConfig;
    /**
     * 为 false 时不处理重置解码器逻辑
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * 解码器状态接口，获取当前解码态
     */
    public DecoderCallback decoderState = null;
    /**
     * 30 秒内没有新的重置请求，则清零重置解码器次数
     */
    public final DecoderHandler timeoutHandler;
    /**
     * Runnable posted on timeoutHandler after each error that has a callback; reposting cancels
     * the pending one, so it runs only after accumulateInterval seconds pass without another such
     * error.
     */
    public final FrameCallbackTask timeoutTask;

    public CodecErrorHandler() {
        // The reference is copied here, so a later reassignment of AppConfig.codecErrorHandle does
        // not reach this handler.
        errorConfig = AppConfig.codecErrorHandle;
        // Kind 1 makes DecoderHandler treat this object as a CodecErrorHandler and handle message
        // 1904 by clearing resetCodecCount.
        this.timeoutHandler = new DecoderHandler(this, Looper.getMainLooper(), 1);
        this.timeoutTask = new FrameCallbackTask(4, this);
    }

    /**
     * 清除计时周期内的异常统计
     */
    public void reset() {
        // resetCodecCount is left as is; it is cleared only by the delayed message 1904 or after a
        // decoder change in checkResetCodec.
        lastIFrameRequestTime = 0L;

        windowStartTime = 0L;

        firstErrorTime = 0L;

        iFrameErrorCount = 0;

        cannotDownDecode = false;

        needResetCodecCount = 0;

        outputErrorReported.set(true);
        inputErrorReported.set(true);

        bufferErrorCount.reset();

        // With started false, checkResetCodec returns at once until started is set back to true.
        started.set(false);

        // Removes only a pending timeoutTask; a queued 1904 message on the same handler stays.
        timeoutHandler.removeCallbacks(timeoutTask);
    }


    /**
     * Number of checkResetCodec calls in the current window; it is compared with
     * accumulateCountThreshold and zeroed when a window fires.
     */
    public int needResetCodecCount = 0;

    public boolean isErrorThresholdReached() {
        boolean wasHappenError;
        WLLog.d(logTag, "wasHappenError:" + WLCGGsonUtils.toJSONString(bufferErrorCount));
        // Example: in 3 and out 3 with accumulateCountThreshold 5 gives 6 > 5, so true; a total of
        // exactly 5 gives false.
        int accumCount = bufferErrorCount.in + bufferErrorCount.out;
        wasHappenError = accumCount > errorConfig.accumulateCountThreshold;
        return wasHappenError;
    }

    /***
     * 上报解码器 buffer 异常统计
     */
    public void reportBufferError(MediaCallback callback, Boolean oldResolution) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "codecBufferError");
            json.put("bufferError", WLCGGsonUtils.toJSONString(bufferErrorCount));
            json.put("needResetCodecCount", needResetCodecCount);
            json.put("resetCodecCount", resetCodecCount);
            json.put("supprotResolution", oldResolution);
            // Milliseconds since the first error recorded by handleError; if firstErrorTime is
            // still 0, this is the whole current epoch time.
            long consume = (System.currentTimeMillis() - firstErrorTime);
            json.put("consume", consume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // callback must be a MediaSink, or the cast below throws ClassCastException.
        String jsonString = json.toString();
        ((MediaSink) callback).postMessage(6998, jsonString);
    }

    /***
     * 计时周期内累计需要重置解码器的异常，超过阈值时降级解码器或重建解码器
     */
    public synchronized void checkResetCodec(VideoDecoder videoDecoder, MediaCallback callback) {

        if (!started.get()) { // 未开始，直接返回
            return;
        }

        if (null == callback) {
            return;
        }

        // Counted before the window check, so every call that gets past the started and callback
        // checks adds one, including the call that fires the window.
        ++needResetCodecCount;

        Boolean supportResolution = null;
        boolean resetCodecOOT = false;

        // The first call after a fired window or after reset() opens a new window, so that call
        // sees an accumTimeRange of 0.
        if (windowStartTime == 0L) {
            windowStartTime = System.currentTimeMillis();
        }

        // 异常重置解码器，周期处理时间范围
        long accumTimeRange = (System.currentTimeMillis() - windowStartTime);
        long range = errorConfig.accumulateInterval * 1000;

        if (decoderState != null) {
            supportResolution = decoderState.checkFrameSize();
        }
        // When decoderState reports the frame size as unsupported, the window is halved and then
        // floored at 2 seconds. Example: accumulateInterval 10 gives 10000 ms, halved to 5000;
        // accumulateInterval 3 gives 1500 after halving, which is raised to 2000.
        if (null != supportResolution && !supportResolution) {
            range = range >> 1;
        }
        if (range < 2000) {
            range = 2000;
        }

        // Fires only when a missing lower codec type has not already been recorded, more than
        // accumulateCountThreshold calls have gathered, and the window has lasted at least range
        // ms; otherwise only the 1904 timer is rearmed.
        if (!cannotDownDecode && needResetCodecCount > errorConfig.accumulateCountThreshold && accumTimeRange >= range) {

            // resetCodecCount grows only when the frame size is confirmed as supported; a null
            // result from a missing decoderState neither counts nor downgrades, so it leads to the
            // recreate branch.
            if (null != supportResolution && supportResolution) {
                resetCodecCount++;
            }
            // Example: with errorDown264Threshold 2, the third counted window sets resetCodecOOT.
            if (resetCodecCount > errorConfig.errorDown264Threshold) {
                resetCodecOOT = true;
            }

            WLLog.d(logTag, "resetCodecOOT:" + resetCodecOOT + " supprotResolution:" + supportResolution);

            // 统一上报解码器异常
            reportBufferError(callback, supportResolution);

            // Clearing these starts a fresh window on the next call, whichever branch follows.
            needResetCodecCount = 0;
            windowStartTime = 0L;

            // When the frame size is unsupported and resetCodecOOT also holds, the reason code
            // below takes the unsupported-size value.
            if ((null != supportResolution && (!supportResolution)) || resetCodecOOT) { // 退级，重载解码器
                JSONObject json = new JSONObject();
                try {
                    json.put("bufferError", WLCGGsonUtils.toJSONString(bufferErrorCount));
                    json.put("resetCodecCount", resetCodecCount);
                    json.put("supprotResolution", supportResolution);
                    long consume = (System.currentTimeMillis() - firstErrorTime);
                    json.put("consume", consume);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CodecTypeEnum oldCodecType = videoDecoder.getDynamicParams().codecTypeEnum;
                CodecTypeEnum newCodecType = ErrorCodes.getLowerCodecType(oldCodecType);

                // With no lower type, cannotDownDecode blocks every later window until reset();
                // the change entity below is still sent, with a null new type.
                if (null == newCodecType) {
                    cannotDownDecode = true;
                    WLLog.e(logTag, oldCodecType + " cannot down decode");
                } else {
                    WLLog.d(logTag, "down to " + newCodecType);
                }

                int reason = 0;

                if (null != supportResolution && !supportResolution) {
                    reason = -11;
                } else if (resetCodecOOT) {
                    reason = -3;
                }
                VideoDecoderChangeEntity changeEntity = new VideoDecoderChangeEntity(oldCodecType, newCodecType, reason, json.toString(), supportResolution);
                ((MediaSink) callback).onDecoderChange(changeEntity);
                resetCodecCount = 0;
            } else { // 重启解码器
                WLLog.d(logTag, "reCreateMediaCodec");

                // Records the recreate attempt in bufferErrorCount, then acts on the repair mode:
                // 0 does nothing more, 1 sends the bufferErrorOutOfLimit event, and any other
                // value asks the sink to reload the render view with the configured wait time.
                bufferErrorCount.addRecreateCodecCount();

                CodecConfigEntity.BufferError bufferError = AppConfig.decoderConfig.getRepairCodec().getBufferError();
                switch (bufferError.getMode()) {
                    case 0:
                        break;
                    case 1:
                        ((MediaSink) callback).gameStateManager.onEvent("bufferErrorOutOfLimit", null);
                        break;
                    default:
                        ReloadRenderViewEntity reloadRenderViewEntity = new ReloadRenderViewEntity(-200, bufferError.getWaitTime());
                        ((MediaSink) callback).reloadRenderView(reloadRenderViewEntity);
                        break;
                }
            }
        }

        // Removing the message before resending it restarts the 30-second delay, so
        // resetCodecCount is cleared only after 30 seconds with no call that got past the started
        // and callback checks.
        timeoutHandler.removeMessages(1904);
        timeoutHandler.sendEmptyMessageDelayed(1904, 30000L);
    }

    /**
     * MediaCodec 异常
     * in|<code>error</code>  in上报
     * out|doframe|<code>error</code>  out上报
     * <p>
     * MediaCodec Exception
     * in|<code>error</code>   in report
     * out|doframe|<code>error</code> out report
     */
    public void handleError(String type, VideoDecoder videoDecoder, Exception e, MediaCallback
            callback) {
        // Set by the first error after construction or reset(); it feeds the consume field of both
        // reports.
        if (firstErrorTime == 0L) {
            firstErrorTime = System.currentTimeMillis();
        }

        String jsonString;
        int codecErrorCode;
        String codeName = "";
        // videoDecoder and its codec type must be non-null here, since they are read before any
        // classification.
        String mimeTypeString = videoDecoder.getDynamicParams().codecTypeEnum.mimeType;
        bufferErrorCount.mimeType = mimeTypeString;
        bufferErrorCount.addCount(type);
        // out and doframe errors share the output flag and code 6172; every other type is treated
        // as input and uses code 6171.
        boolean isRenderReport = TextUtils.equals(type, "out") || TextUtils.equals(type, "doframe");

        codecErrorCode = ErrorCodes.classifyError(e);

        // Transient, which can be temporary and may be tried again.
        // or Recoverable
        switch (codecErrorCode) {
            // For code 4 the error is dropped entirely, with no report and no key-frame pacing,
            // when the decoder is not ready.
            case 4:
                if (!videoDecoder.isReady()) {
                    // 停止解码器导致的，可能还有在运行的解码器异常，不做处理
                    WLLog.e(logTag, "停止解码器导致的可能还有在运行的解码器异常，不做处理");
                    return;
                }
                checkResetCodec(videoDecoder, callback);
                break;
            case 8:
                checkResetCodec(videoDecoder, callback);
                break;
            case 16: {
                // The cast relies on classifyError returning 16 or 32 only for a
                // MediaCodec.CodecException.
                MediaCodec.CodecException ex = (MediaCodec.CodecException) e;
                String diagnosticInfo = ex.getDiagnosticInfo();
                codeName = "MediaCodec isRecoverable:" + diagnosticInfo;
                checkResetCodec(videoDecoder, callback);
                break;
            }
            // Code 32 is reported with its diagnostic info but does not count toward a decoder
            // reset.
            case 32: {
                MediaCodec.CodecException ex = (MediaCodec.CodecException) e;
                String diagnosticInfo = ex.getDiagnosticInfo();
                codeName = "MediaCodec isTransient:" + diagnosticInfo;
                break;
            }
            // Any other code is only reported and paced, never counted toward a reset.
            default:
                break;
        }
        // Report
        MediaCallback callback1 = callback;
        if (callback1 != null) {
            if (isRenderReport) {
                if (outputErrorReported.get()) {
                    outputErrorReported.set(false);
                    // out/doframe 异常，只上报一次
                    jsonString = buildErrorJson(type, e, codecErrorCode, codeName);
                    ((MediaSink) callback1).postMessage(6172, jsonString);
                }
            } else {
                if (inputErrorReported.get()) {// 上报一次
                    inputErrorReported.set(false);
                    jsonString = buildErrorJson(type, e, codecErrorCode, codeName);
                    ((MediaSink) callback1).postMessage(6171, jsonString);
                }
            }

            // Done only when a callback exists, so errors without one never reschedule
            // timeoutTask.
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler.postDelayed(timeoutTask, errorConfig.accumulateInterval * 1000);
        }

        // 按配置的间隔累计异常，累计满5次时请求关键帧
        if (System.currentTimeMillis() - lastIFrameRequestTime > errorConfig.errorRequestIFrameInterval * 1000) {
            lastIFrameRequestTime = System.currentTimeMillis();
            iFrameErrorCount++;

            if (iFrameErrorCount >= 5) {
                if (callback1 != null) {
                    MediaSink sink = (MediaSink) callback1;
                    if (sink.streamStarted) {
                        sink.gameStateManager.sendIFrameRequest(1);
                    }
                }
                iFrameErrorCount = 0;
            }
        }
    }

    /**
     * Builds the report JSON from errorType, a description looked up from the code and the
     * exception stack, adding diagnosticInfo only when it is non-empty; a JSONException leaves
     * only the fields added before it.
     */
    public static String buildErrorJson(String type, Exception e, int codecErrorCode, String diagnosticInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            String codeName = ErrorCodes.getErrorDescription(codecErrorCode);
            jsonObject.put("errorType", type);
            jsonObject.put("desc", codeName);
            jsonObject.put("exception", WLCGCommonUtils.getStackFromException(e));
            if (!TextUtils.isEmpty(diagnosticInfo)) {
                jsonObject.put("diagnosticInfo", diagnosticInfo);
            }
        } catch (JSONException jsonException) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        return jsonString;
    }

}
