/*
 * Configures a MediaCodec for video decoding: on Android R and later it first sets low-latency
 * mode if the decoder supports it, then calls configure with a flag that depends on the device
 * model. When configure throws, it raises the retry index kept in the play parameters and reports
 * the failure. It then waits 300 ms, rewrites the format's width and height from the shared retry
 * size list and calls itself again, so the play parameters carry the retry state between attempts.
 * Once the index reaches the last entry of that list, a MediaCodecConfigFailedException ends the
 * retries. A container state of 4 skips configuration, sends a report and throws
 * CannotExecuteCodecMethodException.
 */
package app.decoder;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import com.obrevo.media.CannotExecuteCodecMethodException;
import com.obrevo.media.MediaCodecConfigFailedException;
import com.obrevo.media.entity.VideoPlayParams;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONObject;

public final class CodecConfigurator {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("CodecConfigCreateImpl");

    static public final String deviceModel = Build.MODEL.toLowerCase();

    /**
     * Blocks the caller for 300 ms after each failed attempt. Each failure raises the index by at
     * least one, so the recursion stops once the index reaches size - 1.
     */
    public void config(MediaCodec mediaCodec, MediaFormat mediaFormat, Surface surface, VideoPlayParams playParams, String mimeType, VideoFormatTags formatTags, DecoderCallback decoderCallback, ReportForwarder reportForwarder) {
        int gameContainerState = decoderCallback.decoder.dynamicParams.gameContainerState;
        String msg = "mediaCodec.configure gameContainerState:" + gameContainerState;
        WLLog.d(logTag, msg);

        if (gameContainerState != 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The key is set only when the capability check for this MIME type reports
                // support. On older SDKs the format is left unchanged.
                if (CodecHelpers.ErrorCodes.checkFeature(mediaCodec.getCodecInfo(), mimeType, "low-latency").getSupport()) {
                    WLLog.d(logTag, "[" + deviceModel + "]解码器支持低延时，设置低延时");
                    mediaFormat.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
                } else {
                    WLLog.w(logTag, "[" + deviceModel + "]解码器不支持低延时");
                }
            }

            try {
                String msg1 = mediaFormat.hashCode() + " " + playParams.configRetryIndex + " mediaCodec.configure " + mediaFormat;
                WLLog.debug_d(logTag, msg1);
                int flags = 0;
                // deviceModel is the lowercased Build.MODEL, so these substrings match whatever
                // the case of the model name. Matching devices pass flag value 2 instead of 0.
                if (deviceModel.contains("cm201") || deviceModel.contains("hg680")) {
                    flags = 2;
                }
                mediaCodec.configure(mediaFormat, surface, null, flags);
                WLLog.d(logTag, "mediaCodec.configure success");
            } catch (Exception e) {
                WLLog.e(logTag, "mediaCodec.configure fail", e);
                // Example: with three retry sizes, a failure at index 2 or above throws instead of
                // retrying. A failure at index 1 moves to index 2 and tries once more.
                if (playParams.configRetryIndex >= AppHolder.AppConfig.retrySizes.size() - 1) {
                    throw new MediaCodecConfigFailedException("initMediacodec fail", e);
                }

                playParams.configRetryIndex = playParams.configRetryIndex + 1;
                // skip the first retry size when it equals the size that just failed
                if (playParams.configRetryIndex == 0) {
                    if (playParams.width == AppHolder.AppConfig.retrySizes.get(0).x && playParams.height == AppHolder.AppConfig.retrySizes.get(0).y) {
                        playParams.configRetryIndex = 1;
                    }
                }

                JSONObject info = new JSONObject();
                try {
                    info.put("type", "configCodecRetry");
                    info.put("class", CodecConfigurator.class.getName());
                    info.put("methodName", "config");
                    info.put("exception", WLCGCommonUtils.getStackFromException(e));
                    // An out-of-range index reports the raw index instead of a size, which keeps
                    // get from throwing inside the report.
                    if (playParams.configRetryIndex >= 0 && playParams.configRetryIndex < AppHolder.AppConfig.retrySizes.size()) {
                        Point point = AppHolder.AppConfig.retrySizes.get(playParams.configRetryIndex);
                        info.put("msg", point.x + "x" + point.y);
                    } else {
                        info.put("msg", "retry:" + playParams.configRetryIndex);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                reportForwarder.report(6998, info.toString());
                SystemClock.sleep(300);
                String msg2 = "updateWidthHeight " + playParams.configRetryIndex;
                WLLog.d(VideoFormatTags.logTag, msg2);
                if (mediaFormat != null) {
                    // Only an in-range index changes the format; otherwise the retry reuses the
                    // current dimensions. The format object is changed in place, so the caller's
                    // MediaFormat keeps the retry size.
                    if (playParams.configRetryIndex >= 0 && playParams.configRetryIndex < AppHolder.AppConfig.retrySizes.size()) {
                        Point point = AppHolder.AppConfig.retrySizes.get(playParams.configRetryIndex);
                        mediaFormat.setInteger("width", point.x);
                        mediaFormat.setInteger("height", point.y);
                    }
                }
                // An exception from the nested attempt, including the final
                // MediaCodecConfigFailedException, propagates out of this catch block to the
                // original caller.
                config(mediaCodec, mediaFormat, surface, playParams, mimeType, formatTags, decoderCallback, reportForwarder);
            }
        } else {
            WLLog.d(logTag, "donnot execute MediaCodec.configure() " + gameContainerState);
            JSONObject info = new JSONObject();
            try {
                info.put("type", "configCodec");
                info.put("class", CodecConfigurator.class.getName());
                info.put("methodName", "donnot execute MediaCodec.configure()");
                info.put("msg", "gameContainerState is " + gameContainerState);
            } catch (Exception e) {
                e.printStackTrace();
            }
            reportForwarder.report(6998, info.toString());
            // Thrown after the report, so the codec is never configured and the caller must handle
            // this exception.
            throw new CannotExecuteCodecMethodException(gameContainerState);
        }
    }
}
