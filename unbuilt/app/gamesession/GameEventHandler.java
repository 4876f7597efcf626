/*
 * Handles codec-layer callbacks for a game session: resolution resets, error reports and teardown.
 * resetResolution sends the new size and an I-frame request to the activity, stops and resets the
 * video codec when sourceCode is -5 and the codec can degrade, then reports event 6350 with a JSON
 * payload. reportError hands off to the session's decoder downgrade. onDestroy releases
 * codec-manager state, clears the session's started flag and wakes every thread waiting on
 * GameSession.syncLock.
 */
package app.gamesession;

import com.obrevo.mobile.GameActivity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

import codec.CodecManager;
import codec.GameCallback;
import codec.GameListener;

import cursor.CursorMapper;

import res.StringRes;

import decoder.Codec;
import decoder.DecoderManager;
import decoder.VideoCodec;

public final class GameEventHandler implements GameListener, GameCallback {
    /**
     * Set from a GameActivity in the constructor, and cast back to GameActivity wherever
     * AndroidCmd is needed.
     */
    public final GameSession session;

    public GameEventHandler(GameActivity activity) {
        this.session = activity;
    }

    /**
     * sourceCode picks the path: -5 may degrade the codec, -7 selects the reset-decoder message,
     * and any other value gets the plain degrade message; it is also reported as "value".
     */
    public void resetResolution(int width, int height, int sourceCode) {
        WLLog.debug_d(GameSession.logTagGameSdk, "lzj ResetGameResolution: " + width + "x" + height);
        GameActivity activity = (GameActivity) this.session;
        // Width and height go as decimal strings, so 1280 and 720 become "1280" and "720"; the
        // third argument is the literal "true".
        activity.AndroidCmd(CMDEnum.SetGameResolution.callCmd, "" + width, "" + height, "true");
        activity.AndroidCmd(CMDEnum.RequestIFrame.callCmd, "", "", "");
        if (sourceCode == -5) {
            DecoderManager decoderManager = this.session.codecManager.decoderManager;
            Codec codec;
            // A missing decoder manager or codec skips the degrade step, but the event below is
            // still reported.
            if (decoderManager != null) {
                codec = decoderManager.getCodec();
            } else {
                codec = null;
            }
            if (codec != null) {
                VideoCodec videoCodec = (VideoCodec) codec;
                // Only a codec that reports canDegrade is touched: running is cleared before
                // reset, then listeners get the degrade notice.
                if (videoCodec.canDegrade()) {
                    videoCodec.running.set(false);
                    videoCodec.reset();
                    this.session.codecManager.notifyEvent("codecDegradeResolutionFoundCodecError", null);
                }
            }
        }
        // If put throws, the partly filled object is still serialized and reported below.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("value", sourceCode);
            // Formatted as width, "x", height, so 1280 and 720 give "1280x720".
            jSONObject.put("resolution", width + "x" + height);
            jSONObject.put("mime", this.session.codecManager.playerType.value);
            jSONObject.put("mimeType", this.session.codecManager.playerType.mimeType);
            if (-7 == sourceCode) {
                jSONObject.put("msg", WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_decode_degrade_resolution_reset_decoder));
            } else {
                jSONObject.put("msg", WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_decode_degrade_resolution));
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        this.session.reportEvent(6350, jSONObject.toString());
    }

    @Override
    public void reportError(int sourceCode, String codecType) {
        this.session.downgradeDecoder(sourceCode, codecType);
    }

    @Override
    public void onDestroy() {
        CodecManager codecManager = this.session.codecManager;
        WLLog.w(codecManager.logTag, "onDestroy");
        // decoderManager is dereferenced without a null check here, so it must be set before
        // onDestroy runs.
        codecManager.decoderManager.getStatistics().clearStatisticsData();
        codecManager.state = 0;
        CursorMapper cursorMapper = codecManager.cursorMapper;
        if (cursorMapper != null) {
            cursorMapper.release();
            codecManager.cursorMapper = null;
        }
        // The decoder is released for any closeState other than 2.
        if (codecManager.closeState != 2) {
            codecManager.decoderManager.release();
        }
        codecManager.eventListener = null;
        GameSession.sEnabled = false;
        this.session.messageHandler = null;
        WLLog.d(GameSession.logTagGameSdk, "exit game success");
        // The flags are reset before notifyAll, so a thread woken on syncLock already sees
        // startedFlag false.
        GameSession.startedFlag.set(false);
        // notifyAll needs the monitor of syncLock, hence the synchronized block; it wakes every
        // waiter, not just one.
        synchronized (GameSession.syncLock) {
            GameSession.syncLock.notifyAll();
        }
    }
}
