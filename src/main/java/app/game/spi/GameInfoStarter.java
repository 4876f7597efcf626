/*
 * Takes a function type and a message and answers with a boolean; it also joins the data channel,
 * life and state protocols.
 */
package app.game.spi;

import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface GameInfoStarter extends GameDataChannelProtocol, IGameLife, GameStateProtocol {

    boolean startGameInfo(int functionType, String message);
}
