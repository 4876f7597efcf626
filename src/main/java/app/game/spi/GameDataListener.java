package app.game.spi;

import app.adapter.ZennoRioAdapter;

import com.obrevo.utils.prototol.IGameLife;
import com.eldanex.bridge.listener.WLCGListener;

/**
 * Receives raw bytes together with the adapter and callback; the boolean is the handled result.
 */
public interface GameDataListener extends IGameLife {
    /**
     * 接收游戏数据
     * @param Adapter  上下文
     * @param bytes 数据内容
     * @param callback 回调函数
     */
    boolean onGameData(ZennoRioAdapter Adapter, byte[] bytes, WLCGListener callback);
}
