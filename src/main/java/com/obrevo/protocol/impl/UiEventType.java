/*
 * Lists UI event kinds: game exit, pause, keyboard height and IME insets.
 */
package com.obrevo.protocol.impl;

public enum UiEventType {
    GAME_EXIT(), // 游戏退出
    GAME_ONPAUSE(),
    KEYBOARD_HEIGHT,
    INSETS_CALLBACK_FOR_IME,
}
