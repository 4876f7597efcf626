/*
 * Counts decoder failures and decides how to recover: each error is tallied, classified by its
 * exception flag, reported once per input or output side, and may ask the native side for a key
 * frame. Flags 16, 8 and 4 feed handleResetCodec, which, once enough reset requests build up over
 * a long enough window, asks for a codec rebuild, falls back from H.265, or blocks further H.264
 * resets. A handler message clears resetCodecCount after 30 s without reset requests, and reset()
 * clears the per-session counters.
 */
package app.decode;

import android.media.MediaCodec;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.obrevo.media.entity.BufferErrorCount;
import com.obrevo.media.entity.CodecErrorHandle;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.solid.entity.constant.WLCGSDKConstants;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * codec 错误报错和修复策略
 * <p>
 * 错误日志打印
 * 对高频错误进行收集
 * <p>
 * 连续错误超过了阈值 会重建codec
 */
public final class CodecErrorHandler implements DecodeListener {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("HandleMediaCodecError");
    /**
     * Latches that let only the first output-side (this one) and input-side (the next) error of a
     * session be sent; reset() rearms both.
     */
    public final AtomicBoolean firstErrorReported = new AtomicBoolean(true);
    public final AtomicBoolean inputErrorReported = new AtomicBoolean(true);

    public long lastIFrameRequestTime = 0L;

    /**
     * Start of the current window of reset requests; 0 means no window is open.
     */
    public long resetWindowStart = 0L;

    public long errorStartTime = 0L;

    public int iFrameRequestCount = 0;
    // 已经尝试重启解码器的次数
    public int resetCodecCount = 0;

    /**
     * Reset requests in the current window; cleared once the threshold fires.
     */
    public int needResetCodecCount = 0;
    /*是否完全屏蔽264解码器的重建*/
    public boolean h264ResetBlocked = false;

    public final BufferErrorCount bufferErrors = new BufferErrorCount();

    public CodecErrorHandle errorConfig = CodecRetrySizes.CodecErrorConfig.DEFAULT_CONFIG;


    /**
     * Gate for handleResetCodec, which does nothing while it is false; reset() sets it false.
     */
    public final AtomicBoolean enabled = new AtomicBoolean(false);

    public DecoderCallback codecHolder = null;

    /**
     * Type 1 MessageHandler: its message 1904 zeroes resetCodecCount, and it also runs the posted
     * resetRunnable.
     */
    public final MessageHandler timeoutHandler = new MessageHandler(this, Looper.getMainLooper(), 1);

    public final RenderSupport.ErrorRetryRunnable resetRunnable = new RenderSupport.ErrorRetryRunnable(4, this);


    /**
     * Read by the first-frame timeout check to stay quiet while errors are being handled: true
     * when input plus output errors exceed accumulateCountThreshold, for example 3 + 3 = 6 against
     * a threshold of 5.
     */
    public final boolean hasAccumulatedErrors() {
        String errorsJson = WLCGGsonUtils.toJSONString(bufferErrors);
        WLLog.d(TAG, "wasHappenError:" + errorsJson);
        return bufferErrors.in + bufferErrors.out > errorConfig.accumulateCountThreshold;
    }


