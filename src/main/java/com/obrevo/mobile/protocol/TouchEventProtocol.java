/*
 * Contract for forwarding Android MotionEvent touches into a GameSuperClass session, also tied to
 * game lifecycle and state callbacks through its parent interfaces; the two constants are distinct
 * pointer flags, 1 and 2.
 */
package com.obrevo.mobile.protocol;

import android.view.MotionEvent;

import com.obrevo.mobile.GameSuperClass;
import com.obrevo.utils.prototol.GameStateProtocol;
import com.obrevo.utils.prototol.IGameLife;

public interface TouchEventProtocol extends IGameLife, GameStateProtocol {
    int GRTC_TOUCH_POINTER_DEFAULT = 0x01;
    int GRTC_TOUCH_POINTER_PRIMARY = 0x02;

    void send(GameSuperClass gameSuperClass, MotionEvent event);
}
