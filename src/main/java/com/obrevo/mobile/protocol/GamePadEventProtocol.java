/*
 * Contract for sending gamepad axis, button and connect-state input for one user slot through a
 * GameSuperClass session, plus resetting stored pad state.
 */
package com.obrevo.mobile.protocol;

import com.obrevo.mobile.GameSuperClass;

public interface GamePadEventProtocol {
    void resetData();

    void sendAxis(GameSuperClass gameSuperClass,int userIndex, int keyCode, int action, int keyValue);

    void sendButton(GameSuperClass gameSuperClass,int userIndex, int keyCode, int keyState);

    void UpdateGamePadConnectState(GameSuperClass gameSuperClass,int userIndex, boolean isConnect, int padType);
}
