/*
 * Inspects the device's codecs and display for the session setup. Decoder lookups walk
 * WLCGDeviceUtil's codec list, skip encoders and sort the rest into hardware and software with
 * isHardware. getTvTunInfo and getHdrInfo build JSON strings that describe tunneled playback and
 * HDR support. Feature checks go through supports, which turns an unsupported MIME type into false
 * rather than an exception. getHdrInfo instead asks MediaCodecList for every codec directly.
 */
package com.obrevo.media.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import codec.support.HardwareCodecPrefixes;
import codec.support.SoftwareCodecPrefixes;

/** What the device's decoders and display can do: hardware and software decoders, low latency, tunneling, HDR. */
public class DecodeUtils {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("DecodeUtils");
    /**
     * Name prefix lists, used only when a codec's own flags cannot decide.
     */
    public static final SoftwareCodecPrefixes softwarePrefixes = new SoftwareCodecPrefixes();
    public static final HardwareCodecPrefixes hardwarePrefixes = new HardwareCodecPrefixes();

    /** The decoders of a MIME type of one kind, in the device's order. */
    public static List<MediaCodecInfo> findDecoderMediaCodecInfo(String mimeType, DecoderTypeEnum type) {
        List<MediaCodecInfo> decoders = new ArrayList<>();
        for (MediaCodecInfo info : WLCGDeviceUtil.INSTANCE.getInfoList()) {
            // An encoder, or a decoder of the other kind, is skipped; when SOFTWARE is requested,
            // a codec whose name matches neither prefix list counts as software.
            if (info.isEncoder() || isHardware(info) != (type == DecoderTypeEnum.HARDWARE)) continue;
            for (String supported : info.getSupportedTypes()) {
                // MIME types are compared case-insensitively, and the break adds a codec only once
                // even if it lists the type twice.
                if (supported.equalsIgnoreCase(mimeType)) {
                    decoders.add(info);
                    break;
                }
            }
        }
        // An empty list means no decoder of that kind handles the type.
        return decoders;
    }

    /** By the codec's own flags from API 29, else by its name: software prefixes first, since each starts like a hardware one. */
    private static boolean isHardware(MediaCodecInfo info) {
        // A codec that sets neither flag falls through to the name rules, even on API 29 and
        // later.
        if (Build.VERSION.SDK_INT >= 29 && (info.isHardwareAccelerated() || info.isSoftwareOnly())) {
            return info.isHardwareAccelerated();
        }
        // Lower-cased with Locale.ROOT, so the prefix test does not depend on the user's language.
        String name = info.getName().toLowerCase(Locale.ROOT);
        for (String prefix : softwarePrefixes) {
            if (name.startsWith(prefix)) return false;
        }
        for (String prefix : hardwarePrefixes) {
            if (name.startsWith(prefix)) return true;
        }
        // A name that matches no prefix counts as software.
        return false;
    }

    public static boolean isSupportLowLatency(MediaCodecInfo info, String mimeType) {
        // False both when the feature is missing and when the codec does not take the type.
        return supports(info, mimeType, MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency);
    }

