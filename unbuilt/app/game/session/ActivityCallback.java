/*
 * Routes decoder and reporting callbacks back into the game session controller it was built with.
 * On finish it tears down the shared video state, clears static session flags and wakes threads
 * waiting on the shared state lock. A resolution reset sends the new size and an I-frame request
 * to the native side. It may rebuild the media codec after repeated codec errors, then posts a
 * JSON summary as message 6350. Plain reports are posted unchanged.
 */
package app.game.session;

import com.obrevo.mobile.GameActivity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

import codec.support.DecodeUtils;
import app.decoder.CodecErrorHandler;
import decoder.CodecReporter;
import app.decoder.VideoDecoder;
import util.StringHelper;
import app.decoder2.DecodeCallback;
import app.decoder2.ReportListener;
import app.decoder2.VideoUtil;

public final class ActivityCallback implements ReportListener, DecodeCallback {

    public final GameSessionController activity;

    @Override
    public void onFinished() {
        VideoUtil videoUtil = this.activity.videoUtil;
        WLLog.w(videoUtil.logTag, "onDestroy");
        // Playback statistics and the render counter are reset before the container host is
        // released.
        videoUtil.codecStrategy.getPlayData().clearStatisticsData();
        videoUtil.renderCount = 0;
        if(videoUtil.containerHost != null) {
            videoUtil.containerHost.destroy();
            videoUtil.containerHost = null;
        }
        // operate type 2 leaves the decoder running
        if(videoUtil.codecOperateType != 2) {
            videoUtil.codecStrategy.stop();
        }
        videoUtil.activity = null;
        GameSessionController.useSurfaceFlag = false;
        this.activity.messageHandler = null;
        WLLog.d(GameSessionController.TAG, "exit game success");
        // The auth flag is cleared before notifying, so threads woken on stateLock see it as
        // false. notifyAll must run while holding that monitor.
        GameSessionController.pendingAuth.set(false);
        Object lock = GameSessionController.stateLock;
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    public void onResolutionReset(int width, int height, int code) {
        WLLog.debug_d(GameSessionController.TAG, StringHelper.concat("ResetGameResolution: ", width, "x", height, "--").append(code).toString());
        ((GameActivity)this.activity).AndroidCmd(CMDEnum.SetGameResolution.callCmd, width + "", height + "", "true");
        ((GameActivity)this.activity).AndroidCmd(CMDEnum.RequestIFrame.callCmd, "", "", "");
        // Code -110 skips the codec check. For any other code, the codec is recreated only when
        // the error reporter has reached its threshold, after reporting is switched off and ended.
        if(code != -110) {
            VideoDecoder videoDecoder = this.activity.videoUtil.codecStrategy;
            CodecReporter reporter = videoDecoder == null ? null : videoDecoder.getReporter();
            if(reporter != null && ((CodecErrorHandler)reporter).isErrorThresholdReached()) {
                ((CodecErrorHandler)reporter).reporting.set(false);
                ((CodecErrorHandler)reporter).end();
                this.activity.videoUtil.reCreateMediaCodec("codecDegradeResolutionFoundCodecError", null);
            }
        }
        // A JSON failure is only printed, so the message is still posted with whatever fields were
        // added before it.
        JSONObject result = new JSONObject();
        try {
            result.put("value", code);
            result.put("resolution", width + "x" + height);
            result.put("mime", this.activity.videoUtil.codecType.value);
            result.put("mimeType", this.activity.videoUtil.codecType.mimeType);
            result.put("msg", DecodeUtils.getResolutionChangeDescription(code, this.activity.videoUtil.codecType));
        }
        catch(JSONException exception) {
            exception.printStackTrace();
        }
        this.activity.postMessage(6350, result.toString());
    }

    @Override
    public void report(int code, String message) {
        this.activity.postMessage(code, message);
    }

    public ActivityCallback(GameActivity activity) {
        this.activity = activity;
    }
}
