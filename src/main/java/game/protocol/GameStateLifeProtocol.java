/*
 * Joins the game-life and game-state contracts into one type with no members of its own.
 */
package game.protocol;

import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface GameStateLifeProtocol extends IGameLife, GameStateProtocol {
}
