/*
 * Registers with an Application and reports multi-window mode.
 */
package app.game.spi;

import android.app.Application;

public interface MultiWindowRegistrar {

    void register(Application application);

    boolean isInMultiWindowMode();
}
