/*
 * One type that joins the game-life and activity-lifecycle contracts and declares nothing new.
 */
package game.protocol;

import com.obrevo.utils.prototol.GameActivityLifeCycleProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface GameActivityLifeListener extends IGameLife, GameActivityLifeCycleProtocol {
}
