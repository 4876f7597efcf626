package game.input;

import com.obrevo.utils.log.WLLog;

/**
 * Stream settings; logs that saving the video stream is off by default.
 */
public final class StreamSettings {

    private static final String TAG = "SaveVideoStream";

    public StreamSettings() {
        // Only logs. The constructor stores no setting.
        WLLog.d(TAG, "默认是否savevideoStream:" + false);
    }
}
