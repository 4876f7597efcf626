package app.game.spi;

import com.obrevo.utils.prototol.GameStateProtocol;

/**
 * 标识性接口
 */
public interface GameStateMarker extends GameStateProtocol {
}
