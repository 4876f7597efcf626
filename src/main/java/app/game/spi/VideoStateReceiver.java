/*
 * Receives video state data strings, with game and activity life hooks.
 */
package app.game.spi;

import com.obrevo.utils.prototol.GameActivityLifeCycleProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface VideoStateReceiver extends IGameLife, GameActivityLifeCycleProtocol {
    void receiveVideoState(String data);
}
