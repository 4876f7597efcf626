package game.protocol;

import android.app.Activity;
import android.widget.FrameLayout;

import app.game.spi.StartGameHook;

/**
 * The container is given the activity and the layout to attach to.
 */
public interface GameContainerCallback extends StartGameHook {
    void attachToContainer(Activity activity, FrameLayout frameLayout);

    void showNotice(String notice);

    /** A game started in this activity and frame: attach there. */
    @Override
    default void startGame(Activity activity, FrameLayout frameLayout) {
        attachToContainer(activity, frameLayout);
    }
}
