/*
 * Static helpers for a video decoder: they turn numeric keyframe-request reasons, codec states,
 * decode modes and error classes into localized labels, and they probe whether a codec supports a
 * feature for a MIME type. Every label is looked up through WLCGResUtils on each call, and an
 * unknown code falls through to an empty string rather than an exception. Exception handling works
 * in two steps: getCodecExceptionFlag reduces an exception to a single-bit code, and
 * getCodecErrorText turns that code into text. The only shared state is the constant log tag.
 */
package app.codec;

import android.content.Context;
import android.media.MediaCodec.CodecException;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.obrevo.media.entity.SupportCodecFeatureEntity;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import game.video.StringIds;
import mediacodec.MediaCodecUtils;

/**
 * Declared abstract with only static members, so it cannot be instantiated and is used purely
 * through its static methods.
 */
public abstract class CodecUtils {
    /**
     * Built once when the class loads, by passing the name "DecodeUtils" to the media tag builder.
     */
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("DecodeUtils");

    /**
     * Maps a keyframe request reason to a localized label; 0 and unknown codes give "".
     */
    public static final String getIframeRequestReason(int reason) {
        // Starting from an empty string lets case 0 and the default branch share one return path
        // without a lookup.
        String requestReason = "";
        // Each case fetches its label freshly, so the text follows whatever resources WLCGResUtils
        // resolves at call time; for example, reason 6 gives the resolution-change label.
        switch (reason) {
            case 0:
                break;
            case 1:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_video_decode_error_5);
                break;
            case 2:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_decode_fps_still_0);
                break;
            case 3:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_java_drop_frame);
                break;
            case 4:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_recreateMediaCodec);
                break;
            case 5:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_resetMediaCodec);
                break;
            case 6:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_resolution_change);
                break;
            case 7:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_screen_orientation_change);
                break;
            case 8:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_buff_error_outoflimit);
                break;
            case 9:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_dynamic_area);
                break;
            case 10:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_codetype_change);
                break;
            case 11:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_game_container_change);
                break;
            case 12:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_change_decode);
                break;
            case 13:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_so_drop_frames);
                break;
            case 14:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_game_container_change2);
                break;
            case 15:
                requestReason = WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_request_iframe_start_codec);
                break;
            default:
                break;
        }
        return requestReason;
    }

    /**
     * The result pairs a support flag with a reason string. The reason is empty whenever the
     * lookup itself succeeded, so a (false, "") result means the codec answered that the feature
     * is absent, not that the query failed.
     */
    public static final SupportCodecFeatureEntity queryCodecFeature(MediaCodecInfo codecInfo, String mimeType, String codecFeature) {
        // A null info or empty MIME type gives an unsupported result, not an exception.
        if (codecInfo == null || TextUtils.isEmpty(mimeType)) {
            return new SupportCodecFeatureEntity(false, "codecInfo is null or mimeType is empty");
        }
        // getCapabilitiesForType throws for a MIME type the codec lacks. The catch turns that into
        // an unsupported result whose reason holds the stack trace.
        try {
            return new SupportCodecFeatureEntity(codecInfo.getCapabilitiesForType(mimeType).isFeatureSupported(codecFeature), "");
        } catch (Exception e) {
            // The trace is printed here and is also captured as text into the returned entity, so
            // callers can log it without rethrowing.
            e.printStackTrace();
            return new SupportCodecFeatureEntity(false, WLCGCommonUtils.getStackFromException(e));
        }
    }

    /**
     * Classifies a decoder exception into the codes that getCodecErrorText labels: 1 null, 2
     * other, 4 IllegalStateException, 8 fatal, 16 recoverable, 32 transient.
     */
    public static final int getCodecExceptionFlag(Exception ex) {
        if (ex == null) {
            return 1;
        }
        // Any non-null exception that matches neither check below keeps this value; an
        // IllegalArgumentException, for example, yields 2.
        int flag = 2;
        // CodecException extends IllegalStateException, so this check must run before the
        // IllegalStateException one, or every codec error would come out as 4.
        if (Build.VERSION.SDK_INT >= 21 && (ex instanceof CodecException)) {
            CodecException codecException = (CodecException) ex;
            // Transient is tested first and wins over recoverable.
            if (MediaCodecUtils.isTransient(codecException)) {
                flag = 32;
            } else if (MediaCodecUtils.isRecoverable(codecException)) {
                flag = 16;
            } else {
                flag = 8;
            }
            // The early return keeps a codec exception from reaching the IllegalStateException
            // check below, which would also match it.
            return flag;
        }
        // Reached only for a non-codec IllegalStateException, or for any IllegalStateException on
        // a device below API 21.
        if (ex instanceof IllegalStateException) {
            return 4;
        }
        return flag;
    }

    /**
     * Codes are grouped by hex: 0x1000 none, 0x1001 to 0x1003 start, 0x1010 to 0x1012 stop, 0x1020
     * to 0x1022 release. The last digit orders pre, success, fail. Unknown codes give "".
     */
    public static final String getMediaCodecStateText(int mediaState) {
        // Worked example: 4113 is 0x1011, which is group 0x101 (stop) with last digit 1 (success),
        // so it gives the stop-success label.
        switch (mediaState) {
            case 4097:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_start_pre);
            case 4098:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_start_success);
            case 4099:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_start_fail);
            case 4112:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_stop_pre);
            case 4113:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_stop_success);
            case 4114:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_stop_fail);
            case 4128:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_release_pre);
            case 4129:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_release_success);
            case 4130:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_release_fail);
            // 4096 (0x1000) is listed last, but case order inside a switch has no effect on
            // matching.
            case 4096:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_mediacodec_state_none);
        }
        // Codes in the gaps between groups, such as 4100 or 4115, land here and give an empty
        // string.
        return "";
    }

    /**
     * Modes are single bits; a value with more than one bit set, or any other value, gives "".
     */
    public static final String getDecodeModeText(int decodeMode) {
        // Combined values are not decomposed; for example, 3 (sync bit plus async bit) matches no
        // case and returns "".
        switch (decodeMode) {
            case 1:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_java_sync);
            case 2:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_java_async);
            case 4:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_ndk);
            case 8:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_decode_no_decode);
            default:
                return "";
        }
    }

    /**
     * Labels the codes produced by getCodecExceptionFlag; any other code gives "".
     */
    public static final String getCodecErrorText(int errorCode) {
        // Only exact single-bit codes match, because getCodecExceptionFlag returns one bit per
        // call; a combined value such as 48 (16 plus 32) falls to the default and gives an empty
        // string.
        switch (errorCode) {
            case 1:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_codec_error_exception_is_null);
            case 2:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_codec_error_not_codec_error);
            case 4:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_codec_error_illegal_state);
            case 8:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_codec_error_fatal);
            case 16:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_codec_error_recoverable);
            case 32:
                return WLCGResUtils.INSTANCE.getString(StringIds.obrevo_game_codec_error_transient);
            default:
                return "";
        }
    }
}
