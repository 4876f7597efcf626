/*
 * Turns numeric codes for decode type, I-frame requests, render-view reloads, codec errors, codec
 * states and resolution changes into localized strings through WLCGResUtils. Any code not listed
 * gives an empty string. The class also inspects the device's MediaCodecInfo list: classifyCodec
 * labels each decoder as hardware or software, findDecoders keeps the hardware decoders for a MIME
 * type, and checkCodecFeature probes one feature. applyRemoteConfig copies a remote JSON
 * configuration into the static fields of AppConfigHolder, which reset clears. classifyError
 * produces the codes that getCodecErrorDescription reads.
 */
package codec.support;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.text.TextUtils;

import com.obrevo.media.entity.CodecDownConfig;
import com.obrevo.media.entity.CodecErrorHandle;
import com.obrevo.media.entity.SupportCodecFeatureEntity;
import com.obrevo.media.entity.SurfaceDestroyOperatCodec;
import com.obrevo.solid.entity.CodecConfigEntity;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.decoder2.DecodeErrorCodes;
import config.AppConfigHolder;

public abstract class DecodeUtils {
    /**
     * Shared log tag; CodecXmlHandler logs under this same tag.
     */
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("DecodeUtils");
    /**
     * Prefix lists read by classifyCodec, which checks the software list before the hardware list.
     */
    public static final SoftwareCodecPrefixes softwarePrefixes = new SoftwareCodecPrefixes();
    public static final HardwareCodecPrefixes hardwarePrefixes = new HardwareCodecPrefixes();