    /**
     * Builds the error report JSON from the source tag, the classifier's text for flag i, the
     * stack trace, and diagnosticInfo only when it is non-empty; a JSONException leaves the fields
     * added so far.
     */
    public static String buildErrorJson(String str, Exception exc, int i, String diagnosticInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorType", str);
            String codecErrorText = CodecErrorCodes.ErrorClassifier.getCodecErrorText(i);
            json.put("desc", codecErrorText);
            json.put("exception", WLCGCommonUtils.getStackFromException(exc));
            if (!TextUtils.isEmpty(diagnosticInfo)) {
                json.put("diagnosticInfo", diagnosticInfo);
            }
        } catch (JSONException e) {
            exc.printStackTrace();
        }
        return json.toString();
    }

    /*上报错误事件详情*/
    public final void reportBufferError(CodecQueue.DecodeCallback decodeCallback, boolean supportResolution) {
        // Sends 6998 with the error counts, both reset counters, whether the holder can render,
        // and the milliseconds since the first error.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "codecBufferError");
            json.put("bufferError", WLCGGsonUtils.toJSONString(bufferErrors));
            json.put("needResetCodecCount", needResetCodecCount);
            json.put("resetCodecCount", resetCodecCount);
            json.put("supprotResolution", supportResolution);
            json.put("consume", System.currentTimeMillis() - errorStartTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonText = json.toString();
        ((CodecFrameSource.NativeDecodeCallback) decodeCallback).sendMessage(6998, jsonText);

    }

    /**
     * Clears per-session error state and cancels resetRunnable; resetCodecCount is left alone, so
     * rebuild attempts still count toward the fallback limit until the 1904 message or a fallback
     * clears it.
     */
    public final void reset() {
        this.lastIFrameRequestTime = 0;
        this.resetWindowStart = 0;
        this.errorStartTime = 0;
        this.iFrameRequestCount = 0;
        needResetCodecCount = 0;
        this.firstErrorReported.set(true);
        this.inputErrorReported.set(true);
        h264ResetBlocked = false;
        bufferErrors.reset();
        enabled.set(false);
        timeoutHandler.removeCallbacks(resetRunnable);
    }

    public final synchronized void handleResetCodec(VideoDecoder decoder, CodecQueue.DecodeCallback callback) {
        if (!this.enabled.get()) {
            return;
        }
        if (callback != null) {
            needResetCodecCount++;
            if (resetWindowStart == 0) {
                resetWindowStart = System.currentTimeMillis();
            }

            // Fires only when H.264 resets are not blocked, more than accumulateCountThreshold
            // requests have come, and the window is older than accumulateInterval seconds; with
            // threshold 5 and interval 3, the sixth request triggers only if it comes more than
            // 3000 ms after the first.
            if (!h264ResetBlocked && needResetCodecCount > errorConfig.accumulateCountThreshold
                    && System.currentTimeMillis() - resetWindowStart > errorConfig.accumulateInterval * 1000) {
                boolean supprotResolution = this.codecHolder != null && codecHolder.canRender();
                // Compared before the increment below, so with errorDown264Threshold 2 and a
                // renderable holder, the fourth triggered reset is the first one over the limit.
                boolean resetCodecOOT = resetCodecCount > errorConfig.errorDown264Threshold;
                WLLog.d(TAG, "resetCodecOOT:" + resetCodecOOT + " supprotResolution:" + supprotResolution);
                if (supprotResolution) {
                    resetCodecCount++;
                }
                reportBufferError(callback, supprotResolution);
                //还原阈值计数
                needResetCodecCount = 0;
                resetWindowStart = 0;
                // Rebuild path: counted in bufferErrors, then bufferErrorOutOfLimit is posted and
                // action 8 sent when the native side is ready.
                if (supprotResolution && !resetCodecOOT) {
                    bufferErrors.addRecreateCodecCount();
                    CodecFrameSource.NativeDecodeCallback nativeCallback = (CodecFrameSource.NativeDecodeCallback) callback;
                    nativeCallback.eventSender.postEvent("bufferErrorOutOfLimit", null);
                    if (nativeCallback.ready) {
                        nativeCallback.eventSender.execute(8);
                    }
                } else {
                    //降解码
                    JSONObject json = new JSONObject();
                    try {
                        json.put("bufferError", WLCGGsonUtils.toJSONString(bufferErrors));
                        json.put("resetCodecCount", resetCodecCount);
                        json.put("supprotResolution", supprotResolution);
                        json.put("consume", System.currentTimeMillis() - errorStartTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // H.265 falls back through onDecodeError with -9 when the holder cannot render
                    // and -3 when rebuilds are over the limit; for H.264, further resets are
                    // blocked and 6264 is sent.
                    if (decoder.getDynamicParams().codecTypeEnum == CodecTypeEnum.H265) {
                        WLLog.d(TAG, "down to 264");
                        int errCode = !supprotResolution ? -9 : resetCodecOOT ? -3 : 0;
                        String detail = json.toString();
                        ((CodecFrameSource.NativeDecodeCallback) callback).onDecodeError(errCode, decoder.getDynamicParams().codecTypeEnum, detail);

                    } else {
                        this.h264ResetBlocked = true;
                        WLLog.e(TAG, "264 cannot down decode");
                        String detail = json.toString();
                        ((CodecFrameSource.NativeDecodeCallback) callback).sendMessage(6264, detail);
                    }
                    resetCodecCount = 0;
                }
            }
            // Every accepted request restarts the 30 s timer whose 1904 message zeroes
            // resetCodecCount, so the count clears only after 30 s without requests.
            timeoutHandler.removeMessages(1904);
            timeoutHandler.sendEmptyMessageDelayed(1904, 30000L);
        }
    }

    /**
     * Entry point for each codec failure; str names the side, and "out" and "doframe" count as
     * output while anything else, including "callback", counts as input.
     */
    public final void onCodecError(String str, VideoDecoder videoDecoder, Exception exc, CodecQueue.DecodeCallback decodeCallback) {
        if (errorStartTime == 0) {
            errorStartTime = System.currentTimeMillis();
        }
        bufferErrors.mimeType = videoDecoder.getDynamicParams().codecTypeEnum.mimeType;
        bufferErrors.addCount(str);
        boolean isOutput = TextUtils.equals(str, "out") || TextUtils.equals(str, "doframe");
        String diagnosticInfo = "";

        int checkCodecExceptionFlag = CodecErrorCodes.ErrorClassifier.getCodecExceptionFlag(exc);
        // Flags 16, 8 and 4 request a codec reset; 16 and 32 also attach the codec's diagnostic
        // text on API 21+, 32 alone does not reset, and other flags are only reported.
        switch (checkCodecExceptionFlag) {
            case 16:
                if (Build.VERSION.SDK_INT >= 21) {
                    diagnosticInfo = String.format("MediaCodec isRecoverable:%s", RenderSupport.CodecUtils.diagnosticInfo((MediaCodec.CodecException) exc));
                }
                handleResetCodec(videoDecoder, decodeCallback);
                break;
            case 8:
                handleResetCodec(videoDecoder, decodeCallback);
                break;
            case 32:
                if (Build.VERSION.SDK_INT >= 21) {
                    diagnosticInfo = String.format("MediaCodec isTransient:%s", RenderSupport.CodecUtils.diagnosticInfo((MediaCodec.CodecException) exc));
                }
                break;
            case 4:
                // Flag 4 errors from a decoder that is not playing are dropped before reporting,
                // rescheduling or key-frame counting.
                if (!videoDecoder.isPlaying()) {
                    WLLog.e(TAG, "停止解码器导致的可能还有在运行的解码器异常，不做处理");
                    return;
                }
                handleResetCodec(videoDecoder, decodeCallback);
                break;
        }
        // Only the first error on each side is sent (6172 output, 6171 input) until reset(); every
        // error with a callback pushes resetRunnable back by accumulateInterval seconds.
        if (decodeCallback != null) {
            if (isOutput) {
                if (this.firstErrorReported.get()) {
                    this.firstErrorReported.set(false);
                    String buildErrorJson = buildErrorJson(str, exc, checkCodecExceptionFlag, diagnosticInfo);
                    ((CodecFrameSource.NativeDecodeCallback) decodeCallback).sendMessage(6172, buildErrorJson);
                }
            } else if (this.inputErrorReported.get()) {
                this.inputErrorReported.set(false);
                String buildErrorJson2 = buildErrorJson(str, exc, checkCodecExceptionFlag, diagnosticInfo);
                ((CodecFrameSource.NativeDecodeCallback) decodeCallback).sendMessage(6171, buildErrorJson2);
            }
            timeoutHandler.removeCallbacks(resetRunnable);
            timeoutHandler.postDelayed(resetRunnable, errorConfig.accumulateInterval * 1000);
        }

        // Key-frame counting is throttled to once per errorRequestIFrameInterval seconds; when
        // DECODE_ERROR_COUNT counts build up, action 1 goes to a ready native side and counting
        // restarts. With 1 s and a count of 3, steady errors trigger it about 2 s after the first.
        if (System.currentTimeMillis() - lastIFrameRequestTime > errorConfig.errorRequestIFrameInterval * 1000) {
            lastIFrameRequestTime = System.currentTimeMillis();
            iFrameRequestCount++;
            if (iFrameRequestCount >= WLCGSDKConstants.Count.DECODE_ERROR_COUNT) {
                if (decodeCallback != null) {
                    CodecFrameSource.NativeDecodeCallback nativeCallback = (CodecFrameSource.NativeDecodeCallback) decodeCallback;
                    if (nativeCallback.ready) {
                        nativeCallback.eventSender.execute(1);
                    }
                }
                iFrameRequestCount = 0;
            }
        }
    }

}
