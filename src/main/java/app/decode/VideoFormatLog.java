/*
 * Supplies the media log tag used for video format creation logs.
 */
package app.decode;

import com.obrevo.utils.WLCGTAGUtils;

/**
 * 视频播放流程类日志
 */
public final class VideoFormatLog {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildMediaLogTAG("CreateVideoFormat");
}
