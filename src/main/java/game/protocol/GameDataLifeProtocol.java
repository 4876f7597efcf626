/*
 * Joins the data-channel, game-life and game-state contracts into one type and adds no members.
 */
package game.protocol;

import com.obrevo.utils.prototol.GameDataChannelProtocol;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface GameDataLifeProtocol extends GameDataChannelProtocol, IGameLife, GameStateProtocol {
}
