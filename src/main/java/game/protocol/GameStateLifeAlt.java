/*
 * Has the same parents as GameStateLifeProtocol in the other order, yet is a separate type that
 * cannot stand in for it.
 */
package game.protocol;

import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface GameStateLifeAlt extends GameStateProtocol, IGameLife {
}
