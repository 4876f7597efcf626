/*
 * Lists the reasons passed to closeIme, whose name() becomes the reported closeType.
 */
package app.zennorio.control;

// 输入法关闭的枚举
public enum ImeEventType {
    GAME_EXIT, GAME_ONPAUSE, KEYBOARD_HEIGHT, INSETS_CALLBACK_FOR_IME;
}
