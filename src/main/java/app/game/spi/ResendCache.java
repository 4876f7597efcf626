package app.game.spi;

import com.obrevo.entities.ResendDataEnum;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

/**
 * 消息重传的数据缓存
 */
public interface ResendCache extends GameStateProtocol, IGameLife {

    /**
     *
     * @param dataType 关联数据对应的类型
     * @param data 待缓存的数据
     */
    void cache(ResendDataEnum dataType ,String data);
}
