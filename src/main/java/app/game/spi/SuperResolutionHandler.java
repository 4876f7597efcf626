/*
 * Contract that handles typed super-resolution messages, answering with a boolean, and can open
 * without resizing or trigger a resize from a message string.
 */
package app.game.spi;

import app.adapter.ZennoRioAdapter;

import com.obrevo.utils.prototol.IGameLife;
import com.eldanex.bridge.listener.WLCGListener;

public interface SuperResolutionHandler extends IGameLife {

    boolean handle(ZennoRioAdapter context, WLCGListener callback, int type, String message);

    void openSuperResolutionWithoutResize(ZennoRioAdapter context, WLCGListener callback, String message);

    void callResize(String message);
}
