/*
 * Holds the log tag for video format creation, built once by the media tag helper.
 */
package app.decoder;

import com.obrevo.utils.WLCGTAGUtils;

/**
 * 创建视频格式相关的日志 TAG
 */
public final class VideoFormatTags {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("CreateVideoFormat");
}
