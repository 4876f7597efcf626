package app.game.spi;

import com.obrevo.utils.prototol.GameActivityLifeCycleProtocol;

/**
 * 标识性接口
 */
public interface ActivityLifeCycleMarker extends GameActivityLifeCycleProtocol {
}
