package game.input;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the SDK active event (type 6066) once; {@link #reset()} re-arms it.
 *
 * <p>A successful connection triggers the report; a game start only marks it as done.</p>
 */
public final class GameStateReporter implements IGameLife, GameStateProtocol {

    public boolean reported = false;

    /**
     * Reports {"active": true} via {@link WLinkConfig#reportSDKInfo} unless already reported,
     * then marks it as reported.
     */
    public void reportActive() {
        // The report goes out at most once between reset() calls.
        if (!reported) {
            JSONObject jSONObj = new JSONObject();
            try {
                jSONObj.put("active", true);
            } catch (JSONException e) {
                // Ignore
            }
            // If put failed, the report is sent as "{}".
            WLinkConfig.reportSDKInfo(6066, jSONObj.toString());
        }
        // Set whether or not a report was sent this call.
        reported = true;
    }

    /** Called when the game connects successfully. */
    @Override
    public void connectSuccess(boolean isGaming) {
        reportActive();
    }

    /** Game starts callback. */
    @Override
    public void onGameStart(GameSchemeEnum gameScheme) {
        // A game start before connectSuccess suppresses the report until reset().
        reported = true;
    }

    @Override
    public void disConnect() { }

    @Override
    public void onStartGameScreen() { }

    @Override
    public void onGamePause() { }

    @Override
    public void onGameResume() { }

    @Override
    public void onGameExit(boolean isNormalExit) { }

    /** Clears the reported flag so the next connection reports again. */
    public void reset() {
        this.reported = false;
    }
}
