/*
 * Connects a streamed game's cloud input method to the device's local keyboard. When the cloud
 * side asks for input, a tiny edit text placed in the game container takes focus to raise the
 * local keyboard, and the keyboard's height is passed on to WLCGConfig as a fraction of screen
 * height. Heights come from two sources: a keyboard-height listener whose readings arrive through
 * a delayed main-thread message, and a window-insets animation callback that cancels pending
 * messages and decides the height when it ends. A missing or small height closes the cloud input
 * method, except shortly after opening. startGame must run before cloudImeOpen, and onGameExit
 * releases the views, listeners and state.
 */
package com.obrevo.protocol.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import app.game.spi.CloudIme;

import com.obrevo.game.wlcg.WLCGConfig;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGDeferringInsetsCallbackForIME;
import com.obrevo.utils.WLCGKeyboardHeightUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGScreenUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.view.WLCGUltraImeEditText;
import com.obrevo.wlcgsdk.R;

import org.json.JSONObject;

public class UltraImeImpl implements CloudIme {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("UltraImeImpl");
    public final static int
            FLOAT_IME_OPEN_INTERVAL_MILLS = 200, //float键盘和本地键盘打开的间隔， 时间低于这个值不需要关闭云端键盘
            MSG_WHAT_SWITCH_KEYBOARD_HEIGHT = 0x222, // switch ime
            DEFAULT_UNREAD_HEIGHT = -9999;

    public WLCGUltraImeEditText mUltraImeEditText;
    public int statusBarHeight;
    /**
     * lastKeyboardUtilsImeHeight is the listener's latest reading and serves as the backup when an
     * insets animation ends with a height of 0 or less.
     */
    public int lastKeyboardUtilsImeHeight = DEFAULT_UNREAD_HEIGHT,
            lastInsetsCallbackImeHeight = 0;
    public WLCGKeyboardHeightUtils mKeyboardHeightUtils;
    public boolean sdkListenerIme = true, //为true时由sdk处理本地输入法与云端输入法的交互
            isCloudImeOpen = false,
            isInsertEffect = false;
    public FrameLayout mRootContainer;
    public Activity mActivity;
    /**
     * Set at the end of cloudImeOpen and compared with the insets animation's end time to tolerate
     * an early drop to zero height.
     */
    public long cloudImeOpenTimeMills;

