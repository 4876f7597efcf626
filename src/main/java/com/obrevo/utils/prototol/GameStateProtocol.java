/*
 * Three callbacks; connectSuccess tells whether the connection was a reconnect.
 * getGameStateProtocols lists the implementers.
 */
package com.obrevo.utils.prototol;

/** The connection's state, told to every registered service that implements it. */
public interface GameStateProtocol {
    void connectSuccess(boolean isReconnect);

    void disConnect();

    void onStartGameScreen();
}
