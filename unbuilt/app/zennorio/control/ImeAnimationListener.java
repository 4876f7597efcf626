/*
 * Feeds IME window-insets animation events into a shared UltraImeController. It records start and
 * end times and heights, then either sets the cloud IME height ratio or closes the IME. The start
 * callbacks set imeShowing and cancel message 546, the delayed height update that
 * KeyboardHeightWatcher posts. The end callback clears imeShowing and derives the ratio from
 * insets height over screen height. It falls back to the watcher's keyboard height, and when no
 * height is left it uses timing to pick a fixed ratio or close.
 */
package app.zennorio.control;

import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.listener.ImeKeyboardListener;
import com.obrevo.utils.log.WLLog;

public final class ImeAnimationListener implements ImeKeyboardListener {
    /**
     * The listener writes this controller's fields directly.
     */
    public final UltraImeController controller;

    public ImeAnimationListener(UltraImeController controller) {
        this.controller = controller;
    }

    @Override
    public void onKeyBoardAnimHeightChange(int keyBoardHeight) {
    }

    @Override
    public void onKeyBoardAnimStartWithHeight(int height) {
        this.controller.insertHeightStart = height;
        WLLog.d(controller.logTag, "InsetsCallbackForIME-->onKeyBoardAnimStart height:" + height);
    }

    @Override
    public void onKeyBoardAnimStart() {
        WLLog.d(controller.logTag, "InsetsCallbackForIME-->onKeyBoardAnimStart");

        this.controller.insertTimeStart = System.currentTimeMillis();
        // While this is true, KeyboardHeightWatcher defers to the animation callbacks.
        this.controller.imeShowing = true;

        // Cancels any pending delayed height update so the animation's result decides.
        this.controller.handler.removeMessages(546);
    }
    @Override
    public void onKeyBoardAnimEnd(long durationMillis, int insetsHeight) {
        // Without an activity nothing is recorded, because the screen height needs it.
        if (controller.activity == null) {
            return;
        }
        controller.handler.removeMessages(546);
        controller.insertTimeEnd = System.currentTimeMillis();
        controller.imeInsertAniDuration = durationMillis;
        controller.insertHeightEnd = insetsHeight;
        controller.lastInsetsHeight = insetsHeight;
        controller.imeShowing = false;

        boolean mbeIgnore = false;
        WLLog.d(controller.logTag, "InsetsCallbackForIME-->onKeyBoardAnimEnd:" + controller.lastInsetsHeight + " " + controller.lastKeyboardHeight + " " + durationMillis);

        // A zero insets height falls back to the watcher's keyboard height. mbeIgnore records that
        // the fallback was used.
        if (controller.lastInsetsHeight <= 0) {
            controller.lastInsetsHeight = controller.lastKeyboardHeight;
            mbeIgnore = true;
        }
        // mbeIgnore implies insetsHeight <= 0, so with a non-negative status bar height this
        // branch runs whenever the animation ended at zero height.
        if (controller.lastInsetsHeight <= 0 || (mbeIgnore && insetsHeight <= controller.statusBarHeight * 2)) {
            WLLog.d(controller.logTag, "InsetsCallbackForIME-->onKeyBoardAnimEnd: \n" +
                    "durationMillis:" + durationMillis + " \n" +
                    "cloudImeOpenTimeMills:" + controller.imeOpenTime + " \n" +
                    "imeInsertStartTime:" + controller.insertTimeStart + " \n" +
                    "imeInsertEndTime:" + controller.insertTimeEnd
            );
            // For example, with open at 1000, end at 1300, durationMillis 200 and shortDelay 50,
            // duration is 250. Since 300 <= 250 + 50, ratio 0.1112 is applied.
            long openCloseTime = controller.insertTimeEnd - controller.imeOpenTime;
            long endStartTime = controller.insertTimeEnd - controller.insertTimeStart;
            long duration = (durationMillis + controller.shortDelay);
            WLLog.debug_d(controller.logTag,
                    "endOpenInterval:" + openCloseTime + "\n"
                            + "endStartInterval:" + endStartTime +"\n"
                            + "animationInterval:" + duration
            );
            if (openCloseTime <= duration + controller.shortDelay) {
                WLLog.d(controller.logTag, "InsetsCallbackForIME-->0 mabye is float ime open(end-open)!!!");
                controller.applyCloudImeHeightRatio(0.1112f);
            } else if (controller.insertHeightEnd >= controller.insertHeightStart && (openCloseTime <= controller.longDelay && endStartTime <= duration)) {
                WLLog.d(controller.logTag, "InsetsCallbackForIME-->0 mabye is float ime open(end-start)!!!");
                controller.applyCloudImeHeightRatio(0.1113f);
            } else {
                // In all other cases the zero height means the IME is treated as closed.
                controller.closeIme(ImeEventType.INSETS_CALLBACK_FOR_IME);
            }
            return;
        }
        // An 800 px inset on a 2400 px screen gives a ratio of about 0.333.
        float ratio = 1.0f * controller.lastInsetsHeight / WLCGScreenUtils.getScreenHeight(controller.activity);
        controller.applyCloudImeHeightRatio(ratio);
    }

}
