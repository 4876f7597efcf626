/*
 * Reports the soft keyboard's height from layout passes. start hooks onGlobalLayout to the decor
 * view, each layout compares the visible frame's bottom with the root height, and only a changed
 * height is passed on. The listener can be registered before or after start, and close unhooks it
 * and drops it.
 */
package com.obrevo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obrevo.utils.listener.KeyboardHeightListener;

/** Watches the activity's visible frame and tells the listener the soft keyboard's height when it changes. */
public class WLCGKeyboardHeightUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Activity activity;

    private KeyboardHeightListener listener;

    /**
     * -1 can never be a measured height, so the first layout always reports, even 0.
     */
    private int lastHeight = -1;

    public WLCGKeyboardHeightUtils(Activity activity) {
        this.activity = activity;
    }

    public void registerKeyboardHeightListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public void start() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void close() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // For example, a root 2400 px high whose visible frame ends at 1500 gives 900; negative
        // results clamp to 0.
        int height = Math.max(0, decor.getRootView().getHeight() - visible.bottom);
        // lastHeight moves only while a listener is set, so changes seen with no listener don't
        // update it.
        if (height != lastHeight && listener != null) {
            lastHeight = height;
            listener.onKeyboardHeightChanged(height);
        }
    }
}
