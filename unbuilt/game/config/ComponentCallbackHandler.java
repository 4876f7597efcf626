/*
 * Relays Android configuration and memory callbacks to a GameSession. On a configuration change it
 * compares the new orientation with session.lastOrientation. On API 28 or lower, when a message
 * sink exists, it sends a from/to event to the codec controller. It then stores the new
 * orientation, picks a localized tip and notifies the session before refreshing its layout. Trim
 * and low-memory callbacks become notifyState calls with their own codes. The only session field
 * it both reads and writes is lastOrientation.
 */
package game.config;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;

import app.gamesession.GameController;

import codec.CodecController;

import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

import res.StringRes;

public final class ComponentCallbackHandler implements ComponentCallbacks2 {

    /**
     * Shared with the session's owner; every callback reads or mutates it, and no null check is
     * done, so it must be set for the handler's whole lifetime.
     */
    public final GameSession session;

    public ComponentCallbackHandler(GameSession session) {
        this.session = session;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        WLLog.d(GameSession.logTag, "onConfigurationChanged=" + orientation);

        String orientationTip;
        // Reports only a real change, such as lastOrientation 1 (portrait) to 2 (landscape),
        // giving {"from":1,"to":2}. messageSink is cast to GameController, so any other sink type
        // throws ClassCastException here.
        if (orientation != session.lastOrientation && session.messageSink != null) {
            GameController controller = (GameController) session.messageSink;
            WLLog.d(GameController.logTagGameSdk, session.lastOrientation + " ScreenChange to " + orientation);
            // 仅在 Android 9 及以下发送方向变化事件
            if (Build.VERSION.SDK_INT <= 28) {
                CodecController codecController = controller.codecController;
                if (codecController != null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("from", session.lastOrientation);
                        object.put("to", orientation);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    codecController.sendEvent("screenOrientationChange", object);
                    codecController.notifyChange(7);
                }
            }
        }
        // Updated even when no sink is attached, so a change that happens while messageSink is
        // null is never reported later.
        session.lastOrientation = orientation;
        // Runs for every configuration change, not only orientation ones, so 6161 and
        // refreshLayout fire on changes such as locale too. Values outside the three constants
        // give an empty tip.
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                WLLog.d(GameSession.logTag, "onConfigurationChanged==== ORIENTATION_UNDEFINED");
                orientationTip = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_local_screen_unknow);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                WLLog.d(GameSession.logTag, "onConfigurationChanged==== ORIENTATION_PORTRAIT");
                orientationTip = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_local_screen_change_to_portrait);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                WLLog.d(GameSession.logTag, "onConfigurationChanged==== ORIENTATION_LANDSCAPE");
                orientationTip = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_local_screen_change_to_landscape);
                break;
            default:
                orientationTip = "";
        }
        session.notifyState(6161, orientationTip);
        session.refreshLayout();
    }

    @Override
    public final void onTrimMemory(int level) {
        // Stays empty for levels not listed below, so the payload then carries only the level with
        // an empty message.
        String msg = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The level is put before the switch, so it is present even if the message put fails.
            jsonObject.put("level", level);
            switch (level) {
                case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                    msg = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_trim_level_complete);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                    msg = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_trim_level_running_low);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                    msg = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_trim_level_background);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                    msg = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_trim_level_ui_hidden);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                    msg = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_trim_level_running_critical);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                    msg = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_trim_level_running_moderate);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                    msg = WLCGResUtils.INSTANCE.getString(StringRes.obrevo_game_trim_level_moderate);
                    break;
                default:
            }
            jsonObject.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For TRIM_MEMORY_COMPLETE (80) this yields {"level":80,"message":"<localized text>"}.
        String jsonString = jsonObject.toString();
        session.notifyState(6162, jsonString);
    }

    @Override
    public final void onLowMemory() {
        // Passes a fixed string rather than JSON, unlike the trim callback.
        session.notifyState(6163, "onLowMemory");
    }
}
