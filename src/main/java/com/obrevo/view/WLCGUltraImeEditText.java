package com.obrevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.ime.handler.ImeActionModeCallback;
import app.ime.handler.ImeSelectionHandler;
import app.ime.watch.ImeTextWatcher;
import com.obrevo.game.wlcg.WLCGConfig;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.wlcgsdk.R;

public class WLCGUltraImeEditText extends EditText {
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WLUltraImeEditText");


    public InputMethodManager inputMethodManager;


    /**
     * Holds the last known selection, with x as the start and y as the end; updateSelection,
     * onDraw and closeIme all read or reset it.
     */
    public Point lastSelection = new Point(0, 0);


    public ImeTextWatcher textWatcher;
    /**
     * Guards addTextWatcher so the same watcher is never registered twice.
     */
    public boolean watcherAttached = false;
    public boolean imeShowing = false;

    /**
     * Bound to the main looper, so messages posted from onDraw are handled on the UI thread.
     */
    public Handler selectionHandler = new ImeSelectionHandler(this, Looper.getMainLooper());

    public WLCGUltraImeEditText(Context context) {
        this(context, null);
    }

    public WLCGUltraImeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WLCGUltraImeEditText(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without focus and with GONE visibility, the view takes no touch focus; the keyboard is
        // opened only through showImeWithText.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setVisibility(View.GONE);

        //获取　输入法管理器
        inputMethodManager =  (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        //debug版本不处理
        if (!WLCGConfigUtils.isDebugSdk()){
            //背景不可见
            setBackgroundResource(R.drawable.wl_edittext_transparent_bg);
            //文字内容不可见
            setTextColor(Color.parseColor("#00ffffff"));
            //光标不可见
            setCursorVisible(false);
            //android 10，以下设置长按后，选择区域无槽位
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                //选择区域内容背景透明
                setHighlightColor(Color.parseColor("#00ffffff"));
                //长按后，选择区，水滴、左、右 不展示
                setTextSelectHandle(R.drawable.wl_edittext_transparent_bg);
                setTextSelectHandleLeft(R.drawable.wl_edittext_transparent_bg);
                setTextSelectHandleRight(R.drawable.wl_edittext_transparent_bg);
            }
        }
        setCustomSelectionActionModeCallback(new ImeActionModeCallback(this));
        setOnEditorActionListener(new ImeEditorActionListener());
    }


    public void updateSelection(int start, int end) {
        WLLog.d(LOG_TAG, "jd updateSelection:--start:" + start + "--end:" + end);
        // While the watcher's textChanged flag is set, incoming selection updates are dropped
        // rather than applied.
        if (textWatcher != null && textWatcher.textChanged) {
            return;
        }
        try {
            // lastSelection is stored before setSelection, so the next onDraw sees no difference
            // and posts no sync message. A position outside the text makes setSelection throw, and
            // that exception is caught and printed.
            lastSelection.set(start, end);
            setSelection(lastSelection.x, lastSelection.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭输入法
     */
    public void closeIme() {
        WLLog.e(LOG_TAG, "jd closeIme");
        // The watcher is removed first so that clearing the text does not reach it.
        removeTextWatcher();
        imeShowing = false;
        try {
            setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs in finally, so the range is reset and the keyboard hidden even if setText
            // throws.
            lastSelection.set(0, 0);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    public boolean isImeShowing() {
        return imeShowing;
    }


    /**
     * Clears the flag even when no watcher exists. Because the instance is nulled, the next
     * addTextWatcher builds a fresh ImeTextWatcher.
     */
    public final void removeTextWatcher() {
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        watcherAttached = false;
        WLLog.e(LOG_TAG, "jd removeTextWatcher");
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // 会重写部分InputConnection方法
        boolean replaceMode = true;

        // Passing true for mutable lets the wrapper's target be swapped later through setTarget.
        ImeInputConnection connection = new ImeInputConnection(super.onCreateInputConnection(editorInfo), replaceMode);
        return connection;
    }

    private class ImeInputConnection extends InputConnectionWrapper {
        public ImeInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            WLLog.debug_d(LOG_TAG, "输入法 deleteSurroundingText: beforeLength=" + beforeLength + " afterLength=" + afterLength);
            // A one-character backward delete is replayed as a DEL down and up through this
            // wrapper's sendKeyEvent, so the empty-text check below sees it. Because of &&, the up
            // event is sent only if the down event returns true; any other lengths go straight to
            // the target.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
            WLLog.debug_d(LOG_TAG, "输入法 deleteSurroundingTextInCodePoints: beforeLength=" + beforeLength + " afterLength=" + afterLength);
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        }


        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            WLLog.debug_d(LOG_TAG, "输入法sendKeyEvent：" + event);
            int keyCode = event.getKeyCode();
            // Only DEL presses made while the field is empty are reported to WLCGConfig. For
            // example, backspace on "" reports KEYCODE_DEL with ACTION_DOWN. In every case the
            // event is still passed on to the target.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (TextUtils.isEmpty(WLCGUltraImeEditText.this.getText().toString())) {
                    WLCGConfig.onKeyBoardEvent(keyCode, event.getAction());
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    public void showImeWithText(String text) {
        //控制软件打开输入法，先去掉监听器
        removeTextWatcher();
        //展示输入法标记
        imeShowing = true;
        try {
            this.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            //重新添加输入监听
            addTextWatcher();
            if (inputMethodManager != null) {
                //展示输入法
                inputMethodManager.showSoftInput(WLCGUltraImeEditText.this, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public final void addTextWatcher() {
        if (watcherAttached) {
            return;
        }
        watcherAttached = true;
        if (textWatcher == null) {
            textWatcher = new ImeTextWatcher(this);
        }
        addTextChangedListener(textWatcher);
        WLLog.e(LOG_TAG, "jd addTextWatcher");
    }

    /**
     * 输入法　enter key 事件监听
     */
    private class ImeEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The name is used only for the log. An unmapped action id leaves it empty but is
            // still forwarded.
            String code = "";
            switch (actionId) {
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                    code = "IME_ACTION_UNSPECIFIED";
                    break;
                case EditorInfo.IME_ACTION_NONE:
                    code = "IME_ACTION_NONE";
                    break;
                case EditorInfo.IME_ACTION_GO:
                    code = "IME_ACTION_GO";
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    code = "IME_ACTION_SEARCH";
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    code = "IME_ACTION_SEND";
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    code = "IME_ACTION_NEXT";
                    break;
                case EditorInfo.IME_ACTION_DONE:
                    code = "IME_ACTION_DONE";
                    break;
                case EditorInfo.IME_ACTION_PREVIOUS:
                    code = "IME_ACTION_PREVIOUS";
                    break;
            }
            WLLog.d(LOG_TAG, "jd 输入法onEditorAction actionId=" + code + " keyEvent=" + event);
            //给云端发送输入法action指令
            WLCGConfig.sendActionId2CloudIme(actionId);
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            return false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        // Polling in onDraw catches selection moves made by the user or the keyboard that did not
        // come through updateSelection.
        if (selectionStart != lastSelection.x || selectionEnd != lastSelection.y) {
            lastSelection.set(selectionStart, selectionEnd);
            // 272: delayed selection-sync message handled by the selection handler
            selectionHandler.removeMessages(272);
            selectionHandler.sendEmptyMessageDelayed(272, 150);
        }
    }

    /**
     * Never reset in this class, so once setCloudContent has run it stays true.
     */
    public boolean fromCloud = false;

    public void setCloudContent(String content) {
        // Set before setText so listeners fired by setText can already see that the content came
        // from the cloud.
        fromCloud = true;
        setText(content);
    }
}
