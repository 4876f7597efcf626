/*
 * Window-insets animation callback that reports keyboard (IME) transitions to a KeyboardListener.
 * onPrepare signals the start, and onProgress reports the IME's bottom inset on every frame and
 * stores it. onEnd sends the animation's duration along with that last stored height, which is the
 * only state kept.
 */
package com.obrevo.utils;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/** Follows the IME's show and hide animation and tells the listener its start, its height on the way and its end. */
public class WLCGDeferringInsetsCallbackForIME extends WindowInsetsAnimationCompat.Callback {

    public interface KeyboardListener {
        void onKeyBoardAnimStart();

        void onKeyBoardAnimHeightChange(int height);

        void onKeyBoardAnimEnd(long durationMillis, int imeHeight);
    }

    private final KeyboardListener listener;

    private int imeHeight;

    public WLCGDeferringInsetsCallbackForIME(KeyboardListener listener) {
        // Continue-on-subtree mode keeps the animation being dispatched to child views after this
        // one.
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        this.listener = listener;
    }

    @Override
    public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
        // Only IME animations report a start; other insets animations are ignored here.
        if (isIme(animation)) listener.onKeyBoardAnimStart();
    }

    @NonNull
    @Override
    public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets, @NonNull List<WindowInsetsAnimationCompat> running) {
        // Progress is reported for whatever insets animation is running, not only the IME, and the
        // value is always the IME's bottom inset.
        imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        listener.onKeyBoardAnimHeightChange(imeHeight);
        // The insets go back unchanged, so nothing is consumed before the children see them.
        return insets;
    }

    @Override
    public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
        // The height sent is the last one onProgress stored, or 0 if no progress came yet.
        if (isIme(animation)) listener.onKeyBoardAnimEnd(animation.getDurationMillis(), imeHeight);
    }

    private static boolean isIme(WindowInsetsAnimationCompat animation) {
        return (animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0;
    }
}
