/*
 * A one-method callback that receives a keyboard height as an int.
 */
package com.obrevo.utils.listener;

public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height);
}
