/*
 * Wraps one MediaCodec decoder for the configured mimeType. createCodec and startCodec each retry
 * after a 300 ms sleep for as long as their WLCGTryAgainUtils allows. collectCodecInfo builds a
 * JSON capability report, and setCodecSpecificData copies the parameter sets from a key frame into
 * mediaFormat as csd buffers. Failures are sent as JSON through the ReportListener by reportError.
 * mediaCodec stays null until createCodec succeeds; the methods that use it throw or return an
 * error JSON while it is null.
 */
package app.decode;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obrevo.media.CannotExecuteCodecMethodException;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.codec.CodecUtils;
import app.decode.DecodeCallback;
import game.video.ReportListener;
import common.StringIds;
import config.CodecErrorConfig;
import event.CloudEventSender;
import report.AbstractRecord;
import session.PlayerDecodeCallback;

public final class VideoDecodeCodec {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("IVideoDecode");
    /**
     * Built once in the static initializer according to the SDK level; each entry becomes a key
     * under supportFeatures in collectCodecInfo.
     */
    public static final ArrayList<String> supportedFeatures;
    /**
     * Limits how many times createCodec calls itself again after a failed create.
     */
    public WLCGTryAgainUtils createRetry;
    public ReportListener listener;
    /**
     * Must be non-null before setCodecSpecificData runs, because csd buffers are written into it;
     * it is also the format checked in collectCodecInfo.
     */
    public MediaFormat mediaFormat;
    public MediaCodec mediaCodec = null;
    public String mimeType;
    public DecoderCallback decoderCallback;
    /**
     * Limits how many times startCodec calls itself again after MediaCodec.start throws.
     */
    public WLCGTryAgainUtils startRetry;

