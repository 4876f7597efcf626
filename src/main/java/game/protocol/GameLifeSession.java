/*
 * Empty subtype of IGameLife; implementers get a distinct type but no added methods.
 */
package game.protocol;

import com.obrevo.utils.prototol.IGameLife;

public interface GameLifeSession extends IGameLife {
}
