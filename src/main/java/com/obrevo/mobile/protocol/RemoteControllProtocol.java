/*
 * Contract for sending one remote-control key value and its state to a session.
 */
package com.obrevo.mobile.protocol;

import com.obrevo.mobile.GameSuperClass;

public interface RemoteControllProtocol {
    void send(GameSuperClass gameSuperClass,int value,int state);
}