    /**
     * Decode type codes are single bits (1, 2, 4, 8). Any other value, including a combination
     * such as 3, gives an empty string.
     */
    public static String getDecodeTypeDescription(int decodeType) {
        String desc = "";
        switch (decodeType) {
            case 1:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_java_sync);
                break;
            case 2:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_java_async);
                break;
            case 4:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_ndk);
                break;
            case 8:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_no_decode);
                break;
        }
        return desc;
    }

    /**
     * Maps I-frame request reasons 1 through 15 to their strings. Zero, negative values and values
     * above 15 give an empty string.
     */
    public static String getIFrameRequestDescription(int REASON) {
        String desc = "";
        switch (REASON) {
            case 1:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_video_decode_error_5);
                break;
            case 2:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_decode_fps_still_0);
                break;
            case 3:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_java_drop_frame);
                break;
            case 4:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_recreateMediaCodec);
                break;
            case 5:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_resetMediaCodec);
                break;
            case 6:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_resolution_change);
                break;
            case 7:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_screen_orientation_change);
                break;
            case 8:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_buff_error_outoflimit);
                break;
            case 9:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_dynamic_area);
                break;
            case 10:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_codetype_change);
                break;
            case 11:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_game_container_change);
                break;
            case 12:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_change_decode);
                break;
            case 13:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_so_drop_frames);
                break;
            case 14:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_game_container_change2);
                break;
            case 15:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_request_iframe_start_codec);
                break;
        }
        return desc;
    }

    /**
     * Only the negative codes -1024 and -200 through -203 have text. Every other code, including
     * 0, gives an empty string.
     */
    public static String getReloadRenderViewErrorDescription(int errorCode) {
        String desc = "";
        switch (errorCode) {
            case -1024:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_just_for_test);
                break;
            case -203:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_reload_render_view_with_decode_start_error);
                break;
            case -202:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_reload_render_view_with_decode_config_error);
                break;
            case -201:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_reload_render_view_with_decode_create_error);
                break;
            case -200:
                desc = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_reload_render_view_with_decode_still_error);
                break;
        }
        return desc;
    }

    /**
     * Reads the codes that classifyError returns, so each of 1, 2, 4, 8, 16 and 32 has a string;
     * any other value gives an empty string.
     */
    public static String getCodecErrorDescription(int decodeWithErrorReason) {
        String ret = "";
        switch (decodeWithErrorReason) {
            case 1:
                ret = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_codec_error_exception_is_null);
                break;
            case 2:
                ret = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_codec_error_not_codec_error);
                break;
            case 4:
                ret = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_codec_error_illegal_state);
                break;
            case 8:
                ret = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_codec_error_fatal);
                break;
            case 16:
                ret = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_codec_error_recoverable);
                break;
            case 32:
                ret = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_codec_error_transient);
                break;
        }
        return ret;
    }

    /**
     * Codes are grouped by lifecycle stage: 4096 to 4099 for start, 4112 to 4114 for stop and 4128
     * to 4130 for release. Each default branch falls into the next group's switch. A code in no
     * group returns an empty string.
     */
    public static String getCodecStateDescription(int codecState) {
        String stateDescription = "";
        switch (codecState) {
            case 4096:
                stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_none);
                break;
            case 4097:
                stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_start_pre);
                break;
            case 4098:
                stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_start_success);
                break;
            case 4099:
                stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_start_fail);
                break;
            default:
                switch (codecState) {
                    case 4112:
                        stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_stop_pre);
                        break;
                    case 4113:
                        stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_stop_success);
                        break;
                    case 4114:
                        stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_stop_fail);
                        break;
                    default:
                        switch (codecState) {
                            case 4128:
                                stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_release_pre);
                                break;
                            case 4129:
                                stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_release_success);
                                break;
                            case 4130:
                                stateDescription = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mediacodec_state_release_fail);
                                break;
                        }
                }
        }
        return stateDescription;
    }

    /**
     * Each listed reason fills its string with currCodeType as the only format argument. Reasons
     * other than -100, -101, -102 and -110 give an empty string and never use currCodeType.
     */
    public static String getResolutionChangeDescription(int resolutionChangeReason, CodecTypeEnum currCodeType) {
        String reason = "";
        switch (resolutionChangeReason) {
            case -101:
                reason = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_low_decoder_force_change_resolution,
                        new Object[]{currCodeType});
                break;
            case -100:
                reason = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_mock_change_resolution,
                        new Object[]{currCodeType});
                break;
            case -110:
                reason = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_degrade_resolution_reset_decoder,
                        new Object[]{currCodeType});
                break;
            case -102:
                reason = WLCGResUtils.INSTANCE.getString(DecodeErrorCodes.obrevo_game_decode_change_resolution_fps_still_low,
                        new Object[]{currCodeType});
                break;
        }
        return reason;
    }

    public static SupportCodecFeatureEntity checkCodecFeature(MediaCodecInfo codecInfo, String mimeType, String codecTunnelPlayback) {
        SupportCodecFeatureEntity featureEntity;
        // Returns an unsupported result with a reason text instead of throwing, so the caller can
        // log why the check failed.
        if (codecInfo == null || TextUtils.isEmpty(mimeType)) {
            featureEntity = new SupportCodecFeatureEntity(false, "codecInfo is null or mimeType is empty");
        } else {
            try {
                boolean isSupport = codecInfo.getCapabilitiesForType(mimeType).isFeatureSupported(codecTunnelPlayback);
                featureEntity = new SupportCodecFeatureEntity(isSupport, "");
            } catch (Exception e) {
                e.printStackTrace();
                featureEntity = new SupportCodecFeatureEntity(false, WLCGCommonUtils.getStackFromException(e));
            }
        }
        return featureEntity;
    }

    /**
     * Keeps each decoder that lists mimeType, compared without regard to case, and that
     * classifyCodec rates as hardware (1). Software and unclassified decoders are left out even
     * when they list the type. A null or empty mimeType gives an empty list. Results keep the
     * order of WLCGDeviceUtil's info list.
     */
    public static ArrayList<MediaCodecInfo> findDecoders(String mimeType) {
        ArrayList<MediaCodecInfo> hardDecodes = new ArrayList<>();
        LinkedList infoList = WLCGDeviceUtil.INSTANCE.getInfoList();
        Iterator<MediaCodecInfo> it = infoList.iterator();
        while (it.hasNext()) {
            MediaCodecInfo codecInfo = it.next();
            if (!codecInfo.isEncoder()) {
                boolean matchMyType = false;
                if (!TextUtils.isEmpty(mimeType) && !codecInfo.isEncoder()) {
                    // Classified once per codec, before its types are scanned, because the result
                    // does not depend on the type.
                    int classifyCodec = classifyCodec(codecInfo);
                    String[] types = codecInfo.getSupportedTypes();
                    for (String type : types) {
                        // For example, with mimeType "video/avc", a decoder listing "VIDEO/AVC"
                        // matches, but only when classifyCodec returned 1.
                        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(mimeType) && classifyCodec == 1) {
                            matchMyType = true;
                            break;
                        }
                    }
                }
                if (matchMyType) {
                    hardDecodes.add(codecInfo);
                }
            }
        }
        return hardDecodes;
    }

    /**
     * Clears the values that applyRemoteConfig stores in AppConfigHolder.
     */
    public static void reset() {
        AppConfigHolder.clear();
    }

    /**
     * Steps one level down the fallback chain AV1, then H265, then H264. H264 and every other type
     * return null, so a caller stepping downward must stop on null. A null codeType throws
     * NullPointerException at the switch.
     */
    public static final CodecTypeEnum getLowerCodecType(CodecTypeEnum codeType) {
        switch (codeType) {
            case AV1:
                return CodecTypeEnum.H265;
            case H265:
                return CodecTypeEnum.H264;
            default:
                return null;
        }
    }

    /**
     * Writes the settings that apply to this device into AppConfigHolder. Each key is handled in
     * its own block, and a parse failure in one block is printed and does not stop the others.
     * Absent integer keys and absent object keys leave earlier values in place.
     * sleepAfterStartCodec and resetOriginResolution are rewritten on every call.
     */
    public static final void applyRemoteConfig(JSONObject config) {
        String TAG = DecodeUtils.logTag;
        String deviceCode = Build.BRAND + "/" + Build.MODEL;
        String wildCode = Build.BRAND + "/**";
        int configVideoPlayType = config.optInt("configVideoPlayType");
        // optInt gives 0 for a missing or non-numeric key, so only a positive value replaces the
        // stored one; the same holds for decodeFirstFrameTimeout below.
        if (configVideoPlayType > 0) {
            AppConfigHolder.configVideoPlayType = configVideoPlayType;
        }
        int configDecodeFirstFrameTimeout = config.optInt("decodeFirstFrameTimeout");
        if (configDecodeFirstFrameTimeout > 0) {
            AppConfigHolder.decodeFirstFrameTimeout = configDecodeFirstFrameTimeout;
        }
        String audioPlayModeContent = config.optString("AudioPlayMode");
        try {
            List audioModeList = WLCGGsonUtils.parseArray(audioPlayModeContent, String.class);
            // The mode becomes 1 once the list parses. It drops to 0 at the first entry equal to
            // this device's exact code or its brand wildcard. If parsing throws, the previous mode
            // stays.
            AppConfigHolder.audioPlayMode = 1;
            Iterator it = audioModeList.iterator();
            while (it.hasNext()) {
                String code = (String) it.next();
                if (TextUtils.equals(code, deviceCode)) {
                    AppConfigHolder.audioPlayMode = 0;
                    WLLog.d(TAG, "AudioPlayMode target1");
                    break;
                } else if (TextUtils.equals(code, wildCode)) {
                    WLLog.d(TAG, "AudioPlayMode target2");
                    AppConfigHolder.audioPlayMode = 0;
                    break;
                }
            }
            WLLog.d(TAG, "mAudioPlayMode:" + AppConfigHolder.audioPlayMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset to 0 on every call, so a missing or malformed entry clears any earlier delay. The
        // value is a JSON object keyed by model alone: {"Y":200} gives 200 on model Y, and optInt
        // gives 0 for a model that is not listed.
        int sleepAfterStartCodec = 0;
        String sleepAfterStartCodecms = config.optString("sleepAfterStartCodec");
        if (!TextUtils.isEmpty(sleepAfterStartCodecms)) {
            try {
                JSONObject jsonObject = new JSONObject(sleepAfterStartCodecms);
                sleepAfterStartCodec = jsonObject.optInt(Build.MODEL);
                WLLog.d(TAG, "sleepAfterStartCodecms:" + sleepAfterStartCodec);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        AppConfigHolder.sleepAfterStartCodec = sleepAfterStartCodec;
        // Only the exact string "0" turns this off. A missing key reads as an empty string and
        // turns it on.
        if (!TextUtils.equals(config.optString("264ResetOriginResolution"), "0")) {
            AppConfigHolder.resetOriginResolution = true;
        } else {
            AppConfigHolder.resetOriginResolution = false;
        }
        String codecDownConfigContent = config.optString("codecDownConfig");
        WLLog.debug_d(TAG, "codecDownConfig-->" + codecDownConfigContent);
        try {
            if (!TextUtils.isEmpty(codecDownConfigContent)) {
                CodecDownConfig codecDownConfig = (CodecDownConfig) WLCGGsonUtils.parseObject(codecDownConfigContent, CodecDownConfig.class);
                // A non-null parse result replaces the stored config. An empty key or a null
                // result keeps the previous one; codecErrorHandle below follows the same pattern.
                if (codecDownConfig != null) {
                    AppConfigHolder.codecDownConfig = codecDownConfig;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        String codecErrorHandleContent = config.optString("codecErrorHandle");
        WLLog.debug_d(TAG, "codecErrorHandle-->" + codecErrorHandleContent);
        if (!TextUtils.isEmpty(codecErrorHandleContent)) {
            try {
                CodecErrorHandle codecErrorHandle = (CodecErrorHandle) WLCGGsonUtils.parseObject(codecErrorHandleContent, CodecErrorHandle.class);
                if (codecErrorHandle != null) {
                    AppConfigHolder.codecErrorHandle = codecErrorHandle;
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        String destroyOperateDecodeConfigContent = config.optString("DestroyOperateCodecConfig");
        WLLog.debug_d(TAG, "destroyOperateCodecConfig-->" + destroyOperateDecodeConfigContent);
        if (!TextUtils.isEmpty(destroyOperateDecodeConfigContent)) {
            try {
                SurfaceDestroyOperatCodec surfaceDestroyOperatCodec = (SurfaceDestroyOperatCodec) WLCGGsonUtils.parseObject(destroyOperateDecodeConfigContent, SurfaceDestroyOperatCodec.class);
                String type = surfaceDestroyOperatCodec.getAll();
                // A global "release" or "stop" setting wins over the per-device lists
                if (type.equals("release")) {
                    AppConfigHolder.destroyOperateDecode = 2;
                } else if (type.equals("stop")) {
                    AppConfigHolder.destroyOperateDecode = 1;
                } else if (surfaceDestroyOperatCodec.getStop().contains(Build.MODEL) || surfaceDestroyOperatCodec.getStop().contains(deviceCode) || surfaceDestroyOperatCodec.getStop().contains(wildCode)) {
                    AppConfigHolder.destroyOperateDecode = 1;
                } else if (surfaceDestroyOperatCodec.getRelease().contains(Build.MODEL) || surfaceDestroyOperatCodec.getRelease().contains(deviceCode) || surfaceDestroyOperatCodec.getRelease().contains(wildCode)) {
                    AppConfigHolder.destroyOperateDecode = 2;
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        WLLog.d(TAG, "destroyOperateDecode:" + AppConfigHolder.destroyOperateDecode);
        String codecConfigContent = config.optString("codecConfig");
        if (!TextUtils.isEmpty(codecConfigContent)) {
            try {
                CodecConfigEntity codecConfigEntity = (CodecConfigEntity) WLCGGsonUtils.parseObject(codecConfigContent, CodecConfigEntity.class);
                if (codecConfigEntity != null) {
                    // The entity is stored before checkSelf runs. If checkSelf throws, the new
                    // entity stays in AppConfigHolder and the exception is only printed.
                    AppConfigHolder.codecConfigEntity = codecConfigEntity;
                    codecConfigEntity.checkSelf();
                }
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        }
        // Logs whichever entity AppConfigHolder now holds. This may be an earlier one if this call
        // parsed none.
        WLLog.d(TAG, "checkResSupport:" + WLCGGsonUtils.toJSONString(AppConfigHolder.codecConfigEntity));
    }

    /**
     * Returns one bit per category so the result can be passed straight to
     * getCodecErrorDescription: 1 for null, 2 for other exceptions, 4 for IllegalStateException,
     * and 8, 16 or 32 for a fatal, recoverable or transient CodecException.
     */
    public static int classifyError(Exception e) {
        if (e == null) {
            return 1;
        }
        // MediaCodec.CodecException extends IllegalStateException, so it must be tested first or
        // every codec error would come out as 4. Transient is checked before recoverable, so an
        // exception that reports both gives 32.
        if (e instanceof MediaCodec.CodecException) {
            if (((MediaCodec.CodecException) e).isTransient()) {
                return 32;
            }
            if (((MediaCodec.CodecException) e).isRecoverable()) {
                return 16;
            }
            return 8;
        } else if (e instanceof IllegalStateException) {
            return 4;
        } else {
            return 2;
        }
    }

    // Returns 1 for a hardware decoder, 2 for a software decoder, -1 if unknown or an encoder
    public static int classifyCodec(MediaCodecInfo codecInfo) {
        if (codecInfo.isEncoder()) {
            return -1;
        }
        // On API 29 and later the platform flags decide. If a codec reports neither hardware
        // acceleration nor software-only, classification falls back to the name prefixes below.
        if (Build.VERSION.SDK_INT >= 29) {
            if (codecInfo.isHardwareAccelerated()) {
                return 1;
            }
            if (codecInfo.isSoftwareOnly()) {
                return 2;
            }
        }
        String name = codecInfo.getName();
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        // The name is lowercased so that "OMX.google.h264.decoder" matches the prefix
        // "omx.google.".
        String lowerName = name.toLowerCase();
        // Software prefixes are tried first because each one also starts with a hardware prefix;
        // "omx.google.x" would otherwise match "omx." and count as hardware. A name such as
        // "c2.vendor.decoder" misses "c2.android." and returns 1.
        Iterator it = DecodeUtils.softwarePrefixes.iterator();
        while (it.hasNext()) {
            String softwarePrefix = (String) it.next();
            if (lowerName.startsWith(softwarePrefix)) {
                return 2;
            }
        }
        Iterator it2 = DecodeUtils.hardwarePrefixes.iterator();
        while (it2.hasNext()) {
            String hardwarePrefix = (String) it2.next();
            if (lowerName.startsWith(hardwarePrefix)) {
                return 1;
            }
        }
        // A name that matches neither list is reported as unknown.
        return -1;
    }
}