    public final void startCodec(DecoderCallback decoderCallback) {
        try {
            // Reads the state through the parameter, which shadows the decoderCallback field.
            int decoderState = decoderCallback.decoder.dynamicParams.gameContainerState;
            String tag = logTag;

            WLLog.d(tag, "startCodec gameContainerState:" + decoderState);
            // A state of 4 refuses the start: the error is reported and
            // CannotExecuteCodecMethodException is thrown, passing unchanged through the outer
            // catch.
            if (decoderState == 4) {
                WLLog.d(tag, "donnot execute MediaCodec.start() " + decoderState);
                reportError("startCodec", "donnot execute MediaCodec.start()", "gameContainerState is " + decoderState, (Exception) null);
                throw new CannotExecuteCodecMethodException(decoderState);
            } else if (this.mediaCodec != null) {
                try {
                    this.mediaCodec.start();
                    // The config value is used as a sleep in milliseconds after a successful
                    // start; zero or negative means no sleep.
                    int sleepMillis = CodecErrorConfig.calcMode;
                    if (sleepMillis > 0) {
                        WLLog.d(tag, "after startCodec will sleep " + sleepMillis);
                        SystemClock.sleep((long) sleepMillis);
                    }
                } catch (Exception e) {
                    // Each retry reports, sleeps 300 ms and recurses; the return stops this frame
                    // once the nested call finishes. When retries run out, the original exception
                    // is rethrown.
                    if (this.startRetry.canTryAgain()) {
                        this.startRetry.doTryAgain();
                        WLLog.e(tag, "startCodec fail,will retry ", e);
                        reportError("startCodecRetry", "startCodec", "retry:" + this.startRetry.getCurrentTryCount(), e);
                        SystemClock.sleep(300);
                        startCodec(decoderCallback);
                        return;
                    }
                    throw e;
                }
            } else {
                // A codec that was never created is rejected here rather than by MediaCodec.
                throw new IllegalArgumentException("MediaCodec is null");
            }
        } catch (Throwable throwable) {
            // rethrows checked exceptions without declaring them
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Asks the codec's video capabilities for mimeType whether the given size is decodable; for
     * example, Point(1920, 1080) maps to isSizeSupported(1920, 1080). It needs API 21, and every
     * failure, including a null codec, surfaces as IllegalStateException.
     */
    public final boolean isFrameSizeSupported(Point point) {
        WLLog.d(logTag, "isFrameSizeSupported:" + point);
        MediaCodec codec = this.mediaCodec;
        if (codec == null) {
            throw new IllegalStateException("codec is null");
        } else if (android.os.Build.VERSION.SDK_INT >= 21) {
            try {
                return codec.getCodecInfo().getCapabilitiesForType(this.mimeType).getVideoCapabilities().isSizeSupported(point.x, point.y);
            } catch (Exception e) {
                throw new IllegalStateException("run isFrameSizeSupported has error", e);
            }
        } else {
            throw new IllegalStateException("SDK_INT is low than 21");
        }
    }

    /**
     * Any exception part-way through is printed and swallowed, so the returned JSON holds only the
     * keys added before the failure; the log line and the timing split still happen.
     */
    public final String collectCodecInfo(WLCGTimeLogger timeLogger) {
        if (this.mediaCodec == null) {
            return "{\"error\":\"MediaCodec is null\"}";
        }
        JSONObject info = new JSONObject();
        try {
            MediaCodecInfo codecInfo = this.mediaCodec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities capabilitiesForType = codecInfo.getCapabilitiesForType(this.mimeType);
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            info.put("codeName", this.mediaCodec.getName());
            // getMaxSupportedInstances needs API 23, so the key is absent on older devices.
            if (sdkInt >= 23) {
                info.put("maxRunningCodecCount", capabilitiesForType.getMaxSupportedInstances());
            }
            if (sdkInt >= 21) {
                JSONObject capabilitiesJson = new JSONObject();
                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilitiesForType.getVideoCapabilities();
                capabilitiesJson.put("widths", videoCapabilities.getSupportedWidths());
                capabilitiesJson.put("heights", videoCapabilities.getSupportedHeights());
                capabilitiesJson.put("bitrates", videoCapabilities.getBitrateRange());
                capabilitiesJson.put("fps", videoCapabilities.getSupportedFrameRates());
                capabilitiesJson.put("widthAlignment", videoCapabilities.getWidthAlignment());
                capabilitiesJson.put("heightAlignment", videoCapabilities.getHeightAlignment());
                info.put("videoCapabilities", capabilitiesJson);
                JSONObject sizeFpsJson = new JSONObject();
                // Each configured size becomes a key such as "1920x1080", with "false" as its
                // value or "true,fps:" followed by the supported frame-rate range for that size.
                Iterator sizeIterator = CodecErrorConfig.highResolutions.iterator();
                while (sizeIterator.hasNext()) {
                    Point point = (Point) sizeIterator.next();
                    boolean isSizeSupported = videoCapabilities.isSizeSupported(point.x, point.y);
                    String supportText = String.valueOf(isSizeSupported);
                    if (isSizeSupported) {
                        supportText = supportText + ",fps:" + videoCapabilities.getSupportedFrameRatesFor(point.x, point.y);
                    }
                    sizeFpsJson.put(point.x + "x" + point.y, supportText);
                }
                info.put("supportSizeFps", sizeFpsJson);
                if (Build.VERSION.SDK_INT >= 29) {
                    JSONArray performanceArray = new JSONArray();
                    MediaCodecInfo.VideoCapabilities.PerformancePoint[] supportedPerformancePoints = videoCapabilities.getSupportedPerformancePoints();
                    // When the platform returns no performance points, the performanceSizeFps key
                    // is left out entirely.
                    if (supportedPerformancePoints != null) {
                        for (MediaCodecInfo.VideoCapabilities.PerformancePoint performancePoint : supportedPerformancePoints) {
                            if (performancePoint != null) {
                                // Only the inner text of each point's toString is kept; the
                                // "PerformancePoint(" prefix and the closing parenthesis are
                                // removed.
                                performanceArray.put(performancePoint.toString().replace("PerformancePoint(", "").replace(")", ""));
                            }
                        }
                        info.put("performanceSizeFps", performanceArray);
                    }
                }
            }
            JSONObject featuresJson = new JSONObject();
            Iterator featureIterator = supportedFeatures.iterator();
            while (featureIterator.hasNext()) {
                String feature = (String) featureIterator.next();
                // The value for each feature is whatever CodecUtils.queryCodecFeature reports for
                // this codec and mimeType.
                featuresJson.put(feature, CodecUtils.queryCodecFeature(codecInfo, this.mimeType, feature));
            }
            info.put("supportFeatures", featuresJson);
            if (Build.VERSION.SDK_INT >= 21) {
                JSONObject formatSupportJson = new JSONObject();
                formatSupportJson.put("mediaFormat", this.mediaFormat);
                formatSupportJson.put("support", capabilitiesForType.isFormatSupported(this.mediaFormat));
                info.put("isFormatSupported", formatSupportJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = info.toString();
        String eventText = CloudEventSender.buildEventText("codecInfo:", result);
        WLLog.debug_d(logTag, eventText);
        timeLogger.addSplit("collectMediaCodecInfoAndAppendMediaFormatParams");
        return result;
    }

    /**
     * Does nothing without a listener. A failed put is printed, and whatever fields were stored
     * are still sent under event 6998.
     */
    public final void reportError(String type, String methodName, String msg, Exception exception) {
        if (this.listener != null) {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("type", type);
                errorJson.put("class", getClass().getName());
                errorJson.put("methodName", methodName);
                errorJson.put("msg", msg);
                if (exception != null) {
                    errorJson.put("exception", WLCGCommonUtils.getStackFromException(exception));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.listener.onReport(6998, errorJson.toString());
        }
    }

    static {
        // Insertion order sets the report order. For example, on API 29 the list holds 7 entries:
        // adaptive-playback, secure-playback, tunneled-playback, dynamic-timestamp, frame-parsing,
        // multiple-frames and partial-frame. low-latency is added only from API 30.
        ArrayList<String> features = new ArrayList<>();
        supportedFeatures = features;
        features.add("adaptive-playback");
        if (Build.VERSION.SDK_INT >= 21) {
            supportedFeatures.add("secure-playback");
        }
        if (Build.VERSION.SDK_INT >= 21) {
            supportedFeatures.add("tunneled-playback");
        }
        if (Build.VERSION.SDK_INT >= 29) {
            supportedFeatures.add("dynamic-timestamp");
        }
        if (Build.VERSION.SDK_INT >= 29) {
            supportedFeatures.add("frame-parsing");
        }
        if (Build.VERSION.SDK_INT >= 29) {
            supportedFeatures.add("multiple-frames");
        }
        if (Build.VERSION.SDK_INT >= 26) {
            supportedFeatures.add("partial-frame");
        }
        if (Build.VERSION.SDK_INT >= 30) {
            supportedFeatures.add("low-latency");
        }
    }

    public final void createCodec() {
        String tag = logTag;
        WLLog.d(tag, "createCodec");
        try {
            // On success, mediaCodec is set here and nothing else in this method runs.
            this.mediaCodec = MediaCodec.createDecoderByType(this.mimeType);
        } catch (Exception e) {
            // Once retries are exhausted, message 26 carrying mimeType and errorMsg is posted to
            // the player's handler. For H265 only, onDecodeError(-1, ...) is also called.
            // mediaCodec stays null and no exception escapes.
            if (!this.createRetry.canTryAgain()) {
                DecoderCallback callback = this.decoderCallback;
                if (callback != null) {
                    String type = this.mimeType;
                    WLLog.e(BaseVideoDecoder.TAG, "create[" + type + "] fail ", e);
                    BaseVideoDecoder decoder = callback.decoder;
                    DecodeCallback decodeCallback = decoder.decodeCallback;
                    if (decodeCallback != null) {
                        // Both casts require decodeCallback to be a PlayerDecodeCallback.
                        Handler handler = ((PlayerDecodeCallback) decodeCallback).handler;
                        if (handler != null) {
                            Message message = handler.obtainMessage(26);
                            Bundle bundle = new Bundle();
                            bundle.putString("mimeType", type);
                            bundle.putString("errorMsg", e.toString());
                            message.setData(bundle);
                            message.sendToTarget();
                        }
                        CodecTypeEnum codecTypeEnum = decoder.dynamicParams.codecTypeEnum;
                        if (codecTypeEnum == CodecTypeEnum.H265) {
                            DecodeCallback currentCallback = decoder.decodeCallback;
                            String errorText = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_create_failed,
                                    new Object[]{WLCGCommonUtils.getStackFromException(e)});
                            ((PlayerDecodeCallback) currentCallback).onDecodeError(-1, codecTypeEnum, errorText);
                        }
                    }
                }
                return;
            }
            // Retry path: count the attempt, report it, wait 300 ms, then try creating again
            // recursively.
            this.createRetry.doTryAgain();
            WLLog.e(tag, "createCodec fail,will retry ", e);
            reportError("createCodecRetry", "createCodec", "retry:" + this.createRetry.getCurrentTryCount(), (Exception) e);
            SystemClock.sleep(300);
            createCodec();
        }
    }

    /**
     * Only key frames of the configured codec type are used; frames of any other type, and non-key
     * frames, leave mediaFormat untouched.
     */
    public final void setCodecSpecificData(byte[] frame) {
        if (TextUtils.equals(this.mimeType, CodecTypeEnum.H265.mimeType)) {
            if (WLCGCheckIFrame.isIFrameH265(frame)) {
                // Only the first 200 bytes are searched. Each scan stops at limit - 4, so the
                // header byte at pos + 3 stays in range.
                int limit = Math.min(frame.length, 200);
                int vpsStart = -1;
                int spsStart = -1;
                int ppsStart = -1;
                byte[] csd;
                // locate the start codes of the VPS (NAL type 32), SPS (33) and PPS (34)
                while (true) {
                    // The NAL type is (header >> 1) & 63. For example, bytes 00 00 00 01 40 match
                    // at pos 1 because (0x40 >> 1) & 63 = 32; vpsStart then steps back to 0, since
                    // frame[0] is a zero byte of a 4-byte start code.
                    if (vpsStart == -1) {
                        for (int pos = 0; pos < limit - 4; pos++) {
                            if (frame[pos] == 0 && frame[pos + 1] == 0 && 1 == frame[pos + 2] && ((frame[pos + 3] >> 1) & 63) == 32) {
                                vpsStart = pos > 0 ? pos - 1 : pos;
                                if (frame[vpsStart] != 0) {
                                    vpsStart = pos;
                                }
                                break;
                            }
                        }
                    }
                    // The loop makes a single pass; each break gives up on the CSD when a
                    // parameter set is missing, leaving csd null.
                    csd = null;
                    if (vpsStart == -1) {
                        break;
                    }
                    if (spsStart == -1) {
                        // The SPS search begins at the VPS, and the PPS search at the SPS, so the
                        // sets must appear in VPS, SPS, PPS order.
                        for (int pos = vpsStart; pos < limit - 4; pos++) {
                            if (frame[pos] == 0 && frame[pos + 1] == 0 && 1 == frame[pos + 2] && ((frame[pos + 3] >> 1) & 63) == 33) {
                                spsStart = pos - 1;
                                if (frame[spsStart] != 0) {
                                    spsStart = pos;
                                }
                                break;
                            }
                        }
                    }
                    if (ppsStart == -1 && spsStart != -1) {
                        for (int pos = spsStart; pos < limit - 4; pos++) {
                            if (frame[pos] == 0 && frame[pos + 1] == 0 && 1 == frame[pos + 2] && ((frame[pos + 3] >> 1) & 63) == 34) {
                                ppsStart = pos - 1;
                                if (frame[ppsStart] != 0) {
                                    ppsStart = pos;
                                }
                                break;
                            }
                        }
                    }
                    if (vpsStart == -1 || spsStart == -1 || ppsStart == -1) {
                        break;
                    }
                    if (vpsStart != -1 && spsStart != -1 && ppsStart != -1) {
                        // copy from the VPS up to the start code found after the PPS start code
                        int end = ppsStart + 3;
                        while (true) {
                            if (end < limit - 4) {
                                if (frame[end] != 0 || frame[end + 1] != 0 || 1 != frame[end + 2]) {
                                    end++;
                                    continue;
                                }
                                // Stepping back over a preceding zero byte keeps the next NAL's
                                // 4-byte start code out of the copied data.
                                int previous = end - 1;
                                if (frame[previous] == 0) {
                                    end = previous;
                                }
                            } else {
                                // With no start code after the PPS inside the searched bytes, no
                                // CSD is produced.
                                end = -1;
                            }
                            if (end != -1 && end >= vpsStart) {
                                // For example, with the VPS at 0 and the next start code at 80,
                                // csd-0 receives bytes 0 through 79.
                                csd = new byte[(end - vpsStart)];
                                System.arraycopy(frame, vpsStart, csd, 0, csd.length);
                            }
                            break;
                        }
                    }
                    break;
                }
                if (csd != null && csd.length > 0) {
                    this.mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd));
                    return;
                }
                return;
            }
        } else if (TextUtils.equals(this.mimeType, CodecTypeEnum.H264.mimeType) && WLCGCheckIFrame.isIFrame(frame)) {
            // H.264 NAL types 7 and 8 are the SPS and PPS. Both must be found, and they go into
            // csd-0 and csd-1 respectively.
            byte[] sps = AbstractRecord.findNalUnit(frame, 7);
            byte[] pps = AbstractRecord.findNalUnit(frame, 8);
            if (pps != null && sps != null) {
                this.mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
                this.mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
