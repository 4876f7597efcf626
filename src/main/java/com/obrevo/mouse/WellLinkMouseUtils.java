/*
 * Turns Android pointer capture into a mouse channel: while the frame view holds capture, the
 * system cursor is hidden and each captured event is mapped to an action code and a key code and
 * passed to MouseUtilCallback. setFrameLayout stores the view, attaches the captured-pointer
 * listener and observes three LiveData values. The show flag and moving type decide whether
 * capture is released (cursor visible) or requested (hidden), and the style value sets the cursor
 * bitmap. Capture changes are posted to the main thread after 500 ms, and onDestory drops the view
 * and cancels pending posts.
 */
package com.obrevo.mouse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.obrevo.protocol.impl.ViewFocusUtils;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;
import com.obrevo.utils.WLCGStringToBitmapUtils;
import com.obrevo.utils.log.WLLog;

import org.json.JSONObject;

import mouse.MouseHelper;
import kotlin.jvm.internal.Intrinsics;

/**
 * 鼠标处理类
 */
@Keep
public final class WellLinkMouseUtils {
    public static final MouseHelper Companion = new MouseHelper();


    private final String TAG = "WellLinkMouseUtils";
    /**
     * Main-looper handler, so delayed capture changes run on the UI thread that owns the view.
     */
    private final Handler mHandler;
    /**
     * Target of pointer capture and the cursor icon; null before setFrameLayout and after
     * onDestory, and each use checks for null.
     */
    private ViewGroup mFramenLayout;

    private final MouseUtilCallback mouseUtilCallback;//鼠标数据回调

    public WellLinkMouseUtils(MouseUtilCallback mouseutilcallback) {
        Intrinsics.checkNotNullParameter(mouseutilcallback, "mouseUtilCallback");
        mkeycode = -1;
        mHandler = new Handler(Looper.getMainLooper());
        mouseUtilCallback = mouseutilcallback;
        // LiveData.setValue must run on the main thread, so construction must too; once
        // setFrameLayout observes these, the false show flag leads to hideMouse and the null style
        // is ignored.
        WellLinkMouseLiveData.sMouseStyleLiveData.setValue(null);//重置鼠标形状
        WellLinkMouseLiveData.sMouseShowLiveData.setValue(false);//关闭显示鼠标
    }

    //鼠标按钮键值，默认-1表示无按钮
    private int mkeycode;

