/*
 * Consumes every incoming window insets and re-dispatches the latest one to its view when an
 * animation matching the pcguka_2.pcguka type mask ends, measuring that animation's bottom inset
 * and reporting it to the pcgjjp_2 in the listener's pcguka field. onApplyWindowInsets stores each
 * insets; onPrepare marks the cycle and sets the start fields; onProgress samples the bottom inset
 * about once per 100 ms; onEnd writes the duration and height fields, then reports either a height
 * ratio or a timing-based outcome before dispatching the saved insets. The callbacks cast the
 * listener to pcgqyq_2.
 */
package com.obrevo.utils;

import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.obrevo.protocol.impl.pcgjjp_2;
import com.obrevo.protocol.impl.pcgqyq_2;
import com.obrevo.protocol.impl.pcgzll_2;
import com.obrevo.utils.log.WLLog;

import java.util.List;

import pcgdlq.pcgkgp_2;

import pcgisr.pcguka_2;

@Keep
public class DeferringInsetsCallbackForIME extends WindowInsetsAnimationCompat.Callback
        implements OnApplyWindowInsetsListener {

    /**
     * Set together with lastWindowInsets in onApplyWindowInsets, so a non-null lastWindowInsets in
     * onEnd means this view is set too.
     */
    private View view;
    private WindowInsetsCompat lastWindowInsets;
    /**
     * onPrepare sets the FLAT_DEFERRED_INSETS bit, the first deferred onProgress frame adds
     * FLAT_START_HEIGHT, and onEnd clears both for a matching animation.
     */
    private int flag = 0;
    private static final int FLAT_DEFERRED_INSETS = 1; // Bit mask & for the existence of deferred insets
    private static final int FLAT_START_HEIGHT = 1 << 1; // Bit mask & for the existence of height event for start insets


    /**
     * The callbacks cast this to pcgqyq_2 to reach its pcguka field, so any other implementation
     * throws ClassCastException.
     */
    private final pcgkgp_2 mImeKeyboardListener;

    public DeferringInsetsCallbackForIME(pcgkgp_2 listener) {
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        mImeKeyboardListener = listener;
    }

    public DeferringInsetsCallbackForIME(int dispatchMode, pcgkgp_2 listener) {
        super(dispatchMode);
        mImeKeyboardListener = listener;
    }

    @NonNull
    private static Insets getInsets(WindowInsetsCompat windowInsets) {
        // Callers use only .bottom of the result, which is the raw pcguka_2.pcguka inset; for
        // example, a bottom of 900 becomes the sampled height.
        Insets typesInset = windowInsets.getInsets(pcguka_2.pcguka);
        Insets otherInset = windowInsets.getInsets(pcguka_2.pcgkgp);
        Insets inset = Insets.subtract(typesInset, otherInset);
        Insets diff = Insets.max(inset, Insets.NONE);
        WLLog.d("WindowInsetsCompat",
                "---->typesInset:" + typesInset.toString() +
                        "\notherInset:" + otherInset +
                        "\nsubtract:" + inset +
                        "\ndiff:" + diff);
        return typesInset;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view,
                                                  WindowInsetsCompat windowInsets) {
        // 所有的insets都保存下来，等动画结束的回调中再分发给视图；
        this.view = view;
        // Consume everything here; the saved insets are dispatched in onEnd.
        this.lastWindowInsets = windowInsets;
        // Insets that arrive outside a matching animation stay held until the next matching
        // animation ends, because onEnd is the only place that dispatches them.
        return WindowInsetsCompat.CONSUMED;
    }

    private boolean hasDeferredInsets() {
        return (flag & FLAT_DEFERRED_INSETS) != 0;
    }

    private boolean hasStartHeight() {
        return (flag & FLAT_START_HEIGHT) != 0;
    }

    @Override
    public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
        // Only animations whose type mask includes the pcguka_2.pcguka bit start a deferred cycle;
        // for any other animation flag stays unchanged, so onProgress passes its insets through.
        if ((animation.getTypeMask() & pcguka_2.pcguka) != 0) {
            flag |= FLAT_DEFERRED_INSETS;

            WLLog.d(pcgjjp_2.pcgpfz, "InsetsCallbackForIME-->onKeyBoardAnimStart");
            // 记录键盘动画开始时间，并标记动画进行中
            pcgjjp_2 imeController = ((pcgqyq_2) mImeKeyboardListener).pcguka;
            // onEnd later measures endStartInterval from pcgryz, and it sets pcgdlq back to false
            // when pcgcoq is non-null.
            imeController.pcgryz = System.currentTimeMillis();
            imeController.pcgdlq = true;
            imeController.pcgkfm.removeMessages(546);

            // Resetting lastCallbackTime to 0 lets the first frame pass the throttle; a height of
            // 0 is what onEnd sees if no frame was sampled.
            lastCallbackTime = 0;
            calculateKeyboardHeight = 0;
            startTime = System.currentTimeMillis();
        }
    }

    private long lastCallbackTime = 0;
    /**
     * Set in onPrepare and onEnd; when the animation reports no duration, onEnd uses the time
     * elapsed since this value.
     */
    private long startTime = 0;
    /**
     * Holds the last sampled bottom inset; onEnd copies it into pcghhd and pcgnwm.
     */
    private int calculateKeyboardHeight = 0;

    @NonNull
    @Override
    public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat windowInsets,
                                         @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
        float value = -1.0f;
        if (null != runningAnimations && !runningAnimations.isEmpty()) {
            value = runningAnimations.get(0).getFraction();
        }

        if (hasDeferredInsets()) {
            Insets insets = getInsets(windowInsets);
            if (!hasStartHeight()) {
                flag |= FLAT_START_HEIGHT;
                // The first deferred frame after onPrepare stores its bottom inset as pcgrav, and
                // the second timing case in onEnd compares pcghhd against it.
                int startHeight = insets.bottom;
                ((pcgqyq_2) mImeKeyboardListener).pcguka.pcgrav = startHeight;
                WLLog.d(pcgjjp_2.pcgpfz, "InsetsCallbackForIME-->onKeyBoardAnimStart height:" + startHeight);
            }

            // 限制回调频率；动画最后一帧或没有动画信息时总是更新
            if (value != -1.0f && value < 1.0f && System.currentTimeMillis() - lastCallbackTime <= 100) {
                // Example: at fraction 0.5 with the last sample 60 ms ago, the method returns here
                // and the height is not updated; at 120 ms, or at fraction 1.0, the height is
                // taken.
                return windowInsets;
            }
            lastCallbackTime = System.currentTimeMillis();

            calculateKeyboardHeight = insets.bottom;
        }
        return windowInsets;
    }

    @Override
    public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
        if (hasDeferredInsets()
                // 过滤无关事件
                && (animation.getTypeMask() & pcguka_2.pcguka) != 0) {
            // Clearing both bits first ends this cycle, so the next animation records a fresh
            // start height in onProgress.
            flag &= ~(FLAT_DEFERRED_INSETS | FLAT_START_HEIGHT);

            long durationMillis = animation.getDurationMillis();
            if (durationMillis <= 0) {
                WLLog.d("WindowInsetsCompat", "animation.getDurationMillis() is less than 0");
                durationMillis = System.currentTimeMillis() - startTime;
            }
            startTime = System.currentTimeMillis();

            pcgjjp_2 imeController = ((pcgqyq_2) mImeKeyboardListener).pcguka;
            // All the bookkeeping needs pcgcoq, which also supplies the screen height; when pcgcoq
            // is null only the insets dispatch below runs.
            if (imeController.pcgcoq != null) {
                imeController.pcgkfm.removeMessages(546);
                imeController.pcgtto = System.currentTimeMillis();
                imeController.pcgwec = durationMillis;
                imeController.pcghhd = calculateKeyboardHeight;
                imeController.pcgnwm = calculateKeyboardHeight;
                boolean usedFallbackHeight = false;
                imeController.pcgdlq = false;
                String tag = pcgjjp_2.pcgpfz;
                WLLog.d(tag,
                        "InsetsCallbackForIME-->onKeyBoardAnimEnd:" + imeController.pcgnwm + " " + imeController.pcghqb
                                + " " + durationMillis);
                // 动画没有得到高度时，使用之前保存的键盘高度
                if (imeController.pcgnwm <= 0) {
                    imeController.pcgnwm = imeController.pcghqb;
                    usedFallbackHeight = true;
                }
                if (imeController.pcgnwm > 0
                        && (!usedFallbackHeight || calculateKeyboardHeight > imeController.pcgksl << 1)) {
                    int screenHeight = WLCGScreenUtils.getScreenHeight(imeController.pcgcoq);
                    // Multiplying by 1.0F forces float division, so 800 px on a 2400 px screen
                    // gives 0.333 instead of integer 0.
                    pcgjjp_2.pcguka(imeController, imeController.pcgnwm * 1.0F / screenHeight);
                } else {
                    WLLog.d(tag,
                            "InsetsCallbackForIME-->onKeyBoardAnimEnd: \ndurationMillis:" + durationMillis
                                    + " \ncloudImeOpenTimeMills:" + imeController.pcgfzi
                                    + " \nimeInsertStartTime:" + imeController.pcgryz
                                    + " \nimeInsertEndTime:" + imeController.pcgtto);
                    long endTime = imeController.pcgtto;
                    long endOpenInterval = endTime - imeController.pcgfzi;
                    long endStartInterval = endTime - imeController.pcgryz;
                    // Example: a duration of 250 with pcgwmx 100 gives animationInterval 350, so
                    // the first test below passes when endOpenInterval is at most 450.
                    long animationInterval = durationMillis + imeController.pcgwmx;
                    WLLog.debug_d(tag,
                            "endOpenInterval:" + endOpenInterval + "\nendStartInterval:" + endStartInterval
                                    + "\nanimationInterval:" + animationInterval);
                    // 高度为0时，根据时间间隔判断是否为悬浮输入法
                    if (endOpenInterval <= imeController.pcgwmx + animationInterval) {
                        WLLog.d(tag, "InsetsCallbackForIME-->0 mabye is float ime open(end-open)!!!");
                        pcgjjp_2.pcguka(imeController, 0.1112F);
                    } else if (imeController.pcghhd >= imeController.pcgrav
                            && endOpenInterval <= imeController.pcgxkf
                            && endStartInterval <= animationInterval) {
                        WLLog.d(tag, "InsetsCallbackForIME-->0 mabye is float ime open(end-start)!!!");
                        pcgjjp_2.pcguka(imeController, 0.1113F);
                    } else {
                        imeController.pcgkgp(pcgzll_2.INSETS_CALLBACK_FOR_IME);
                    }
                }
            }


            // Runs whether or not pcgcoq was null, and only once for each matching animation,
            // because the flag bits were cleared above.
            WindowInsetsCompat lastWindowInsets1 = this.lastWindowInsets;
            if (null != lastWindowInsets1) {
                // Make sure we apply the latest insets
                ViewCompat.dispatchApplyWindowInsets(this.view, lastWindowInsets1);
            }
        }
    }
}
