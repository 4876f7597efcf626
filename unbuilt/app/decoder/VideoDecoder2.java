/*
 * Wraps one MediaCodec decoder for a MIME type. It creates and starts the codec with bounded
 * retries, answers size-support queries from the codec's video capabilities, and gathers a JSON
 * description of the codec for reporting. A start failure that exhausts its retries is rethrown. A
 * create failure is not thrown; when a decoder callback is attached, it goes to the game session,
 * which either reloads the render view or switches to a lower codec type. extractCodecSpecificData
 * fills the csd buffers of mediaFormat from an H.264 or H.265 key frame, and errors are reported
 * as JSON through eventListener.
 */
package app.decoder;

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
import com.obrevo.media.entity.VideoDecoderChangeEntity;
import com.obrevo.solid.entity.ReloadRenderViewEntity;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGCheckIFrame;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.game.session.GameSessionController;
import codec.CodecRepairManager;
import codec.support.DecodeUtils;
import config.AppConfig;
import app.decoder2.DecodeErrorCodes;
import media.MediaCallback;
import app.decoder2.ReportListener;
import nal.NalUnitUtils;

public final class VideoDecoder2 {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("IVideoDecode");

    public static final ArrayList<String> SUPPORTED_FEATURES = new ArrayList<>();

    // codec features that are probed and reported in collectCodecInfo
    static {
        SUPPORTED_FEATURES.add(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);

        // The three features added outside the checks are probed on every device. The level checks
        // add partial-frame from API 26, three more from API 29 and low-latency from API 30. So an
        // API 30 device probes eight features, and an API 28 device probes four.
        int apiLevel = Build.VERSION.SDK_INT;
        SUPPORTED_FEATURES.add(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
        SUPPORTED_FEATURES.add(MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback);

        if (apiLevel >= 29) {
            SUPPORTED_FEATURES.add("dynamic-timestamp");
        }

        if (apiLevel >= 29) {
            SUPPORTED_FEATURES.add("frame-parsing");
        }
        if (apiLevel >= 29) {
            SUPPORTED_FEATURES.add("multiple-frames");
        }

        if (apiLevel >= 26) {
            SUPPORTED_FEATURES.add("partial-frame");
        }
        if (apiLevel >= 30) {
            SUPPORTED_FEATURES.add("low-latency");
        }
    }
    /**
     * Gives access to the owning BaseVideoDecoder. createCodec uses it to reach the session when
     * creation keeps failing, and reports nothing further without it.
     */
    public DecoderCallback callback;
    /**
     * Stays null until createCodec succeeds. startCodec, isFrameSizeSupported and collectCodecInfo
     * each handle the null case in their own way.
     */
    public MediaCodec codec = null;
    public String mimeType;
    public MediaFormat mediaFormat;
    /**
     * Loaded lazily by isFrameSizeSupported and overwritten by collectCodecInfo, both from the
     * capabilities for mimeType.
     */
    public MediaCodecInfo.VideoCapabilities videoCapabilities = null;

    /**
     * Holds answers from isFrameSizeSupported. Point compares by x and y, so any equal size hits
     * the same entry, and only lookups that succeeded are stored.
     */
    public final ConcurrentHashMap<Point,Boolean> sizeSupportCache = new ConcurrentHashMap<>();
    /**
     * Receives every reportError as event 6998; when it is null, errors are not reported at all.
     */
    public ReportListener eventListener;
    /**
     * Retry counters for createCodec and startCodec. Each must be set before a failure reaches it,
     * because the catch blocks call it without a null check.
     */
    public WLCGTryAgainUtils createTryAgain;
    public WLCGTryAgainUtils startTryAgain;

    /**
     * Refuses to start when the owning decoder's gameContainerState is 4; that case is reported
     * and thrown as CannotExecuteCodecMethodException. A start failure is retried recursively
     * after 300 ms while startTryAgain allows, and each retry reads the state again. Once retries
     * run out, the exception is rethrown to the caller.
     */
    public final void startCodec(DecoderCallback callback) {
        int codecState = callback.decoder.dynamicParams.gameContainerState;
        WLLog.d(TAG, "startCodec gameContainerState:" + codecState);
        if (codecState == 4) {
            String msg = "donnot execute MediaCodec.start()";
            WLLog.d(TAG, msg+" "+codecState);
            this.reportError("startCodec", msg,"gameContainerState is "+codecState,null );
            throw new CannotExecuteCodecMethodException(codecState);
        } else {
            if (null != this.codec) {
                try {
                    this.codec.start();

                    // A positive AppConfig.startSleepMs blocks the calling thread after a
                    // successful start; zero or less skips the pause.
                    int startSleepMs = AppConfig.startSleepMs;
                    if(startSleepMs>0){
                        WLLog.d(TAG, "after startCodec will sleep "+ startSleepMs);
                        SystemClock.sleep(startSleepMs);
                    }
                } catch (Exception e) {
                    if (this.startTryAgain.canTryAgain()) {
                        this.startTryAgain.doTryAgain();
                        WLLog.e(TAG, "startCodec fail,will retry ", e);
                        this.reportError("startCodecRetry", "startCodec", "retry:" + this.startTryAgain.getCurrentTryCount(), e);
                        SystemClock.sleep(300L);
                        // startTryAgain bounds the recursion depth; if a retry succeeds, this
                        // catch returns normally.
                        this.startCodec(callback);
                    } else {
                        throw e;
                    }
                }

            } else {
                // A missing codec fails at once, without going through the retry path.
                throw new IllegalArgumentException("MediaCodec is null");
            }
        }
    }

    /**
     * The cache is consulted first, so a cached answer is returned even when codec is null. On a
     * miss, any lookup failure, including a missing capabilities entry for mimeType, is rethrown
     * as IllegalStateException and nothing is cached. DecoderCallback.checkFrameSize turns that
     * exception into null.
     */
    public final boolean isFrameSizeSupported(Point size) {
        WLLog.d(TAG, "isFrameSizeSupported:" + size);

        // 先检查缓存
        Boolean cached = this.sizeSupportCache.get(size);
        if (cached != null) {
            return cached;
        }
        if (codec == null) {
            throw new IllegalStateException("codec is null");
        } else {
            try {
                // Later calls reuse these capabilities unless collectCodecInfo has replaced them
                // in the meantime.
                if (this.videoCapabilities == null) {
                    MediaCodecInfo codecInfo = codec.getCodecInfo();
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(this.mimeType);
                    this.videoCapabilities = capabilities.getVideoCapabilities();
                }
                boolean isSupported = videoCapabilities.isSizeSupported(size.x, size.y);
                // 缓存结果
                this.sizeSupportCache.put(size,isSupported);
                return isSupported;
            } catch (Exception e) {
                throw new IllegalStateException("run isFrameSizeSupported has error", e);
            }

        }
    }

    /**
     * Everything runs in one try, so a failure part-way keeps the keys added so far and still
     * returns that partial JSON. The time split is recorded only when codec is set.
     */
    public final String collectCodecInfo(WLCGTimeLogger timeLogger) {
        if(codec!=null){
            JSONObject codecInfo = new JSONObject();
            try {

                MediaCodecInfo info = codec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);

                int level = Build.VERSION.SDK_INT;

                codecInfo.put("codeName", codec.getName());
                String decoderType = "unknown";
                // classifyCodec results map 0 to unknown, 1 to hardware and 2 to software; any
                // other result keeps the unknown default.
                switch (DecodeUtils.classifyCodec(info)) {
                    case 0:
                        decoderType = "unknown";
                        break;
                    case 1:
                        decoderType = "hardware";
                        break;
                    case 2:
                        decoderType = "software";
                        break;
                }
                codecInfo.put("decoderType", decoderType);

                // isVendor and isAlias exist from API 29 and getMaxSupportedInstances from API 23;
                // older devices simply omit those keys.
                if(level>=Build.VERSION_CODES.Q){
                    codecInfo.put("isVendor", info.isVendor());
                    codecInfo.put("isAlias", info.isAlias());
                }
                if (level >= Build.VERSION_CODES.M) {
                    codecInfo.put("maxRunningCodecCount", capabilities.getMaxSupportedInstances());
                }

                JSONObject videoCapabilitiesInfo = new JSONObject();
                // videoCap: 宽高帧率等信息
                videoCapabilities = capabilities.getVideoCapabilities();
                videoCapabilitiesInfo.put("widths", videoCapabilities.getSupportedWidths()); // range
                videoCapabilitiesInfo.put("heights", videoCapabilities.getSupportedHeights()); // range
                videoCapabilitiesInfo.put("bitrates", videoCapabilities.getBitrateRange()); // range
                videoCapabilitiesInfo.put("fps", videoCapabilities.getSupportedFrameRates()); //range
                videoCapabilitiesInfo.put("widthAlignment", videoCapabilities.getWidthAlignment());
                videoCapabilitiesInfo.put("heightAlignment", videoCapabilities.getHeightAlignment());
                codecInfo.put("videoCapabilities",videoCapabilitiesInfo);

                // 支持分辨率 顺带上报帧率
                JSONObject supportSizeFpsMap =  new JSONObject();
                // Each configured size becomes one entry. For example, 1920x1080 maps to "false",
                // or to "true,fps:" followed by the frame-rate range for that size.
                for (Point size:(ArrayList<Point>) AppConfig.supportSizes) {
                    boolean supported = videoCapabilities.isSizeSupported(size.x, size.y);
                    String msg = String.valueOf(supported);
                    if(supported){
                        msg+= (",fps:"+videoCapabilities.getSupportedFrameRatesFor(size.x, size.y));
                    }
                    supportSizeFpsMap.put(size.x+"x"+size.y,msg);
                }
                codecInfo.put("supportSizeFps", supportSizeFpsMap);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaCodecInfo.VideoCapabilities.PerformancePoint[] sizeToFPS = videoCapabilities.getSupportedPerformancePoints();
                    JSONArray supportedPerformancePoints = new JSONArray();
                    for (MediaCodecInfo.VideoCapabilities.PerformancePoint p : sizeToFPS) {
                        if (p != null) {
                            // Keeps only the inner text of each point by removing the
                            // PerformancePoint( prefix and the closing parenthesis; null entries
                            // are skipped.
                            String key = p.toString().replace("PerformancePoint(", "").replace(")", "");
                            supportedPerformancePoints.put(key);
                        }
                    }
                    codecInfo.put("performanceSizeFps", supportedPerformancePoints);
                }




                JSONObject features = new JSONObject();
                // One entry per name in SUPPORTED_FEATURES, so the set of keys differs by API
                // level.
                for(String feature:SUPPORTED_FEATURES){
                    features.put(feature, DecodeUtils.checkCodecFeature(info, mimeType, feature));
                }
                codecInfo.put("supportFeatures",features);

                JSONObject mediaFormatCheck = new JSONObject();
                // 检测 mediaFormat
                boolean isFormatSupported = capabilities.isFormatSupported(mediaFormat);
                mediaFormatCheck.put("mediaFormat",mediaFormat);
                mediaFormatCheck.put("support",isFormatSupported);
                codecInfo.put("isFormatSupported",mediaFormatCheck);

            } catch (Exception e) {
                e.printStackTrace();
            }
            String info = codecInfo.toString();
            String msg = "codecInfo:" + info;
            WLLog.debug_d(TAG, msg);
            timeLogger.addSplit("collectMediaCodecInfoAndAppendMediaFormatParams");
            return info;
        }
        else{
            // Fixed error JSON; no time split is recorded on this path.
            return "{\"error\":\"MediaCodec is null\"}";
        }
    }

    // 基于场景上报错误
    public final void reportError(String type,String methodName,String msg,Exception exception){
        // Puts type, class, methodName and msg, plus the stack text when an exception is given. A
        // JSON error only drops the remaining keys, and whatever was built is still sent.
        if(eventListener!=null){
            JSONObject errorInfo = new JSONObject();
            try {
                errorInfo.put("type",type);
                errorInfo.put("class", VideoDecoder2.class.getName());
                errorInfo.put("methodName", methodName);
                errorInfo.put("msg", msg);
                if(exception!=null){
                    final String stackTrace = WLCGCommonUtils.getStackFromException(exception);
                    errorInfo.put("exception",stackTrace);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            eventListener.report(6998, errorInfo.toString());
        }
    }

    /**
     * Retries creation recursively after 300 ms while createTryAgain allows. Once retries are
     * exhausted nothing is thrown and codec stays null. With a decoder callback attached, the
     * failure goes to the game session instead.
     */
    public final void createCodec() {
        WLLog.d(TAG, "createCodec");

        try {
            this.codec = MediaCodec.createDecoderByType(this.mimeType);

        } catch (Exception e) {
            if (this.createTryAgain.canTryAgain()) {
                this.createTryAgain.doTryAgain();
                WLLog.e(TAG, "createCodec fail,will retry ", e);
                this.reportError("createCodecRetry", "createCodec", "retry:" + this.createTryAgain.getCurrentTryCount(), e);
                SystemClock.sleep(300L);
                this.createCodec();
            } else if (this.callback != null) {

                String mimeType = this.mimeType;

                WLLog.e(BaseVideoDecoder.logTag, "create[" + mimeType + "] fail ", e);

                BaseVideoDecoder decoder = this.callback.decoder;

                // decoder.callback is cast to GameSessionController below, so this path requires
                // that type.
                if (decoder.callback != null) {


                    // The repair manager is optional: without it, no reload view is picked and the
                    // statistics text stays empty.
                    CodecRepairManager codecRepairManager = (CodecRepairManager) WLCGProtocolService.getService(CodecRepairManager.class);
                    ReloadRenderViewEntity reloadRenderViewEntity=null;
                    String statisticsStr = "";
                    if (codecRepairManager != null) {
                        reloadRenderViewEntity =  codecRepairManager.pickReloadRenderView(-1, this.callback.decoder.dynamicParams.codecTypeEnum);
                        statisticsStr = WLCGGsonUtils.toJSONString(codecRepairManager.snapshotCounts(-1));
                    }


                    GameSessionController sessionController = (GameSessionController)this.callback.decoder.callback;
                    Handler handler = sessionController.messageHandler;
                    if (handler != null) {
                        // Message 26 carries the mime type, the repair statistics JSON and the
                        // exception text, and is sent only when the session has a handler.
                        Message message = handler.obtainMessage(26);
                        Bundle bundle = new Bundle();
                        bundle.putString("mimeType", mimeType);
                        bundle.putString("msg", statisticsStr);
                        bundle.putString("errorMsg", e.toString());
                        message.setData(bundle);
                        message.sendToTarget();
                    }

                    // A picked reload view takes precedence; only without one does the session get
                    // a decoder change to the lower codec type from DecodeUtils.
                    if(reloadRenderViewEntity != null){
                        sessionController.reloadRenderView(reloadRenderViewEntity);
                    }
                    else {
                        CodecTypeEnum lowerCodecType = DecodeUtils.getLowerCodecType(this.callback.decoder.dynamicParams.codecTypeEnum);
                        // Three-state: null when the size could not be checked, and passed on
                        // unchanged in the change entity.
                        Boolean frameSizeSupported = this.callback.decoder.errorCheckHandler.checkFrameSize();
                        String errorMsg = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_create_decoder_failed, new Object[]{this.callback.decoder.dynamicParams.codecTypeEnum, WLCGCommonUtils.getStackFromException(e)});
                        MediaCallback mediaCallback = this.callback.decoder.callback;
                        ((GameSessionController) mediaCallback).onDecoderChange(new VideoDecoderChangeEntity(this.callback.decoder.dynamicParams.codecTypeEnum, lowerCodecType, -1, errorMsg, frameSizeSupported));
                    }
                }
            }

        }
    }

    /**
     * Copies codec-specific data from a key frame into mediaFormat, which MediaCodec reads when it
     * is configured. For H.265, the VPS, SPS and PPS bytes, start codes included, go together into
     * csd-0. Non-key frames and other mime types leave mediaFormat unchanged.
     */
    public final void extractCodecSpecificData(byte[] frame) {
        if (TextUtils.equals(this.mimeType, CodecTypeEnum.H265.mimeType)) {
            if (WLCGCheckIFrame.isIFrame(CodecTypeEnum.H265, frame)) {
                // collect VPS, SPS and PPS from the first 200 bytes into csd-0
                int length = Math.min(frame.length, 200);
                int vpsStart = -1;
                int spsStart = -1;
                int ppsStart = -1;
                byte[] csd;
                while (true) {
                    // NAL unit type 32: VPS
                    if (vpsStart == -1) {
                        for (int index = 0; index < length - 4; index++) {
                            // Matches 00 00 01 and takes the NAL type from bits 1 to 6 of the next
                            // byte: header byte 0x40 gives 0x40 >> 1 = 32. The 0x3f mask also
                            // strips the sign extension of negative bytes.
                            if (frame[index] == 0 && frame[index + 1] == 0 && 1 == frame[index + 2] && (frame[index + 3] >> 1 & 0x3f) == 32) {
                                // A zero byte before the match marks a four-byte start code, so
                                // the unit starts one byte earlier. For 00 00 00 01 40, the match
                                // is at 1 and vpsStart becomes 0; index > 0 keeps frame[-1] out of
                                // reach.
                                vpsStart = index - 1;
                                if (index > 0 && frame[vpsStart] == 0) {
                                    break;
                                }
                                vpsStart = index;
                                break;
                            }
                        }
                    }
                    csd = null;
                    if (vpsStart == -1) {
                        break;
                    }
                    // NAL unit type 33: SPS
                    if (spsStart == -1) {
                        // Each search starts at the previous unit's start, so the units must
                        // appear in the order VPS, SPS, PPS.
                        for (int index = vpsStart; index < length - 4; index++) {
                            if (frame[index] == 0 && frame[index + 1] == 0 && 1 == frame[index + 2] && (frame[index + 3] >> 1 & 0x3f) == 33) {
                                spsStart = index - 1;
                                if (frame[spsStart] == 0) {
                                    break;
                                }
                                spsStart = index;
                                break;
                            }
                        }
                    }
                    // NAL unit type 34: PPS
                    if (ppsStart == -1 && spsStart != -1) {
                        for (int index = spsStart; index < length - 4; index++) {
                            if (frame[index] == 0 && frame[index + 1] == 0 && 1 == frame[index + 2] && (frame[index + 3] >> 1 & 0x3f) == 34) {
                                ppsStart = index - 1;
                                if (frame[ppsStart] == 0) {
                                    break;
                                }
                                ppsStart = index;
                                break;
                            }
                        }
                    }
                    // A missing unit leaves csd null, so nothing is set.
                    if (vpsStart == -1 || spsStart == -1 || ppsStart == -1) {
                        break;
                    }
                    if (vpsStart != -1 && spsStart != -1 && ppsStart != -1) {
                        // search the next start code from the PPS position to find the end of the copied data
                        int end = ppsStart + 4;
                        while (true) {
                            if (end < length - 4) {
                                if (frame[end] != 0 || frame[end + 1] != 0 || 1 != frame[end + 2]) {
                                    end++;
                                    continue;
                                }
                                int previous = end - 1;
                                if (frame[previous] == 0) {
                                    end = previous;
                                }
                            } else {
                                // No further start code inside the scanned window means the PPS
                                // end is unknown, so no csd is built.
                                end = -1;
                            }
                            if (end != -1 && end >= vpsStart) {
                                int size = end - vpsStart;
                                csd = new byte[size];
                                System.arraycopy(frame, vpsStart, csd, 0, size);
                            }
                            break;
                        }
                    }
                    break;
                }
                if (csd != null && csd.length > 0) {
                    mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd));
                }
                return;
            }
        } else if (TextUtils.equals(mimeType, CodecTypeEnum.H264.mimeType) && WLCGCheckIFrame.isIFrame(CodecTypeEnum.H264, frame)) {
            // 7 and 8 are the H.264 NAL unit types for SPS and PPS, which go into csd-0 and csd-1.
            byte[] sps = NalUnitUtils.getNalUnit(frame, 7);
            byte[] pps = NalUnitUtils.getNalUnit(frame, 8);
            // Both units are required; a frame holding only one of them leaves mediaFormat
            // unchanged.
            if (pps == null || sps == null) {
                return;
            }
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        }
    }
}
