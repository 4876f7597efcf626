/*
 * One callback for gamepad plug changes, keyed by player number.
 */
package com.obrevo.solid.callback;

/** Told when a gamepad of a player is plugged in or out. */
public interface IUpdateGamePadConnectState {
    void UpdateGamePadConnectState(int player, boolean connect, int type);
}
