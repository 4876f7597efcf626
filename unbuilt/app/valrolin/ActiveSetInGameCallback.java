/*
 * Applies in-game setting changes sent by the SDK, turning the enum type into a case number
 * through ActiveSetInGameSwitchMap and reading the new value from the JSON params. Case 1 passes
 * the openSensor flag to the service's game adapter. Case 2 stores handleMuteButton on the current
 * game activity's config, calls switchAVC while the stream is running and not paused, and then
 * posts the flag to WellLinkLiveData.
 */
package app.valrolin;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.callback.ActiveSetInGameIngCallback;
import com.obrevo.solid.entity.ActiveSetInGameingEnum;
import com.obrevo.solid.livedata.WellLinkLiveData;

import org.json.JSONObject;

import app.game.handler.GameConfig;
import app.game.connection.GameAdapter;
import app.game.session.GameCommands;

public final class ActiveSetInGameCallback implements ActiveSetInGameIngCallback {
    public final WLCGStartService service;

    public final void callback(ActiveSetInGameingEnum type, JSONObject params) {
        // Set only in case 2; when it is true, the second switchAVC argument becomes false.
        boolean keepAudioOff = false;
        GameActivity activity;
        switch (ActiveSetInGameSwitchMap.$SwitchMap$com$obrevo$solid$entity$ActiveSetInGameingEnum[type.ordinal()]) {
            case 1:
                GameAdapter gameAdapter = this.service.gameAdapter;
                if (gameAdapter != null) {
                    // optBoolean yields false when openSensor is absent, so a missing key passes
                    // false; with no adapter the change is dropped.
                    gameAdapter.setSensorOpen(params.optBoolean("openSensor"));
                }
                break;
            case 2:
                boolean handleMute = params.optBoolean("handleMuteButton");

                // Any exception here, such as there being no current game activity, is only
                // printed so the post below still runs.
                try {
                    int state = GameCommands.state;
                    activity = GameConfig.getInstance().gameActivity;
                    GameConfigParams configParams = activity.configParams;
                    configParams.handleMuteButton = handleMute;
                    if (activity.streamStarted && !configParams.mPauseFlag) {
                        // For example, handleMute true with codecMode 1 gives switchAVC(true,
                        // false, true), while codecMode 2 or handleMute false gives
                        // switchAVC(true, true, true).
                        if (handleMute && (activity.codecMode == 0 || activity.codecMode == 1)) {
                            keepAudioOff = true;
                        }

                        if (keepAudioOff) {
                            activity.switchAVC(true, false, true);
                        } else {
                            activity.switchAVC(true, true, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when the activity update above failed, so observers still receive the
                // new flag.
                try {
                    WellLinkLiveData.mSetHandleMuteButtonData.postValue(handleMute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    public ActiveSetInGameCallback(WLCGStartService service) {
        this.service = service;
    }
}