    private static boolean supports(MediaCodecInfo info, String mimeType, String feature) {
        try {
            // getCapabilitiesForType throws IllegalArgumentException for a type the codec does not
            // support, and that becomes false.
            return info.getCapabilitiesForType(mimeType).isFeatureSupported(feature);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** On a TV, the decoders that can tunnel video to the display, as JSON; "" elsewhere or when none can. */
    public static String getTvTunInfo(Context context) {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing service, or any mode other than television, ends here with "".
        if (ui == null || ui.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) return "";
        JSONArray tunneled = new JSONArray();
        for (MediaCodecInfo info : WLCGDeviceUtil.INSTANCE.getInfoList()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                // Only video types are checked; each match adds one "name:type" entry, so a
                // decoder that tunnels two types appears twice.
                if (type.startsWith("video/") && supports(info, type, MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback)) {
                    tunneled.put(info.getName() + ":" + type);
                }
            }
        }
        if (tunneled.length() == 0) return "";
        JSONObject json = new JSONObject();
        try {
            // The result looks like {"tunneled_playback":["decoderName:video/hevc"]}.
            json.put("tunneled_playback", tunneled);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * Builds a JSON report of display HDR types and HEVC/Dolby Vision decoder profiles. Each part
     * is left out below the API level that provides it, so old devices may return "{}".
     */
    public static final String getHdrInfo(Context context) {
        // i and i2 are reused as the loop index and the current value in both parts.
        int i;
        int i2;
        // "window" is the window service name, so this is the WindowManager's default display.
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        JSONObject obj = new JSONObject();
        StringBuilder hdrStr;
        Display.HdrCapabilities capabilities;
        // Display.getHdrCapabilities exists from API 24.
        if (Build.VERSION.SDK_INT >= 24) {
            hdrStr = new StringBuilder();
            capabilities = display.getHdrCapabilities();
            i = 0;
            // Types are read in the order the display reports them, and an unlisted value adds
            // nothing.
            while (i < capabilities.getSupportedHdrTypes().length) {
                i2 = capabilities.getSupportedHdrTypes()[i];
                if (i2 == 2) {
                    // Every entry ends in " > ", so HDR10 plus HLG gives "HDR10 > HLG > ".
                    hdrStr.append("HDR10 > ");
                } else if (i2 == 1) {
                    hdrStr.append("DOLBY_VISION > ");
                } else if (i2 == 3) {
                    hdrStr.append("HLG > ");
                } else if (i2 == 4) {
                    hdrStr.append("HDR_TYPE_HDR10_PLUS > ");
                }
                i++;
            }
            CharSequence charSequence = hdrStr;
            // The key is omitted when the display reports no known HDR type.
            if (!TextUtils.isEmpty(charSequence)) {
                // Logged only when some HDR type was found.
                WLLog.debug_d(logTag, "abc+ " + hdrStr.toString());
                try {
                    obj.put("display_hdr_dolby_ability", hdrStr.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONArray tempTypes;
        // The codec part needs API 21; below that, the result has at most the display part.
        if (Build.VERSION.SDK_INT >= 21) {
            // MediaCodecList(1) lists all codecs, not only the regular ones. getCodecInfos needs
            // API 21.
            MediaCodecInfo[] codecInfoList = new MediaCodecList(1).getCodecInfos();
            JSONObject abilityCodecs = new JSONObject();
            // Codecs are walked in MediaCodecList order, and each reported decoder's name becomes
            // a key of codec_ability.
            for (MediaCodecInfo info : codecInfoList) {
                // only decoders are reported
                if (info.isEncoder()) {
                    continue;
                }
                // A fresh array per codec collects one object per matching MIME type.
                tempTypes = new JSONArray();
                i = 0;
                while (i < info.getSupportedTypes().length) {
                    String type = info.getSupportedTypes()[i];
                    // Only HEVC and Dolby Vision types are inspected; other types add nothing.
                    if (type.equals("video/dolby-vision") || type.equals("video/hevc")) {
                        JSONObject variety = null;
                        if (!TextUtils.isEmpty(type)) {
                            // The type came from this codec's own list, so capabilities are found
                            // for it.
                            MediaCodecInfo.CodecCapabilities codecCapabilities = info.getCapabilitiesForType(type);
                            variety = new JSONObject();
                            JSONArray array = new JSONArray();
                            // Each profile and level pair the codec reports is checked, so one
                            // profile can appear once per level.
                            for (MediaCodecInfo.CodecProfileLevel profileLevel : codecCapabilities.profileLevels) {
                                JSONObject str = new JSONObject();
                                StringBuilder stringBuilder = new StringBuilder();
                                i2 = profileLevel.profile;
                                // Labels depend only on the profile value, the same table for both
                                // MIME types. Values not listed are skipped.
                                if (i2 == 4096) {
                                    stringBuilder.append("Support HDR10");
                                } else if (i2 == 8192) {
                                    stringBuilder.append("Support HDRPLUS");
                                } else if (i2 == 2) {
                                    stringBuilder.append("Support 杜比DolbyVisionProfileDvavPen");
                                } else if (i2 == 1) {
                                    stringBuilder.append("Support 杜比DolbyVisionProfileDvavPer");
                                } else if (i2 == 8) {
                                    stringBuilder.append("Support 杜比DolbyVisionProfileDvheDen");
                                } else if (i2 == 4) {
                                    stringBuilder.append("Support 杜比DolbyVisionProfileDvheDer");
                                } else if (i2 == 128) {
                                    stringBuilder.append("Support 杜比DolbyVisionProfileDvheDtb");
                                } else if (i2 == 64) {
                                    stringBuilder.append("Support 杜比DolbyVisionProfileDvheDth");
                                } else if (i2 == 16) {
                                    stringBuilder.append("Support 杜比DolbyVisionProfileDvheDtr");
                                } else if (i2 == 32) {
                                    stringBuilder.append("Support 杜比DolbyVisionProfileDvheStn");
                                }
                                // Each entry is its own one-key object, so the array keeps
                                // duplicates that a single object would merge.
                                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                                    try {
                                        // Example entry: {"Support HDR10": "Profile: 4096, Level:
                                        // 8"} for an HDR10 profile at level 8.
                                        str.put(stringBuilder.toString(), "Profile: " + profileLevel.profile + ", Level: " + profileLevel.level);
                                        array.put(str);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try {
                                // The type's array is kept even when no profile had a label, so a
                                // decoder can appear in codec_ability as [{"video/hevc":[]}].
                                variety.put(type, array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (variety != null) {
                            tempTypes.put(variety);
                        }
                    }
                    i++;
                }
                // A codec with no matching types would give an empty array, so it is left out of
                // codec_ability.
                if (!"[]".equals(tempTypes.toString())) {
                    try {
                        // The codec's name is the key, so two codecs with the same name would
                        // leave only the last.
                        abilityCodecs.put(info.getName(), tempTypes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // codec_ability is added on API 21 and later even when it is empty, as {}.
                obj.put("codec_ability", abilityCodecs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WLLog.debug_d(logTag, "abc getHdrInfo: " + obj.toString());
        // With no HDR display type and no matching decoder on API 21 and later, the result is
        // {"codec_ability":{}}.
        String result = obj.toString();
        return result;
    }
}
