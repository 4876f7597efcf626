/*
 * Forwards each gamepad connection-state callback, with the same id, connected flag and type, to
 * the static WLinkConfig.UpdateGamePadConnectState.
 */
package game.control;

import com.obrevo.mobile.WLinkConfig;
import com.obrevo.solid.callback.IUpdateGamePadConnectState;

public final class GamePadConnectStateUpdater implements IUpdateGamePadConnectState {
  @Override
  public final void UpdateGamePadConnectState(int id, boolean connected, int type) {
    WLinkConfig.UpdateGamePadConnectState(id, connected, type);
  }
}
