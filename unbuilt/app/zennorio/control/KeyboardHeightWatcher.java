/*
 * Handles keyboard-height reports for UltraImeController. It records the height and time. While no
 * insets animation is running, a height within twice the status bar soon after opening applies the
 * fixed ratio 0.1111. Otherwise it posts message 546 carrying the height 400 ms later, replacing
 * any pending one. ImeAnimationListener cancels that message when an animation starts or ends.
 */
package app.zennorio.control;

import android.os.Handler;
import android.os.Message;

import com.obrevo.utils.listener.KeyboardHeightListener;
import com.obrevo.utils.log.WLLog;

public final class KeyboardHeightWatcher implements KeyboardHeightListener {
    public final UltraImeController controller;

    public KeyboardHeightWatcher(UltraImeController controller) {
        this.controller = controller;
    }

    @Override
    public void onKeyboardHeightChanged(int height) {
        UltraImeController c = this.controller;
        WLLog.d(c.logTag, "KeyboardHeightUtils-->onKeyboardHeightChanged:" + height + " last:" + c.lastKeyboardHeight + " statusBarHeight:" + c.statusBarHeight);
        // Returns before recording anything when there is no activity.
        if (c.activity == null) {
            return;
        }
        c.keyboardUtilsChangeTime = System.currentTimeMillis();
        // Stored even during an animation, so ImeAnimationListener can fall back to it.
        c.lastKeyboardHeight = height;
        if (!c.imeShowing) {
            if (height <= c.statusBarHeight * 2 && System.currentTimeMillis() - c.imeOpenTime <= c.mediumDelay) {
                c.applyCloudImeHeightRatio(0.1111f);
            } else {
                // Delayed keyboard height change message, carrying the height in arg1
                c.handler.removeMessages(546);
                Message m = c.handler.obtainMessage(546);
                m.arg1 = height;
                c.handler.sendMessageDelayed(m, 400L);
            }
        } else {
            WLLog.d(c.logTag, "wait WindowInsetsAnimationCallback ime...");
        }
    }
}