    /**
     * 隐藏鼠标
     */
    public final void hideMouse() {
        // Requesting pointer capture hides the system cursor and routes mouse events to the
        // captured-pointer listener; it needs Android O, so older versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WLLog.d(TAG, "hideMouse");
            // Show and hide post with the same delay on the same handler, so pending changes run
            // in call order and the last call sets the final state.
            mHandler.postDelayed(() -> requestPointerCaptureOnFrame(this),
                    500);
        }
    }

    /**
     * 引用退出释放mFramenLayout
     */
    public final void onDestory() {
        mFramenLayout = null;
        // Dropping pending posts stops a delayed capture change from running after teardown and
        // releases the handler's hold on this object.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * mFramenLayout设置合理的焦点等处理
     */
    public final void setFrameLayout(Activity activity, ViewGroup frameLayout) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The view is stored on every API level, but focus setup, the listener and the observers
        // are only set up on Android O and later.
        mFramenLayout = frameLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mFramenLayout != null) {
                mFramenLayout.setFocusable(true);
            }
            if (mFramenLayout != null) {
                ViewFocusUtils.disableFocusHighlight(mFramenLayout);
            }
            hideMouse();//说明:初始化时需要隐藏鼠标
            if (mFramenLayout != null) {
                // Captured events skip normal touch dispatch and arrive only at this listener.
                mFramenLayout.setOnCapturedPointerListener((view, event) -> processFrameTouch(this, view, event));
            }
            // Observers follow the activity lifecycle; an activity that is not a LifecycleOwner
            // gets no show, style or moving-type updates.
            if (activity instanceof LifecycleOwner) {
                WellLinkMouseLiveData.sMouseShowLiveData.observe((LifecycleOwner) activity, value -> processMouseShowChanged(this, (Boolean) value));
                WellLinkMouseLiveData.sMouseStyleLiveData.observe((LifecycleOwner) activity, value -> processMouseStyle(this, (JSONObject) value));
                WellLinkMouseLiveData.mMouseMovingTypeLiveData.observe((LifecycleOwner) activity, value -> processMovingTypeChanged(this, (Integer) value));
            }
        }
    }

    /**
     * 显示鼠标
     */
    public final void showMouse() {
        // Releasing capture brings back the system cursor and returns events to normal dispatch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WLLog.d(TAG, "showMouse");
            mHandler.postDelayed(() -> releasePointerCaptureOnFrame(this),
                    500);
        }
    }

    /**
     * Maps one captured event, always calling saveMouseData with the raw event before
     * sendMouseEvent: scroll sends action 8, move and hover move send action 2 with 8193, and
     * button events send 0 or 1 with a button key code. Returns true, so every captured event is
     * consumed.
     */
    private static final boolean processFrameTouch(WellLinkMouseUtils this$0, View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        int actionResult = motionEvent.getAction();
        if (actionResult == MotionEvent.ACTION_SCROLL) {
            float dstYaxis = motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
            // 滚轮向上为8197，向下为8198
            int actionButtonScroll = dstYaxis > 0 ? 8197 : 8198;
            MouseUtilCallback mouseUtilCallback = this$0.mouseUtilCallback;
            if (mouseUtilCallback != null) {
                mouseUtilCallback.saveMouseData(this$0.TAG, motionEvent);
                int actionScrollMouse = 8;
                mouseUtilCallback.sendMouseEvent(actionScrollMouse, actionButtonScroll);
            }
        } else if (actionResult == MotionEvent.ACTION_MOVE || actionResult == MotionEvent.ACTION_HOVER_MOVE) {
            MouseUtilCallback mouseUtilCallback = this$0.mouseUtilCallback;
            if (mouseUtilCallback != null) {
                mouseUtilCallback.saveMouseData(this$0.TAG, motionEvent);
                int actionMoveMouse = 2;
                mouseUtilCallback.sendMouseEvent(actionMoveMouse, 8193);
            }
        } else {
            // 按下映射为0，抬起映射为1，其他动作原样发送
            int i = actionResult;
            if (motionEvent.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                i = 0;
            } else {
                if (motionEvent.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) {
                    i = 1;
                }
            }
            // Android sets the action button only for button press and release, so other actions
            // normally keep mkeycode at -1 and send nothing.
            int j = motionEvent.getActionButton();
            // Reset on each event so a button from an earlier event is not reused.
            this$0.mkeycode = -1;
            // Unlisted buttons keep -1; secondary and back both give 8195, and tertiary and 128
            // both give 8196.
            switch (j) {
                case MotionEvent.BUTTON_PRIMARY:
                    this$0.mkeycode = 8194;
                    break;
                case MotionEvent.BUTTON_SECONDARY:
                    this$0.mkeycode = 8195;
                    break;
                case MotionEvent.BUTTON_TERTIARY:
                    this$0.mkeycode = 8196;
                    break;
                case MotionEvent.BUTTON_BACK:
                    this$0.mkeycode = 8195;
                    break;
                case 128:
                    this$0.mkeycode = 8196;
                    break;
            }
            if (this$0.mkeycode != -1) {
                MouseUtilCallback mouseUtilCallback = this$0.mouseUtilCallback;
                if (mouseUtilCallback != null) {
                    mouseUtilCallback.saveMouseData(this$0.TAG, motionEvent);
                    mouseUtilCallback.sendMouseEvent(i, this$0.mkeycode);
                }
            }
        }
        return true;
    }

    /**
     * Shows the cursor only when the flag is true and the moving type is not 10, with a null
     * moving type counting as not 10; for example, flag true with moving type 10 hides it.
     */
    private static final void processMouseShowChanged(WellLinkMouseUtils this$0, Boolean flag) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        WLLog.i(this$0.TAG, "sMouseShowLiveData onChanged:" + flag);
        Integer movingType = (Integer) WellLinkMouseLiveData.mMouseMovingTypeLiveData.getValue();
        boolean result = (movingType == null) || (movingType != 10);
        // A null flag makes this check throw instead of hiding the cursor.
        Intrinsics.checkNotNullExpressionValue(flag, "p0");
        if (flag && result) {
            this$0.showMouse();
        } else {
            this$0.hideMouse();
        }
    }

    /**
     * Builds the cursor icon from a JSON object holding a string-encoded bitmap under data plus
     * hotspot coordinates; a null value, as set by the constructor, keeps the current icon.
     */
    private static final void processMouseStyle(WellLinkMouseUtils this$0, JSONObject jsonObj) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        WLLog.i(this$0.TAG, "sMouseStyleLiveData onChanged:" + jsonObj);
        if (jsonObj == null) {
            return;
        }
        try {
            Bitmap bitmap = WLCGStringToBitmapUtils.stringToBitmap(jsonObj.optString("data"));
            // A null bitmap makes this check throw; the catch below swallows it and the icon stays
            // unchanged.
            Intrinsics.checkNotNullExpressionValue(bitmap, "stringToBitmap(p0.optString(\"data\"))");
            float xPosition = (float) jsonObj.optDouble("xHotspot");
            float yPosition = (float) jsonObj.optDouble("yHotspot");
            // A hotspot outside the bitmap falls back to 0: xHotspot 40 on a 32-pixel-wide bitmap
            // becomes 0, while 31 is kept.
            if (xPosition < 0 || xPosition >= bitmap.getWidth()) {
                xPosition = 0;
            }
            if (yPosition < 0 || yPosition >= bitmap.getHeight()) {
                yPosition = 0;
            }
            WLLog.i(this$0.TAG, "null==bitmap:false");
            // PointerIcon.create needs Android N.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (this$0.mFramenLayout != null) {
                    PointerIcon pointerIcon = PointerIcon.create(bitmap, xPosition, yPosition);
                    this$0.mFramenLayout.setPointerIcon(pointerIcon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moving type 1 reapplies the current show flag, with null counting as hidden; 10 always
     * hides; null and other values change nothing.
     */
    private static final void processMovingTypeChanged(WellLinkMouseUtils this$0, Integer num) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (num == null) {
            return;
        }
        WLLog.debug_d(this$0.TAG, "mMouseMovingLiveData:" + num);
        switch (num) {
            case 1:
                Boolean s = (Boolean) WellLinkMouseLiveData.sMouseShowLiveData.getValue();
                if (s == null ? false : s) {
                    this$0.showMouse();
                } else {
                    this$0.hideMouse();
                }
                break;
            case 10:
                this$0.hideMouse();
                break;
        }
    }

    private static final void releasePointerCaptureOnFrame(WellLinkMouseUtils this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Any exception from releasing capture is printed and dropped, so the posted task never
        // throws.
        try {
            if (this$0.mFramenLayout != null) {
                this$0.mFramenLayout.releasePointerCapture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void requestPointerCaptureOnFrame(WellLinkMouseUtils this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Any exception from requesting capture is printed and dropped, leaving the capture state
        // unchanged.
        try {
            if (this$0.mFramenLayout != null) {
                this$0.mFramenLayout.requestPointerCapture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
