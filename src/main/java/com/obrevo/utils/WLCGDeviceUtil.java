/*
 * Device queries for setup and reports: TV or phone (by UI mode, the leanback feature or the model
 * name), refresh rate, real screen size, the available decoders, and a device description string.
 * WLCGScreenUtils supplies the display, and the codec checks build a fresh codec list on every
 * call. Callers go through the shared INSTANCE, which also holds two tenant lists.
 */
package com.obrevo.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/** What the device is: TV or phone, its screen, refresh rate and codecs. */
public class WLCGDeviceUtil {

    /**
     * The one shared instance, which holds both tenant lists.
     */
    public static final WLCGDeviceUtil INSTANCE = new WLCGDeviceUtil();

    private final List<String> tenantSocRegexList = new ArrayList<>();

    /**
     * Handed out as is by getTenantSocMappingList, so callers fill and read this very list.
     */
    private final List<Object> tenantSocMappingList = new ArrayList<>();

    public boolean isTv(Context context) {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Either sign makes a TV: a television UI mode or the leanback feature.
        return (ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /** A TV by its model name alone, where no context is at hand. */
    public boolean getModelIsTv() {
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase(Locale.ROOT);
        // Lower-cased substring match, so any model name containing "tv" or "box" counts.
        return model.contains("tv") || model.contains("box");
    }

    /** "TV" or "Phone", as the SDP and the reports name the device. */
    public String getDeviceType(Context context) {
        return isTv(context) ? "TV" : "Phone";
    }

    public int getRefreshRate(Context context) {
        Display display = WLCGScreenUtils.getDisplay(context);
        // 60 when there is no display; otherwise the rate is rounded, so 59.94 gives 60.
        return display == null ? 60 : Math.round(display.getRefreshRate());
    }

    public Point getScreenRealSize(Context context) {
        Point point = new Point();
        Display display = WLCGScreenUtils.getDisplay(context);
        // With no display the point stays (0, 0).
        if (display != null) display.getRealSize(point);
        return point;
    }

    /** Every codec of the device. */
    public LinkedList<MediaCodecInfo> getInfoList() {
        // A new list of every codec, encoders included, is built on each call.
        return new LinkedList<>(Arrays.asList(new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()));
    }

    public boolean isCanUseH265Codec() {
        for (MediaCodecInfo info : getInfoList()) {
            // Only decoders count, so an H265 encoder alone gives false.
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(WLCGMediacodecUtils.getHevcMimeType())) return true;
            }
        }
        return false;
    }

    /** The video codecs the device decodes, as the SDP lists them: "h264,h265". */
    public String getSupportCodecListWithSDP(Context context) {
        return isCanUseH265Codec() ? "h264,h265" : "h264";
    }

    public String getDeviceInfoStr(Context context, String oaid, String ua, int deviceType) {
        // A negative deviceType means the type is worked out as "TV" or "Phone"; otherwise the
        // number is written as is. For example, a null oaid and ua give
        // "model=M;brand=B;sdk=30;type=Phone;oaid=;ua=".
        return "model=" + Build.MODEL + ";brand=" + Build.BRAND + ";sdk=" + Build.VERSION.SDK_INT + ";type="
                + (deviceType < 0 ? getDeviceType(context) : String.valueOf(deviceType)) + ";oaid="
                + (oaid == null ? "" : oaid) + ";ua=" + (ua == null ? "" : ua);
    }

    public void setTenantSocRegexList(List<String> list) {
        // Replaces the whole list rather than adding to it; a null list throws.
        tenantSocRegexList.clear();
        tenantSocRegexList.addAll(list);
    }

    public List<Object> getTenantSocMappingList() {
        return tenantSocMappingList;
    }
}
