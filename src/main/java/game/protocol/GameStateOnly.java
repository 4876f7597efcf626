/*
 * Empty subtype of GameStateProtocol that gives implementers a separate type without adding
 * methods.
 */
package game.protocol;

import com.obrevo.utils.prototol.GameStateProtocol;

public interface GameStateOnly extends GameStateProtocol {
}
