/*
 * Plain and keyed forms in pairs: the onGame methods receive data, and the send methods pass it
 * with an explicit length; getProxyGamePlatformDataServices lists implementers.
 */
package com.obrevo.utils.prototol;

/** Data between the game and the host, seen by every registered service that implements it. */
public interface GameDataChannelProtocol {
    void onGameData(byte[] data);

    void onGameDataWithKey(String key, byte[] data);

    void sendDataToGame(byte[] data, int length);

    void sendDataToGameWithKey(String key, byte[] data, int length);
}
