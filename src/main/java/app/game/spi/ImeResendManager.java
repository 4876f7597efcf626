/*
 * Contract that handles IME JSON messages, caches IME data for resending, and closes, with game
 * life and state hooks.
 */
package app.game.spi;

import com.obrevo.entities.ImeResendEntity;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;
import com.eldanex.bridge.listener.WLCGListener;

import org.json.JSONObject;

public interface ImeResendManager extends IGameLife, GameStateProtocol {

    void handle(JSONObject jsonMsg, WLCGListener callback);

    void cacheImeRelatedData(ImeResendEntity entity);

    void close();
}
