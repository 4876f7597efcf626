/*
 * Sends a one-time message with code 6066 and body {"active": true} over the session controller,
 * guarded by the shared active flag. reset clears the flag so the next notifyActive sends again.
 * onGameStart sets the flag, so no message is sent for a freshly started game until reset runs.
 */
package app.input.control;

import app.game.session.GameSessionController;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次输入时通过消息通道发送 {@code {"active": true}}，之后不再重复发送，直到调用 {@link #reset()}。
 */
public final class GameActiveNotifier implements IGameLife {

    public boolean active = false;

    /**
     * 首次输入时发送激活状态（仅发送一次）。
     */
    public final void notifyActive(GameSessionController channel) {
        if (!active) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("active", true);
            } catch (JSONException ignored) {
            }
            channel.postMessage(6066, ret.toString());
        }
        // Set after the send so repeated calls skip it; assigning true again when it is already
        // true changes nothing.
        active = true;
    }

    /**
     * 重置激活标记，使下次输入再次发送通知。
     */
    public final void reset() {
        active = false;
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {
    }

    @Override
    public void onGameStart(GameSchemeEnum scheme) {
        active = true;
    }

    @Override
    public void onGameExit(boolean restart) {
    }
}