    @Override
    public void sdkListenIme(boolean isListenCloudContent) {
        //这个方法是给调用sdk的上层来设置
        WLCGStartService.getInstance().reportStatistics(6250, WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_sdk_handle_listen_localime, String.valueOf(isListenCloudContent)));
        // sdkHandleIme returns this flag, and every entry point that checks it returns at once
        // when it is false; onGameExit does not reset it.
        this.sdkListenerIme = isListenCloudContent;
    }


    @Override
    public void startGame(Activity activity, FrameLayout gameContentContainer) {
        // When the flag is off nothing is created, so switching it on later leaves
        // mUltraImeEditText null and cloudImeOpen returns early.
        if (!sdkHandleIme()) return;
        if (activity == null) {
            WLLog.e(TAG, "activity is null");
            return;
        }
        statusBarHeight = WLCGScreenUtils.getStatusBarHeight(activity);

        mActivity = activity;
        // The activity's content view is the target of the insets animation callback installed by
        // initInsetsCallback.
        mRootContainer = (FrameLayout) mActivity.findViewById(android.R.id.content);
        mUltraImeEditText = new WLCGUltraImeEditText(WLCGStartService.application);
        // A 1 px wide, 100 px tall view at the top-left is enough to hold focus and receive
        // keyboard input.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 100);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        gameContentContainer.addView(mUltraImeEditText, params);

        // Both calls depend on mActivity and mRootContainer being set above; initInsetsCallback
        // does nothing when the root is null.
        initKeyboardUtils();
        initInsetsCallback();
    }

    @Override
    public void updateSelection(int selStart, int selEnd) {
        if (!sdkHandleIme()) return;
        // Selection changes are forwarded only while isCloudImeOpen is set by cloudImeOpen and not
        // yet cleared by closeCloudIme.
        if (!isCloudImeOpen) {
            WLLog.w(TAG, "cloud ime is not open!!!!");
            return;
        }

        if (mUltraImeEditText != null) {
            mUltraImeEditText.updateSelection(selStart, selEnd);
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGamePause() {
        WLLog.d(TAG, "onGamePause");
        closeCloudIme();
    }

    @Override
    public void onGameExit(boolean isForceExit) {
        //清理本地环境
        if (!sdkHandleIme()) return;

        resetData();
        closeCloudIme();

        // Stopping the listener here means no more readings are posted after the activity
        // reference is dropped.
        if (mKeyboardHeightUtils != null) {
            mKeyboardHeightUtils.close();
            mKeyboardHeightUtils = null;
        }
        if (mRootContainer != null) {
            ViewCompat.setWindowInsetsAnimationCallback(
                    mRootContainer,
                    null);
            mRootContainer = null;
        }
        // With mActivity null, any handler message or insets callback that is still pending
        // returns without acting.
        mActivity = null;
        mUltraImeEditText = null;
    }

    /**
     * Called at the start of every cloudImeOpen so heights and the open time from an earlier
     * session cannot act as backup or timing data.
     */
    public void resetData() {
        lastKeyboardUtilsImeHeight = DEFAULT_UNREAD_HEIGHT;
        lastInsetsCallbackImeHeight = 0;
        isInsertEffect = false;
        cloudImeOpenTimeMills = 0;
    }

    private void initKeyboardUtils() {
        //监听本地键盘的高度
        mKeyboardHeightUtils = new WLCGKeyboardHeightUtils(mActivity);
        // Each reading replaces any pending switch message with a new one carrying this height.
        // The 150 ms delay gives an insets animation time to start and cancel it.
        mKeyboardHeightUtils.registerKeyboardHeightListener((int height) -> {
            WLLog.d(TAG, "KeyboardHeightUtils-->onKeyboardHeightChanged:" + height + " last:" + lastKeyboardUtilsImeHeight + " statusBarHeight:" + statusBarHeight);
            if (mActivity == null) {
                return;
            }
            lastKeyboardUtilsImeHeight = height;
            if (!isInsertEffect) {
                mHandler.removeMessages(MSG_WHAT_SWITCH_KEYBOARD_HEIGHT);
                Message msg = mHandler.obtainMessage(MSG_WHAT_SWITCH_KEYBOARD_HEIGHT);
                msg.arg1 = height;
                //delay 延迟 通过InsetsAnimationCallback 的拉起键盘动画来设置键盘的高度
                mHandler.sendMessageDelayed(msg, 150);
            } else {
                WLLog.d(TAG, "wait WindowInsetsAnimationCallback ime...");
            }
        });
        mKeyboardHeightUtils.start();
    }


    private void initInsetsCallback() {
        if (mRootContainer == null) {
            WLLog.e(TAG, "mRootContainer is null");
            return;
        }

        WLCGDeferringInsetsCallbackForIME haveInsetsCallbackForIMEEnd = new WLCGDeferringInsetsCallbackForIME(new WLCGDeferringInsetsCallbackForIME.KeyboardListener() {
            @Override
            public void onKeyBoardAnimStart() {
                Log.e(TAG, "InsetsCallbackForIME-->onKeyBoardAnimStart");
                isInsertEffect = true;
                // Cancels any pending listener message so the animation's end value decides the
                // height.
                mHandler.removeMessages(MSG_WHAT_SWITCH_KEYBOARD_HEIGHT);
            }

            @Override
            public void onKeyBoardAnimHeightChange(int i) {
                //暂不处理.
            }

            @Override
            public void onKeyBoardAnimEnd(long durationMillis, int imeHeight) {
                //如果imeHeight小于等于0 应该用keyboardUtils的高度进行切换
                if (mActivity == null) {
                    return;
                }
                lastInsetsCallbackImeHeight = imeHeight;
                isInsertEffect = false;
                WLLog.e(TAG, "InsetsCallbackForIME-->onKeyBoardAnimEnd:" + lastInsetsCallbackImeHeight + " " + lastKeyboardUtilsImeHeight + " " + durationMillis);
                boolean isUseMBackupHeight = false;
                // For example, if the insets report 0 and the listener last saw 900, 900 is used;
                // if the listener never reported, -9999 is used and the close path runs.
                if (lastInsetsCallbackImeHeight <= 0) {
                    //当前如果小于等于0 使用备用的keyboardUtils的数据
                    isUseMBackupHeight = true;
                    lastInsetsCallbackImeHeight = lastKeyboardUtilsImeHeight;
                }
                // With a 60 px status bar, a backup height of 120 or less counts as closed.
                // Heights that come from the insets themselves face only the "<= 0" test.
                if (lastInsetsCallbackImeHeight <= 0 || (isUseMBackupHeight && lastInsetsCallbackImeHeight <= (statusBarHeight << 1))) {
                    long currentTimeMillis = System.currentTimeMillis();
                    WLLog.d(TAG, "InsetsCallbackForIME-->onKeyBoardAnimEnd: \n" + "durationMillis:" + durationMillis + " \ncurrentTimeMillis:" + currentTimeMillis + " \ncloudImeOpenTimeMills:" + cloudImeOpenTimeMills);
                    //距离打开云端输入法的时间较短时，可能是float键盘打开，不关闭
                    if ((currentTimeMillis - cloudImeOpenTimeMills) <= (durationMillis + FLOAT_IME_OPEN_INTERVAL_MILLS)) {
                        WLLog.d(TAG, "InsetsCallbackForIME-->0 mabye is float ime open!!!");
                    } else {
                        closeCloudIme();
                    }
                } else {
                    //执行高度为InsertHeight的高度
                    int screenHeight = WLCGScreenUtils.getScreenHeight(mActivity);
                    // For example, 800 / 2400 gives a ratio of about 0.333.
                    float ratio = lastInsetsCallbackImeHeight * 1.0f / screenHeight;
                    setCloudImeHeightRatio(ratio);
                }
            }
        });
        ViewCompat.setWindowInsetsAnimationCallback(
                mRootContainer, haveInsetsCallbackForIMEEnd);
    }

    /**
     * The parameter holds a ratio despite its name. Negative values are clamped to 0, and there is
     * no upper clamp.
     */
    private void setCloudImeHeightRatio(float height) {
        if (!sdkHandleIme()) return;
        float tempRatio = height;
        if (tempRatio < 0) {
            WLLog.d(TAG, tempRatio + " is too small");
            tempRatio = 0;
        }

        WLLog.d(TAG, "setCloudImeHeightRatio:" + tempRatio);
        WLCGConfig.setCloudImeHeightRatio(tempRatio);
    }

    @Override
    public void setText(String content) {
        if (!sdkHandleIme()) return;
        //同步云端内容到本地输入框.
        WLLog.d(TAG, "xyz setText" + content);
        if (mUltraImeEditText != null) {
            // Cloud text is pushed only while the local keyboard is showing.
            if (!mUltraImeEditText.isImeShowing()) {
                WLLog.d(TAG, "本地输入法已经关闭");
                return;
            }
            Editable text = mUltraImeEditText.getText();
            if (text != null) {
                // Identical content is not written back into the edit text.
                if (!text.toString().equals(content)) {
                    mUltraImeEditText.setCloudContent(content);
                }
            }
        }
    }

    /**
     * 打开云端输入法
     */
    @Override
    public void cloudImeOpen(JSONObject payload) {
        if (!sdkHandleIme()) return;
        WLLog.d(TAG, "cloudImeOpen");
        resetData();
        if (mUltraImeEditText == null) {
            WLLog.e(TAG, "需要使用WLUltraImeEditText来实现输入法的功能!");
            return;
        }
        if (mActivity == null) {
            WLLog.e(TAG, "还没有启动游戏!");
            return;
        }
        // The open flag is set before the view is configured, and the open time is recorded only
        // after the keyboard is requested.
        isCloudImeOpen = true;
        int imeOptions = payload.optInt("imeOptions");
        int inputType = payload.optInt("inputType");
        String content = payload.optString("content");
        // optInt returns 0 for a missing key, so a missing or non-positive value becomes
        // IME_ACTION_NONE.
        if (imeOptions <= 0) {
            imeOptions = EditorInfo.IME_ACTION_NONE;
        }
        mUltraImeEditText.setVisibility(View.VISIBLE);
        // 设置mEditText 获得焦点，才能拉起本地输入法
        mUltraImeEditText.setFocusable(true);
        mUltraImeEditText.setFocusableInTouchMode(true);
        mUltraImeEditText.requestFocus();
        mUltraImeEditText.showImeWithText(content);
        // IME_FLAG_NO_EXTRACT_UI is always added, which stops the keyboard from opening the
        // fullscreen extract editor over the game.
        mUltraImeEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | imeOptions);
        boolean anyPasswordInputType = WLCGCommonUtils.isAnyPasswordInputType(inputType);
        WLLog.d(TAG, "imeOptions:" + imeOptions + " PasswordInputType-->" + anyPasswordInputType);
        //passwordInputType 不能给
        if (!anyPasswordInputType) {
            // Password input types are never applied, so the edit text keeps its current input
            // type in that case.
            mUltraImeEditText.setInputType(inputType);
        }
        cloudImeOpenTimeMills = System.currentTimeMillis();
    }

    /**
     * Runs on the main looper. The default dispatch runs first, and then the switch message turns
     * the listener's height into a close or a ratio.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_WHAT_SWITCH_KEYBOARD_HEIGHT) {
                //更新高度
                if (mActivity == null) {
                    WLLog.e(TAG, "SWITCH_KEYBOARD_HEIGHT is exitGame!!!!");
                    return;
                }
                //判断此时键盘的高度
                int height = msg.arg1;
                WLLog.d(TAG, "SWITCH_KEYBOARD_HEIGHT----" + height + " " + statusBarHeight);

                // Uses the same threshold as the backup path: with a 60 px status bar, 100 closes
                // and 900 sets a ratio.
                if (height <= (statusBarHeight << 1)) {
                    closeCloudIme();
                } else {
                    //执行高度为InsertHeight的高度
                    int screenHeight = WLCGScreenUtils.getScreenHeight(mActivity);
                    float ratio = height * 1.0f / screenHeight;
                    setCloudImeHeightRatio(ratio);
                }
            }
        }
    };

    @Override
    public void cloudImeClose() {
        // Unlike closeCloudIme, this only hides the local keyboard; it leaves isCloudImeOpen set
        // and does not call WLCGConfig.closeCloudIme.
        if (!sdkHandleIme()) return;
        WLLog.d(TAG, "cloudImeClose");
        if (mUltraImeEditText != null) {
            if (!mUltraImeEditText.isImeShowing()) {
                WLLog.d(TAG, "本地输入法已经关闭");
                return;
            }
            mUltraImeEditText.closeIme();
            mUltraImeEditText.setVisibility(View.GONE);
        }
    }

    private void closeCloudIme() {
        if (!sdkHandleIme()) return;
        WLLog.d(TAG, "close ime");
        // The flag is cleared and WLCGConfig is told to close even when the local keyboard is
        // already hidden; only the view work is skipped.
        isCloudImeOpen = false;
        WLCGConfig.closeCloudIme();
        if (mUltraImeEditText != null) {
            if (!mUltraImeEditText.isImeShowing()) {
                WLLog.d(TAG, "本地输入法已经关闭");
                return;
            }
            mUltraImeEditText.closeIme();
            mUltraImeEditText.setVisibility(View.GONE);
        }
    }

    public boolean sdkHandleIme() {
        return sdkListenerIme;
    }
}
