/*
 * onGameStart carries the game's scheme and onGameExit whether the exit was forced;
 * getIGameLifeProtocols lists the implementers.
 */
package com.obrevo.utils.prototol;

/** The game session's life, told to every registered service that implements it. */
public interface IGameLife {
    void onGameStart(GameSchemeEnum gameScheme);

    void onGamePause();

    void onGameResume();

    void onGameExit(boolean forceExit);
}
