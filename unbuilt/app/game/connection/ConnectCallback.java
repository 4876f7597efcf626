/*
 * Adapts the untyped Callback to connect-info delivery: invoke casts its argument and passes it to
 * GameAdapter.handleConnectInfo, together with the adapter and index fixed at construction, and
 * returns null.
 */
package app.game.connection;

import com.obrevo.entities.ConnectInfoEntity;

import game.callback.Callback;

public final class ConnectCallback implements Callback {
    public final GameAdapter adapter;
    public final int connectIndex;

    public ConnectCallback(GameAdapter gameAdapter, int connectIndex) {
        this.adapter = gameAdapter;
        this.connectIndex = connectIndex;
    }

    @Override // game.callback.Callback
    public Object invoke(Object param) {
        // An argument that is not a ConnectInfoEntity throws ClassCastException here.
        ConnectInfoEntity connectInfo = (ConnectInfoEntity) param;
        GameAdapter.handleConnectInfo(this.adapter, connectInfo, this.connectIndex);
        return null;
    }
}
