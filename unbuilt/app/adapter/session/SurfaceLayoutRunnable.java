/*
 * Applies stored layout parameters to the first SurfaceView child of the session's container view,
 * as a task that can be run later.
 */
package app.adapter.session;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class SurfaceLayoutRunnable implements Runnable {
    public final FrameLayout.LayoutParams layoutParams;
    public final GameAdapter session;

    public SurfaceLayoutRunnable(GameAdapter gameAdapter, FrameLayout.LayoutParams layoutParams) {
        this.session = gameAdapter;
        this.layoutParams = layoutParams;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Only direct children are searched, and the loop stops at the first SurfaceView, so any
        // later SurfaceView keeps its layout; if there is none, nothing changes.
        int childCount = GameAdapter.getContainerView(this.session).getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = GameAdapter.getContainerView(this.session).getChildAt(i);
            if (childAt instanceof SurfaceView) {
                childAt.setLayoutParams(this.layoutParams);
                return;
            }
        }
    }
}
