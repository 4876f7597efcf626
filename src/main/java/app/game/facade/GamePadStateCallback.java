/*
 * Passes each gamepad connect-state update (player, connected flag, type) unchanged to
 * WLinkConfig; the service given to the constructor is not stored.
 */
package app.game.facade;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.callback.IUpdateGamePadConnectState;

public  class GamePadStateCallback implements IUpdateGamePadConnectState {
    public GamePadStateCallback(WLCGStartService service){

    }

    @Override
    public void UpdateGamePadConnectState(int player, boolean connect, int type) {
        WLinkConfig.UpdateGamePadConnectState(player, connect, type);
    }
}
