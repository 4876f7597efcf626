/*
 * Takes a JSON string plus a listener for results.
 */
package app.game.spi;

import com.eldanex.bridge.listener.WLCGListener;

public interface StringMessageHandler {

    void handle(String jsonData, WLCGListener callback);
}
