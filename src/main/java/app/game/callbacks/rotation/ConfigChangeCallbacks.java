/*
 * Relays system configuration and memory callbacks to the RotationManager's message handler. An
 * orientation change updates the manager's screen orientation, posts code 6161 with a localized
 * description, and then has the manager post its full orientation message as 6160. Low memory
 * posts 6163. A trim request posts 6162 with the level and a localized description as JSON.
 * RotationManager.register adds this object as a callback and unregister removes it.
 */
package app.game.callbacks.rotation;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.obrevo.gamelibrary.R;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigChangeCallbacks implements ComponentCallbacks2 {
    @NonNull
    public final RotationManager rotationManager;


    public ConfigChangeCallbacks(@NonNull RotationManager rotationManager) {
        this.rotationManager = rotationManager;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WLLog.d(rotationManager.logTag,"onConfigurationChanged=" + newConfig.orientation);
        String text ;
        rotationManager.setScreenOrientation( newConfig.orientation);
        switch (rotationManager.getScreenOrientation()) {
            case Configuration.ORIENTATION_LANDSCAPE:
                WLLog.d(rotationManager.logTag,"onConfigurationChanged==== ORIENTATION_LANDSCAPE");
                text = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_local_screen_change_to_landscape);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                WLLog.d(rotationManager.logTag,"onConfigurationChanged==== ORIENTATION_PORTRAIT");
                text = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_local_screen_change_to_portrait);
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                WLLog.d(rotationManager.logTag, "onConfigurationChanged==== ORIENTATION_UNDEFINED");
                text = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_local_screen_unknow);
                break;
            // Any other value, such as the deprecated square orientation, yields an empty text,
            // which is still posted.
            default:
                text = "";
                break;
        }
        // Two messages result: 6161 with this text, then 6160 with the orientation text and the
        // display metrics.
        rotationManager.postMessage(6161, text);
        rotationManager.refreshOrientationMessage();
    }

    @Override
    public void onLowMemory() {
       // The payload is the plain string onLowMemory, not JSON.
       rotationManager.postMessage( 6163,"onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        String message;
        switch (level) {

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_trim_level_running_moderate);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_trim_level_running_low);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_trim_level_running_critical);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_trim_level_ui_hidden);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_trim_level_background);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_trim_level_moderate);
                break;
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                message = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_trim_level_complete);
                break;
            default:
                message = "";
                break;
        }
        // A JSONException is only printed; the object is still posted with whatever fields it
        // holds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rotationManager.postMessage(6162, jsonObject.toString());
    }

}
