/*
 * Input connection wrapper for WLCGUltraImeEditText that turns single-character deletions from the
 * keyboard into DEL key events. It reports a DEL press on an empty field to
 * WLCGConfig.onKeyBoardEvent. Both delete methods send their key events through the overridden
 * sendKeyEvent, so a backspace arriving as a text deletion and one arriving as a key press pass
 * the same empty-field check.
 */
package app.ime;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.obrevo.game.wlcg.WLCGConfig;
import com.obrevo.utils.log.WLLog;
import com.obrevo.view.WLCGUltraImeEditText;

public final class ImeInputConnection extends InputConnectionWrapper {

    public ImeInputConnection(WLCGUltraImeEditText imeEditText, InputConnection connection) {
        // The true flag makes the wrapper mutable, so the target connection can be swapped later
        // through setTarget.
        super(connection, true);
        this.editText = imeEditText;
    }
    public final WLCGUltraImeEditText editText;

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // backspace
        WLLog.debug_d(WLCGUltraImeEditText.TAG, "输入法 deleteSurroundingText: beforeLength=" + beforeLength + " afterLength=" + afterLength);
        // Only one unit before the cursor and none after counts as a backspace. It is sent as DEL
        // down then DEL up, and the up is sent only if the down returned true; any other range is
        // deleted normally.
        if (beforeLength == 1 && afterLength == 0) {
            // backspace 会在这里拦截
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } else {
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }


    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // backspace
        WLLog.debug_d(WLCGUltraImeEditText.TAG, "输入法 deleteSurroundingTextInCodePoints: beforeLength=" + beforeLength + " afterLength=" + afterLength);

        // Same backspace rule for deletions measured in code points.
        if (beforeLength == 1 && afterLength == 0) {
            // backspace 会在这里拦截
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } else {
            return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        }
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        WLLog.debug_d(WLCGUltraImeEditText.TAG, "输入法sendKeyEvent：" + event);
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The DEL press goes to WLCGConfig only when the field is already empty. In every case
            // the event still goes on to the wrapped connection.
            Editable text = editText.getText();
            if (TextUtils.isEmpty(text.toString())) {
                WLCGConfig.onKeyBoardEvent(keyCode, event.getAction());
            }
        }
        return super.sendKeyEvent(event);
    }

}
