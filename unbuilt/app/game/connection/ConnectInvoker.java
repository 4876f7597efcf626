/*
 * Adapts a callback that receives a ConnectInfoEntity into a call to GameAdapter.connect on the
 * held adapter, passing 5000 as the last argument. invoke casts its argument and forwards it to
 * onConnectInfo, and every type value leads to that same call.
 */
package app.game.connection;

import com.obrevo.entities.ConnectInfoEntity;

import game.callback.Callback;
import common.UnitResult;

public final class ConnectInvoker implements Callback {
    public final int type;
    public final GameAdapter adapter;

    @Override
    public final Object invoke(Object o) {
        switch (type) {
            case 0:
                {
                    onConnectInfo((ConnectInfoEntity) o);
                    return null;
                }
            case 1:
                {
                    onConnectInfo((ConnectInfoEntity) o);
                    return null;
                }
            default:
                {
                    onConnectInfo((ConnectInfoEntity) o);
                    return null;
                }
        }
    }

    /**
     * Returns null rather than a UnitResult, so callers get nothing back from the connect.
     */
    public final UnitResult onConnectInfo(ConnectInfoEntity entity) {
        int type = this.type;
        GameAdapter gameAdapter = adapter;
        switch (type) {
            case 0:
                GameAdapter.connect(gameAdapter, entity, 5000);
                return null;
            case 1:
                GameAdapter.connect(gameAdapter, entity, 5000);
                return null;
            default:
                GameAdapter.connect(gameAdapter, entity, 5000);
                return null;
        }
    }

    /**
     * type picks the switch branch in both invoke and onConnectInfo.
     */
    public ConnectInvoker(GameAdapter gameAdapter, int type) {
        this.type = type;
        this.adapter = gameAdapter;
    }
}
