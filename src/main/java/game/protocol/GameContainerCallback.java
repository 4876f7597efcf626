package game.protocol;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The container is given the activity and the layout to attach to.
 */
public interface GameContainerCallback {
    void attachToContainer(Activity activity, FrameLayout frameLayout);

    void showNotice(String notice);
}
