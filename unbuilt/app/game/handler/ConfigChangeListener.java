/*
 * Receives system configuration and memory callbacks for a RotationController and turns each into
 * a message on that controller's handler. On a configuration change it records the new orientation
 * on the controller and, on API 28 and below, reports any real change as an event through the
 * session's EventReporter. It then sends a localized orientation text with code 6161, followed by
 * the full screen info. Memory trim levels go out as JSON with code 6162 and low memory as plain
 * text with code 6163. Callbacks arrive only after RotationController.register attaches this
 * instance to the Context.
 */
package app.game.handler;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;

import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.game.session.GameSessionController;
import quaravan.GameStatusCodes;
import report.EventReporter;

public final class ConfigChangeListener implements ComponentCallbacks2
{
    /**
     * Shared controller whose orientation field this listener both reads and overwrites, and whose
     * handler carries every outgoing message.
     */
    public final RotationController controller;

    public ConfigChangeListener(RotationController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        int newOrientation = newConfig.orientation;
        WLLog.d(RotationController.logTag, "onConfigurationChanged=" + newOrientation);
        int oldOrientation = controller.orientation;
        // Compared before the stored value is overwritten, so the event carries both ends of the
        // transition, e.g. from 1 (portrait) to 2 (landscape).
        if (newOrientation != oldOrientation)
        {
            UploadMarker callback = controller.callback;
            if (callback != null)
            {
                // The cast requires the callback to be a GameSessionController; any other
                // UploadMarker implementation throws ClassCastException here.
                GameSessionController session = (GameSessionController) callback;
                WLLog.d(GameSessionController.logTag, oldOrientation + " ScreenChange to " + newOrientation);
                // The orientation event is reported only on Android 9 (API 28) and earlier.
                if (Build.VERSION.SDK_INT <= 28)
                {
                    EventReporter reporter = session.eventReporter;
                    if (reporter != null)
                    {
                        JSONObject data = new JSONObject();
                        try
                        {
                            data.put("from", oldOrientation);
                            data.put("to", newOrientation);
                        }
                        catch (JSONException exception)
                        {
                            // A failed put still lets the event go out with whatever fields were
                            // already added.
                            exception.printStackTrace();
                        }
                        reporter.reportEvent("screenOrientationChange", data);
                    }
                }
            }
        }

        // Stored even when unchanged, so the text below and sendScreenInfo both use the latest
        // value.
        controller.orientation = newOrientation;
        // Stays empty for any orientation value not matched by the three cases below, and the 6161
        // message is still sent.
        String logStr = "";
        switch (controller.orientation)
        {
            case Configuration.ORIENTATION_UNDEFINED:
                WLLog.d(RotationController.logTag, "onConfigurationChanged==== ORIENTATION_UNDEFINED");
                logStr = WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_local_screen_unknow);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                WLLog.d(RotationController.logTag, "onConfigurationChanged==== ORIENTATION_LANDSCAPE");
                logStr = WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_local_screen_change_to_landscape);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                WLLog.d(RotationController.logTag, "onConfigurationChanged==== ORIENTATION_PORTRAIT");
                logStr = WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_local_screen_change_to_portrait);
                break;
        }

        // The localized description goes first, then a separate 6160 message carries the
        // orientation and display metrics.
        controller.sendMessage(6161, logStr);
        controller.sendScreenInfo();
    }

    @Override
    public void onTrimMemory(int level)
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("level", level);

            // Levels not listed below still send their numeric level, with an empty message
            // string.
            String message = "";
            switch (level)
            {
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                    message = (WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_trim_level_running_moderate));
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                    message = WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_trim_level_running_low);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                    message = WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_trim_level_running_critical);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                    message = WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_trim_level_ui_hidden);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                    message = WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_trim_level_background);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                    message = WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_trim_level_moderate);
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                    message = WLCGResUtils.INSTANCE.getString(GameStatusCodes.obrevo_game_trim_level_complete);
                    break;
            }
            json.put("message", message);
        }
        catch (JSONException exception)
        {
            exception.printStackTrace();
        }

        // Sent even if building the JSON failed, in which case the payload holds only the fields
        // set before the exception.
        controller.sendMessage(6162, json.toString());
    }

    @Override
    public void onLowMemory()
    {
        // Plain text payload, unlike the JSON used for trim levels.
        controller.sendMessage(6163, "onLowMemory");
    }
}
