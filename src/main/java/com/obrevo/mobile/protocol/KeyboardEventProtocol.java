/*
 * Contract for sending one keyboard key action, tagged with a finger id.
 */
package com.obrevo.mobile.protocol;

import com.obrevo.mobile.GameSuperClass;

public interface KeyboardEventProtocol {
    void send(GameSuperClass gsc,int keyboardValue,int action, int fingerId);
}
