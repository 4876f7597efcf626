/*
 * Controls the local IME edit text and the cloud-side IME during a game session, gated by the
 * enabled flag. closeIme closes the cloud IME and sends a diagnostic JSON event with code 6998 and
 * type ultraIme. It then hides the local edit text if that is still showing; onGamePause and
 * onGameExit both call it. onGameExit also clears the measured heights and timings, closes
 * keyboardHeightUtils and detaches the insets animation callback that attachInsetsCallback
 * installs on rootContainer. applyCloudImeHeightRatio clamps the ratio before passing it to
 * WLCGConfig.
 */
package app.zennorio.control;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.obrevo.game.wlcg.WLCGConfig;
import com.obrevo.service.WLCGStartService;
import com.obrevo.utils.WLCGDeferringInsetsCallbackForIME;
import com.obrevo.utils.WLCGKeyboardHeightUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.view.WLCGUltraImeEditText;

import org.json.JSONException;
import org.json.JSONObject;

import services.ImeInputService;
import events.CloudEventSender;
import mediacodec.ImeHandler;

public final class UltraImeController implements ImeInputService {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("UltraImeImpl");

    public boolean enabled = true;

    // 是否弹起输入法
    public boolean imeVisible = false;
    //输入法状态
    public int imeState = 1;
    /**
     * onGameExit restores this same value, and closeIme reports it as lastKeyboardUtilsImeHeight.
     */
    public int lastKeyboardHeight = -9999;
    public int lastInsetsHeight = 0;

    public long imeOpenTime;
    public boolean imeShowing = false;
    public long insertHeightStart = 0;
    public long insertHeightEnd = 0;
    public long insertTimeStart = 0;
    public long insertTimeEnd = 0;
    public long imeInsertAniDuration = 0;
    public long keyboardUtilsChangeTime = 0;

    public Activity activity;
    public FrameLayout rootContainer;
    public WLCGUltraImeEditText imeEditText;

    public WLCGKeyboardHeightUtils keyboardHeightUtils;

    // 状态栏高度
    public int statusBarHeight;

    public long shortDelay = 200L;
    public long mediumDelay = 600L;
    public long longDelay = 1500L;
    public final ImeHandler handler = new ImeHandler(this, Looper.getMainLooper(), 4);

    public static void applyCloudImeHeightRatio(UltraImeController controller, float ratio) {
        if (controller.enabled) {
            // 比例不能为负数
            if (ratio < 0.0F) {
                WLLog.d(logTag, ratio + " is too small");
                ratio = 0.0F;
            }
            WLLog.d(logTag, "setCloudImeHeightRatio:" + ratio);
            WLCGConfig.setCloudImeHeightRatio(ratio);
        }
    }

    @Override
    public void onGameStart(GameSchemeEnum nameScheme) {
    }

    @Override
    public void onGameExit(boolean isHomeStart) {
        if (!enabled) return;
        lastKeyboardHeight = -9999;
        lastInsetsHeight = 0;
        imeShowing = false;
        imeOpenTime = 0;
        // Runs before the references below are cleared so closeIme can still reach imeEditText;
        // its report therefore carries the values just reset.
        closeIme(ImeEventType.GAME_EXIT);

        if (keyboardHeightUtils != null) {
            keyboardHeightUtils.close();
            keyboardHeightUtils = null;
        }

        if (rootContainer != null) {
            // Passing null removes the callback set by attachInsetsCallback.
            ViewCompat.setWindowInsetsAnimationCallback(rootContainer,null);
            rootContainer = null;
        }
        activity = null;
        imeEditText = null;
    }

    @Override
    public void onGamePause() {
        WLLog.d(logTag, "onGamePause");
        closeIme(ImeEventType.GAME_ONPAUSE);
    }

    @Override
    public void onGameResume() {
    }

    public void closeIme(ImeEventType eventType) {
        if (!enabled) return;
        WLLog.d(logTag, "close ime");
        imeVisible = false;
        // The cloud IME is closed and the event is sent even when the local IME is already closed.
        WLCGConfig.closeCloudIme();
        JSONObject json = new JSONObject();
        try {
            json.put("closeType", eventType.name());
            json.put("statusBarHeight", statusBarHeight);
            json.put("imeOpenTime", imeOpenTime);
            json.put("imeInsertAniDuration", imeInsertAniDuration);
            json.put("lastInsetsCallbackImeHeight", lastInsetsHeight);
            // Ranges are sent as start--end strings; for example, heights 0 and 820 give 0--820.
            json.put("imeInsertHeight", insertHeightStart + "--" + insertHeightEnd);
            json.put("imeInsertTime", insertTimeStart + "--" + insertTimeEnd);
            json.put("keyboardUtilsChangeTime", keyboardUtilsChangeTime);
            json.put("lastKeyboardUtilsImeHeight", lastKeyboardHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in its own try so the type is still set if an earlier put failed.
        try {
            json.put("type", "ultraIme");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CloudEventSender.send(json, WLCGStartService.getInstance(), 6998);

        // Without a local edit text, only the cloud side is closed.
        if (imeEditText != null) {
            // 本地输入法存在
            if (!imeEditText.imeShowing) {
                WLLog.d(logTag, "本地输入法已经关闭");
                return;
            }
            imeEditText.closeLocalIme();
            imeEditText.setVisibility(View.GONE);
        }
    }


    public void attachInsetsCallback() {
        // Needs rootContainer to be set first; onGameExit nulls it, so a new session must set it
        // and call this again.
        if (rootContainer == null) {
            WLLog.e(logTag, "mRootContainer is null");
            return;
        }
        WLCGDeferringInsetsCallbackForIME inputController = new WLCGDeferringInsetsCallbackForIME(new ImeAnimationListener(this));
        ViewCompat.setWindowInsetsAnimationCallback(rootContainer, inputController);
    }
}
