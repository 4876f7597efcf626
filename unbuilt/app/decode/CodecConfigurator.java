/*
 * Configures a MediaCodec decoder with a format and output Surface, retrying with fallback sizes
 * when configuration throws. configure first refuses to run when the decoder's gameContainerState
 * is 4: it reports event 6998 and throws CannotExecuteCodecMethodException. On API 30 and above it
 * asks for low latency if the codec supports it. On failure it advances
 * playParams.configRetryIndex, writes the size at that index from CodecErrorConfig.retrySizes into
 * the format, waits 300 ms and calls itself again. The index lives on playParams, so it persists
 * between calls and is not reset here.
 */
package app.decode;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import app.callbacks.CodecReportSink;
import app.codec.CodecUtils;
import app.retry.CodecErrorConfig;

import com.obrevo.media.CannotExecuteCodecMethodException;
import com.obrevo.media.MediaCodecConfigFailedException;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;

import org.json.JSONObject;

public final class CodecConfigurator {
    public static final String tag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("CodecConfigCreateImpl");
    /**
     * Lowercased once when the class loads, so substring checks here and in InBufferThread match
     * models regardless of case.
     */
    public static final String model = Build.MODEL.toLowerCase();

    public final void configure(
            MediaCodec mediaCodec,
            MediaFormat format,
            Surface surface,
            VideoPlayParams playParams,
            String mime,
            VideoFormatLog deviceHelper,
            DecoderInputCallback callback,
            CodecReportSink codecReport
    ) {
        int gameContainerState = 0;
        gameContainerState = callback.decoder.dynamicParams.gameContainerState;
        WLLog.d(tag, "mediaCodec.configure gameContainerState:" + gameContainerState);
        // State 4 aborts before any codec call, and the dedicated exception lets the caller tell
        // this apart from a configuration failure.
        if (gameContainerState == 4) {
            // 放弃configure操作
            WLLog.d(tag, "donnot execute MediaCodec.configure() " + gameContainerState);
            JSONObject msg = new JSONObject();
            try {
                msg.put("type", "configCodec");
                msg.put("class", CodecConfigurator.class.getName());
                msg.put("methodName", "donnot execute MediaCodec.configure()");
                msg.put("msg", "gameContainerState is " + gameContainerState);
            } catch (Exception e) {
                e.printStackTrace();
            }
            codecReport.report(6998, msg.toString());
            // 这里抛出特定异常，让调用到这里时做特殊处理
            throw new CannotExecuteCodecMethodException(gameContainerState);
        }

        // KEY_LOW_LATENCY needs API 30, and it is set only when the feature query reports support;
        // otherwise the format is left unchanged.
        if (Build.VERSION.SDK_INT >= 30) { // 时用低延时
            if (CodecUtils.queryCodecFeature(mediaCodec.getCodecInfo(), mime, MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency).getSupport()) {
                WLLog.d(tag, "[" + model + "]" + "解码器支持低延时，设置低延时");
                format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
            } else {
                WLLog.w(tag, "[" + model + "]" + "解码器不支持低延时");
            }
        }

        try {
            boolean vip = false;
            // Devices whose model contains "cm201" or "hg680" pass flags value 2 to configure
            // instead of 0.
            if (model.contains("cm201") || model.contains("hg680")) {
                vip = true;
            }
            WLLog.debug_d(tag, format.hashCode() + " " + playParams.configRetryIndex + " " + "mediaCodec.configure " + format);
            // 部分盒子需加该策略
            mediaCodec.configure(format, surface, null, vip ? 2 : 0);
            WLLog.d(tag, "mediaCodec.configure success");
        } catch (Exception e) {
            WLLog.e(tag, "mediaCodec.configure fail", e);
            int retryIndex = playParams.configRetryIndex;
            ArrayList<Point> retrySizes = CodecErrorConfig.retrySizes;
            // Example with three retry sizes: a failure at index 0 retries with index 1, a failure
            // at index 1 retries with index 2, and a failure at index 2 throws. An empty list
            // throws on the first failure, because size minus one is -1.
            if (retryIndex >= retrySizes.size() - 1) {
                throw new MediaCodecConfigFailedException("initMediacodec fail", e);
            }
            playParams.configRetryIndex += 1;
            JSONObject msg = new JSONObject();
            try {
                msg.put("type", "configCodecRetry");
                msg.put("class", CodecConfigurator.class.getName());
                msg.put("methodName", "config");
                msg.put("exception", WLCGCommonUtils.getStackFromException(e));
                // The report carries the size about to be tried as "WxH", or the raw index when it
                // falls outside the list.
                if (playParams.configRetryIndex >= 0 && playParams.configRetryIndex < retrySizes.size()) {
                    Point point = retrySizes.get(playParams.configRetryIndex);
                    msg.put("msg", point.x + "x" + point.y);
                } else {
                    msg.put("msg", "retry:" + playParams.configRetryIndex);
                }
            } catch (Exception mException) {
                mException.printStackTrace();
            }
            codecReport.report(6998, msg.toString());
            // The calling thread blocks here, so every failed attempt adds 300 ms before the next
            // configure.
            SystemClock.sleep(300);
            // 按当前重试序号更新宽高
            WLLog.d(VideoFormatLog.TAG, "updateWidthHeight " + playParams.configRetryIndex);
            // A negative or out-of-range index skips the size change, and the retry then reuses
            // the format unchanged.
            if (format != null) {
                int sizeIndex = playParams.configRetryIndex;
                if (sizeIndex >= 0) {
                    ArrayList<Point> sizes = CodecErrorConfig.retrySizes;
                    if (sizeIndex < sizes.size()) {
                        Point size = sizes.get(playParams.configRetryIndex);
                        // The format keeps the new size for the recursive call that follows.
                        // Recursion depth is bounded by the list length, because each failure
                        // raises the index by one.
                        format.setInteger("width", size.x);
                        format.setInteger("height", size.y);
                    }
                }
            }
            // 重试configure
            configure(mediaCodec, format, surface, playParams, mime, deviceHelper, callback, codecReport);
        }
    }

}
