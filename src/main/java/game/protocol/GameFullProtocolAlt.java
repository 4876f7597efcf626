/*
 * Has the same three parents as GameFullLifeProtocol but is a distinct type, so an implementer of
 * one does not satisfy the other.
 */
package game.protocol;

import com.obrevo.utils.prototol.GameActivityLifeCycleProtocol;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface GameFullProtocolAlt extends IGameLife, GameActivityLifeCycleProtocol, GameStateProtocol {
}
