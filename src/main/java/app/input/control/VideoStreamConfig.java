/*
 * Constructing it only writes a debug log line reporting that saving the video stream defaults to
 * off.
 */
package app.input.control;

import com.obrevo.utils.log.WLLog;

public final class VideoStreamConfig {

    public VideoStreamConfig() {
        boolean saveVideoStream = false;
        WLLog.d("SaveVideoStream", "默认是否savevideoStream:" + saveVideoStream);
    }

}
