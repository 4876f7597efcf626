/*
 * Contract for saving video stream bytes, switching saving on or off, and closing it.
 */
package com.obrevo.mobile.protocol;

import com.obrevo.mobile.GameSuperClass;

public interface SaveVideoStreamProtocol {
    void close();

    void openOrClose(boolean isOpen);
    void saveVideoStream(byte[] byteArray, GameSuperClass gameSuperClass);
}
