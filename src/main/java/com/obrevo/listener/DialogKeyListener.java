/*
 * Turns a dialog's key events, mostly gamepad buttons, into key events the dialog already handles:
 * the button mapped to 0x1000 becomes DPAD_CENTER, the one mapped to 0x2000 (B) becomes BACK or
 * hides the soft keyboard, and the one mapped to 0x4000 becomes DEL. A BACK release from a device
 * that is not a gamepad dismisses the dialog unless TurnDownB is set or canOutSideBackDismiss is
 * false. In multi-key mode the listener instead keeps a bitmask of held buttons and sends ENTER
 * when 0x1000 and 0x4000 are held together. The B path and the confirm path share isHide, so with
 * an EditText the first B hides the keyboard and the next B goes back.
 */
package com.obrevo.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obrevo.gamepad.WLCGGamePadUtility;
import com.obrevo.utils.log.WLLog;

public class DialogKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Set once B has hidden the soft keyboard, so the next B release sends BACK instead; a confirm
     * key clears it again while the EditText is focusable.
     */
    public boolean isHide  = false;
    public boolean m_multi_key_confirm = false;
    /**
     * Bitmask of the gamepad buttons currently held, built from m_GamePadMap values; it is used
     * only when m_multi_key_confirm is true.
     */
    public int m_wButtons = 0;
    /**
     * When true, neither a BACK release from a non-gamepad device nor a B release takes the dialog
     * back or dismisses it.
     */
    public boolean TurnDownB = false;
    public boolean  canOutSideBackDismiss = true;
    public InputMethodManager mInputMethodManager ;
    public Context mContext;
    public EditText mEditText;


    public DialogKeyListener(){}
    public void setCanOutSideBackDismiss(boolean canOutSideBackDismiss) {
        this.canOutSideBackDismiss = canOutSideBackDismiss;
    }

    public void setTurnDownB(boolean turnDownB) {
        TurnDownB = turnDownB;
    }

    /**
     * Any non-zero num turns on TurnDownB; zero leaves the default.
     */
    public DialogKeyListener(int num){
        if(num !=0){
            TurnDownB = true;
        }
    }

    /**
     * Only this constructor sets mEditText and the input method manager, so B can hide the
     * keyboard only for listeners built here.
     */
    public DialogKeyListener(Context context,EditText editText){
        mContext = context;
        mEditText = editText;
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public DialogKeyListener(boolean multi_key_confirm) {
        m_multi_key_confirm = multi_key_confirm;
    }

    /**
     * 判断是否为手柄设备
     */
    private boolean isGamePad(KeyEvent keyEvent) {
        // Both the joystick source class and the gamepad source bit must be set; a device with
        // only one of them counts as not a gamepad.
        if(((keyEvent.getDevice().getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) &&
                ((keyEvent.getDevice().getSources() & InputDevice.SOURCE_GAMEPAD) != 0)) {
            return true;
        }
        WLLog.i("getGamePadUserIndex", "not joystick. treat as user 0.");
        return false;
    }


    @Override
    public boolean onKey(DialogInterface dialogInterface, int rawKeyCode, KeyEvent event) {
        // The range checks below use this corrected code, while the BACK and DPAD_CENTER/ENTER
        // checks use the raw event key code.
        int keyCode = WLCGGamePadUtility.getCorrectKeyCode(event);
        int action = event.getAction();
        WLLog.i("DialogKeyListener","onKey. keycode: " + event.getKeyCode() + " scancode: " + event.getScanCode() + " action: " + event.getAction());
        // 非手柄的返回键
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isGamePad(event)
                && action == KeyEvent.ACTION_UP && !TurnDownB){
            // When canOutSideBackDismiss is false, nothing is consumed here and the event goes on
            // to the checks below.
            if(canOutSideBackDismiss){
                dialogInterface.dismiss();
                return  true;
            }
        }

        // The two ranges are Android's gamepad button codes, BUTTON_A to BUTTON_MODE and BUTTON_1
        // to BUTTON_16; every event in them is consumed except BUTTON_3 in the 0x1000 branch.
        if((keyCode >= 96 && keyCode <= 110) || (keyCode >= 188 && keyCode <= 203)) {
            int gamepad_key = WLCGGamePadUtility.m_GamePadMap.get(keyCode);
            if (m_multi_key_confirm) {
                if (action == KeyEvent.ACTION_DOWN) {
                    m_wButtons |= gamepad_key;
                }
                else {
                    // Releases clear the button's bits, so the mask holds only the buttons still
                    // down.
                    m_wButtons &= (~gamepad_key);
                }

                // Example: pressing the button mapped to 0x1000 and then the one mapped to 0x4000
                // gives 0x5000, both tests pass and an ENTER down/up pair is sent; this repeats on
                // each further event while both bits stay set.
                if (((m_wButtons & 0x1000) != 0) && ((m_wButtons & 0x4000) != 0)) {
                    Dialog activity = (Dialog) dialogInterface;
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
                // 重要，注意这里消耗掉了事件，所以会导致标准的硬件键盘事件无法传递到视图中

                return true;
            } else {
                // Mirrors the raw action as DPAD_CENTER, so the dialog's focused view sees a press
                // and a release.
                if (gamepad_key == 0x1000) {
                    if (mEditText != null && mEditText.isFocusable()){
                         isHide = false;
                    }
                    if (action == KeyEvent.ACTION_DOWN) {
                        Dialog activity = (Dialog) dialogInterface;
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
                    }
                    else if (action == KeyEvent.ACTION_UP) {
                        Dialog activity = (Dialog) dialogInterface;
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
                    }
                    // Returning false for BUTTON_3 lets the dialog also handle the original event
                    // after the DPAD_CENTER has been sent.
                    if(keyCode == KeyEvent.KEYCODE_BUTTON_3){
                        return false;
                    }
                } else if (gamepad_key == 0x2000) {
                    // B键
                    if (!TurnDownB && action == KeyEvent.ACTION_UP) {
                        // Hides the keyboard only on the first B release while it is active; with
                        // isHide already true or no input method manager, B acts as BACK.
                        if (mInputMethodManager != null && mInputMethodManager.isActive() && isHide != true) {
                            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                            isHide = true;
                        } else {
                            Dialog activity = (Dialog) dialogInterface;
                            // Only the release is forwarded as BACK, since this branch runs only
                            // on ACTION_UP.
                            activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                        }
                    }

                } else if (gamepad_key == 0x4000) {
                    Dialog activity = (Dialog) dialogInterface;
                    // Passes both down and up through as DEL, with the same action the button had.
                    activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DEL));
                }
                // Other buttons in the ranges, and B while TurnDownB is set, are consumed with no
                // effect.
                return true;
            }
        }

        if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()
        ){
            // A DPAD_CENTER or ENTER from elsewhere also re-arms isHide, so the next B hides the
            // keyboard again.
            if (mEditText != null && mEditText.isFocusable()){
                isHide = false;
            }

        }

        return false;
    }
}
