/*
 * Declares one callback that receives the Activity and FrameLayout chosen by its caller.
 */
package app.game.spi;

import android.app.Activity;
import android.widget.FrameLayout;

/** Told when a game starts in the host's activity and frame, where such a service is registered. */
public interface StartGameHook {
    void startGame(Activity activity, FrameLayout frameLayout);
}
