/*
 * Interface that merges the IGameLife and GameStateProtocol contracts without adding members.
 */
package game.container.api;

import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface GameContainerApi extends IGameLife, GameStateProtocol {
}
