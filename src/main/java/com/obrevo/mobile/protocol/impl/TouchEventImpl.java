/*
 * Tracks the touch pointers in Android MotionEvents, maps each to game coordinates, and forwards
 * them to the game session in one of three encodings. send keeps the touchEntities list keyed by
 * pointer id and picks the pointer the event is about. It sends that pointer and every other
 * tracked pointer through sendTouchV1, V2 or V3, then drops the pointer once its stored action is
 * a lift. A cancel instead lifts every tracked pointer one round at a time, highest id first,
 * until the list is empty. Game start and disconnect clear the list, and after a reconnect events
 * are ignored until a fresh ACTION_DOWN.
 */
package com.obrevo.mobile.protocol.impl;

import android.graphics.PointF;
import android.view.MotionEvent;

import app.model.TouchEntity;

import com.obrevo.game.utils.ProtoBufUtils;
import com.obrevo.game.utils.ProtoBufUtilsV2;
import com.obrevo.mobile.GameSuperClass;
import com.obrevo.mobile.entity.Inputv2;
import com.obrevo.mobile.protocol.TouchEventProtocol;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TouchEventImpl implements TouchEventProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("TouchEvent");
    /**
     * Tracked pointers, created lazily by send; each entry holds a pointer id, its last mapped x/y
     * and the last action stored for it.
     */
    public List<TouchEntity> touchEntities;

    /**
     * Orders entities by pointer id from largest to smallest, so cancel handling lifts the highest
     * id first.
     */
    class PointerIdDescComparator implements Comparator<TouchEntity> {
        @Override
        public int compare(TouchEntity entity1, TouchEntity entity2) {
            return entity2.getPointerId() - entity1.getPointerId();
        }
    }

    /**
     * 发送触摸事件
     *
     * @param gsc gameSuperClass
     * @param me  motionEvent
     */
    @Override
    public void send(GameSuperClass gsc, MotionEvent me) {
        /** 非连接状态下不发送 **/
        if (!GameSuperClass.isRunning && !GameSuperClass.mGameConfigParams.isControlClient) {
            // Skips the event when the session is not running and this client is not the
            // controlling one; nothing is tracked in that case.
            return;
        }
        int pointerCount = me.getPointerCount();
        int actionIndex = me.getActionIndex();
        // Masked action without the pointer index; for POINTER_DOWN and POINTER_UP the affected
        // pointer is found through actionIndex.
        int action = me.getActionMasked();

        // After a reconnect, every event before the first ACTION_DOWN is discarded and tracked
        // pointers are forgotten, so a gesture begun before the reconnect is never forwarded half
        // way; that DOWN sets isSendTouchDown and normal handling resumes.
        if (GameSuperClass.reConnect && !GameSuperClass.isSendTouchDown) {
            if (action != MotionEvent.ACTION_DOWN) {
                if (touchEntities != null) {
                    touchEntities.clear();
                }
                return;
            } else {
                GameSuperClass.isSendTouchDown = true;
            }
        }
        // pointerId and isOneFingerDown record a tracked pointer whose mapped point fell below
        // zero; if several do, the last one in pointer-index order wins.
        int pointerId = 0;
        boolean isOneFingerDown = false;
        if (touchEntities == null) {
            touchEntities = new ArrayList<>();
        }
        /**
         * 是否使用触摸事件的原始坐标
         */
        boolean isRawTouchXY = pointerCount < 3 && action != MotionEvent.ACTION_CANCEL;
        // With fewer than three pointers and no cancel, every pointer gets the first pointer's
        // raw-minus-view offset added, moving it into screen space; for example, a view at screen
        // x 100 and getX 50 gives 150. Otherwise view-relative coordinates are used unchanged.
        for (int i = 0; i < pointerCount; i++) {
            PointF pointF;
            /** 是否处于多窗口模式 */
            if (GameSuperClass.mGameConfigParams.optimizationMultiWindowMode
                    && GameSuperClass.mGameConfigParams.inMultiWindowMode) {
                // The multi-window mapping takes view coordinates without the screen offset.
                pointF = gsc.getTouchLocationWhenInMultiWindowMod(me.getX(i), me.getY(i));
            } else {
                pointF = gsc.getTouchLocation(me.getX(i) + (isRawTouchXY ? (me.getRawX() - me.getX()) : 0),
                        me.getY(i) + (isRawTouchXY ? (me.getRawY() - me.getY()) : 0));
            }

            // A non-negative mapped point counts as inside the game area: a down creates the
            // entity or updates an id already tracked, while other actions only update tracked
            // pointers, so a move for an untracked id is ignored.
            if (pointF.x >= 0 && pointF.y >= 0) {
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                    TouchEntity touchEntity = getTouchEntity(me.getPointerId(i));
                    if (touchEntity == null) {
                        //保存第一次按下按键的坐标
                        TouchEntity t = new TouchEntity();
                        t.setPointerId(me.getPointerId(i));
                        t.setXValue(pointF.x);
                        t.setYValue(pointF.y);
                        t.setAction(action);
                        touchEntities.add(t);
                    } else {
                        touchEntity.setXValue(pointF.x);
                        touchEntity.setYValue(pointF.y);
                    }
                } else {
                    TouchEntity touchEntity = getTouchEntity(me.getPointerId(i));
                    if (touchEntity != null) {
                        touchEntity.setXValue(pointF.x);
                        touchEntity.setYValue(pointF.y);
                    }
                }
            } else if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN) {
                TouchEntity touchEntity = getTouchEntity(me.getPointerId(i));
                if (touchEntity != null) {
                    isOneFingerDown = true;
                    pointerId = touchEntity.getPointerId();
                    touchEntity.setXValue(pointF.x);
                    touchEntity.setYValue(pointF.y);
                    if (me.getPointerId(actionIndex) != touchEntity.getPointerId()) {
                        action = MotionEvent.ACTION_POINTER_UP;
                    } else {
                        action = MotionEvent.ACTION_UP;
                    }
                }
            }
        }

        TouchEntity touchEntity;
        // The entity to send is the finger that left the area if there is one, otherwise the
        // pointer at actionIndex.
        if (isOneFingerDown) {
            touchEntity = getTouchEntity(pointerId);
        } else {
            pointerId = me.getPointerId(actionIndex);
            touchEntity = getTouchEntity(pointerId);
        }
        // If that pointer is untracked, for example because its down landed outside the area, but
        // others are tracked, the first tracked entity is sent as a MOVE so the rest still update;
        // with an empty list touchEntity stays null.
        if (touchEntity == null && touchEntities.size() > 0) {
            touchEntity = touchEntities.get(0);
            pointerId = touchEntity.getPointerId();
            action = MotionEvent.ACTION_MOVE;
        }
        // The GRTC flag overrides the session's input version; versions other than 2 and 3 fall
        // back to V1.
        if (GameSuperClass.mGameConfigParams.useGRTCInputMethod) {
            sendTouchV3(gsc, touchEntity, action, pointerId, pointerCount);
        } else {
            switch (GameSuperClass.sGsSDPEntity.getF().getInput_ver()) {
                case 1:
                default:
                    sendTouchV1(gsc, touchEntity, action, pointerId, pointerCount);
                    break;
                case 2:
                    sendTouchV2(gsc, touchEntity, action, pointerId, pointerCount);
                    break;
                case 3:
                    sendTouchV3(gsc, touchEntity, action, pointerId, pointerCount);
                    break;
            }
        }
        // Removes the sent pointer only when its stored action is a lift or cancel; after a cancel
        // the list is already empty.
        deleteTouch(pointerId);
    }

    @Override
    public void onGameStart(GameSchemeEnum gameSchemeEnum) {
        // Each game starts with no tracked pointers.
        clear();
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onStartGameScreen() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameExit(boolean isPassive) {

    }

    @Override
    public void disConnect() {
        // Clearing on disconnect keeps stale pointers from being carried into a later session.
        clear();
    }

    @Override
    public void connectSuccess(boolean isInitiative) {

    }

    /**
     * Encodes one message per pointer: the chosen entity first with the flag true, then every
     * other tracked pointer with the same action and the flag false, each passed to InputAbs with
     * the tracked count. The id argument keeps the chosen pointer out of the second loop.
     */
    public void sendTouchV1(GameSuperClass gsc, TouchEntity touchEntity, int action, int id, int pointer) {
        if (action == MotionEvent.ACTION_CANCEL) {
            Collections.sort(touchEntities, new PointerIdDescComparator()); //从大到小
            loopUpPointersWithCancelActionV1(gsc, touchEntities);
        } else {
            if (touchEntity != null) {
                // A POINTER_UP for the only remaining pointer is sent as UP, and the rewritten
                // action is stored so deleteTouch still removes it.
                if (touchEntities.size() == 1 && action == MotionEvent.ACTION_POINTER_UP) {
                    action = MotionEvent.ACTION_UP;
                }
                touchEntity.setAction(action);
                byte[] buf = ProtoBufUtils.getInstance().setOnTouchValue(action, touchEntities.size(), touchEntity.getPointerId(),
                        touchEntity.getXValue(), touchEntity.getYValue(), true);
                if (buf != null) {
                    gsc.InputAbs(buf, buf.length);
                }
            }

            // Other pointers are re-sent on every event, so the receiver gets the full set of
            // tracked fingers each time, not only the one that changed.
            if (touchEntities != null && touchEntities.size() > 1) { //多指触摸
                for (int i = 0; i < touchEntities.size(); i++) {
                    TouchEntity t = touchEntities.get(i);
                    if (t.getPointerId() != id) {
                        byte[] buf = ProtoBufUtils.getInstance().setOnTouchValue(action, touchEntities.size(), t.getPointerId(),
                                t.getXValue(), t.getYValue(), false);
                        if (buf != null) {
                            gsc.InputAbs(buf, buf.length);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same selection as V1, but all points are collected into one list and sent as a single
     * InputV2Abs message. When touchEntity is null the list stays null and is passed to
     * getOnToucValue as null.
     */
    public void sendTouchV2(GameSuperClass gsc, TouchEntity touchEntity, int action, int id, int pointer) {
        if (action == MotionEvent.ACTION_CANCEL) {
            Collections.sort(touchEntities, new PointerIdDescComparator()); //从大到小
            loopUpPointersWithCancelActionV2(gsc, touchEntities);
        } else {
            List<Inputv2.OneInputOPData.TouchPoint> touchPoints = null;
            if (touchEntity != null) {
                int sendAction = action;
                // Only the sent action is rewritten to UP; the entity stores the action as it
                // arrived, and POINTER_UP still matches deleteTouch.
                if (touchEntities.size() == 1 && action == MotionEvent.ACTION_POINTER_UP) {
                    sendAction = MotionEvent.ACTION_UP;
                }
                touchEntity.setAction(action);
                touchPoints = new ArrayList<>();
                touchPoints.add(ProtoBufUtilsV2.getInstance().setOnTouchValues(
                        sendAction, touchEntity.getPointerId(), touchEntity.getXValue(), touchEntity.getYValue(), true));
            }

            if (touchEntities != null && touchEntities.size() > 1) { //多指触摸
                for (int i = 0; i < touchEntities.size(); i++) {
                    TouchEntity t = touchEntities.get(i);
                    if (t.getPointerId() != id) {
                        // Other pointers are added only when the chosen entity existed, since the
                        // list is otherwise null.
                        if (touchPoints != null) {
                            touchPoints.add(ProtoBufUtilsV2.getInstance().setOnTouchValues(
                                    action, t.getPointerId(), t.getXValue(), t.getYValue(), false));
                        }
                    }
                }
            }
            byte[] buf = ProtoBufUtilsV2.getInstance().getOnToucValue(touchPoints);
            if (buf != null) {
                gsc.InputV2Abs(buf, buf.length);
            }
        }
    }

    /**
     * Passes values straight to TouchEventAbs with coordinates truncated to int; the last argument
     * is 2 for the chosen pointer and 1 for the others.
     */
    private void sendTouchV3(GameSuperClass gsc, TouchEntity touchEntity, int action, int id, int pointer) {
        if (action == MotionEvent.ACTION_CANCEL) {
            Collections.sort(touchEntities, new PointerIdDescComparator());
            loopUpPointersWithCancelActionGRTC(gsc, touchEntities);
        } else {
            if (touchEntity != null) {
                if (touchEntities.size() == 1 && action == MotionEvent.ACTION_POINTER_UP) {
                    action = MotionEvent.ACTION_UP;
                }
                touchEntity.setAction(action);
                gsc.TouchEventAbs(action, touchEntities.size(), touchEntity.getPointerId(),
                        (int) touchEntity.getXValue(), (int) touchEntity.getYValue(), 2);
            }

            if (touchEntities != null && touchEntities.size() > 1) { //多指触摸
                for (int i = 0; i < touchEntities.size(); i++) {
                    TouchEntity t = touchEntities.get(i);
                    if (t.getPointerId() != id) {
                        gsc.TouchEventAbs(action, touchEntities.size(), t.getPointerId(),
                                (int) t.getXValue(), (int) t.getYValue(), 1);
                    }
                }
            }
        }
    }

    /**
     * Lifts pointers one per round. The first entry, the highest id after sorting, is sent flagged
     * as POINTER_UP, or UP if it is the last, and removed; the rest are sent as unflagged
     * POINTER_UP with the count taken before removal. Example with ids 2, 1, 0: round one lifts 2
     * with count 3, round two lifts 1 with count 2, round three sends UP for 0 with count 1.
     */
    private void loopUpPointersWithCancelActionV1(GameSuperClass gsc, final List<TouchEntity> pointers) {
        if (pointers != null && !pointers.isEmpty()) {
            int pointerCount = pointers.size();
            Iterator<TouchEntity> iterator = pointers.iterator();
            boolean processFirstPointer = true;
            while (iterator.hasNext()) {
                TouchEntity touchEntity = iterator.next();
                if (processFirstPointer) {
                    byte[] buf = ProtoBufUtils.getInstance().setOnTouchValue(pointerCount == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, pointerCount, touchEntity.getPointerId(),
                            touchEntity.getXValue(), touchEntity.getYValue(), true);
                    if (buf != null) {
                        gsc.InputAbs(buf, buf.length);
                    }
                    try {
                        // Removing through the iterator keeps the loop valid; removing from the
                        // list directly would make the next call to next() throw
                        // ConcurrentModificationException.
                        iterator.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    processFirstPointer = false;
                } else {
                    byte[] buf = ProtoBufUtils.getInstance().setOnTouchValue(MotionEvent.ACTION_POINTER_UP, pointerCount, touchEntity.getPointerId(),
                            touchEntity.getXValue(), touchEntity.getYValue(), false);
                    if (buf != null) {
                        gsc.InputAbs(buf, buf.length);
                    }
                }
            }
            // Recurses until the list is empty, one level per tracked pointer.
            loopUpPointersWithCancelActionV1(gsc, pointers);
        }
    }

    /**
     * Same rounds as the V1 cancel, but each round's points are batched into one InputV2Abs
     * message.
     */
    private void loopUpPointersWithCancelActionV2(GameSuperClass gsc, final List<TouchEntity> pointers) {
        if (pointers != null && !pointers.isEmpty()) {
            List<Inputv2.OneInputOPData.TouchPoint> touchPoints = new ArrayList<>();
            Iterator<TouchEntity> iterator = pointers.iterator();
            boolean processFirstPointer = true;
            int pointerCount = pointers.size();
            while (iterator.hasNext()) {
                TouchEntity touchEntity = iterator.next();
                if (processFirstPointer) {
                    touchPoints.add(ProtoBufUtilsV2.getInstance().setOnTouchValues(
                            pointerCount == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, touchEntity.getPointerId(),
                            touchEntity.getXValue(), touchEntity.getYValue(), true));
                    processFirstPointer = false;
                    try {
                        iterator.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    touchPoints.add(ProtoBufUtilsV2.getInstance().setOnTouchValues(
                            MotionEvent.ACTION_POINTER_UP, touchEntity.getPointerId(),
                            touchEntity.getXValue(), touchEntity.getYValue(), false));
                }
            }
            byte[] buf = ProtoBufUtilsV2.getInstance().getOnToucValue(touchPoints);
            if (buf != null) {
                gsc.InputV2Abs(buf, buf.length);
            }
            loopUpPointersWithCancelActionV2(gsc, pointers);
        }
    }

    /**
     * Same rounds through TouchEventAbs, passing 2 for the lifted pointer and 1 for the others.
     */
    private void loopUpPointersWithCancelActionGRTC(GameSuperClass gsc, final List<TouchEntity> pointers) {
        if (pointers != null && !pointers.isEmpty()) {
            int pointerCount = pointers.size();
            Iterator<TouchEntity> iterator = pointers.iterator();
            boolean processFirstPointer = true;
            while (iterator.hasNext()) {
                TouchEntity touchEntity = iterator.next();
                if (processFirstPointer) {
                    gsc.TouchEventAbs(pointerCount == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, pointerCount, touchEntity.getPointerId(),
                            (int) touchEntity.getXValue(), (int) touchEntity.getYValue(), 2);
                    try {
                        iterator.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    processFirstPointer = false;
                } else {
                    gsc.TouchEventAbs(MotionEvent.ACTION_POINTER_UP, pointerCount, touchEntity.getPointerId(),
                            (int) touchEntity.getXValue(), (int) touchEntity.getYValue(), 1);
                }
            }
            loopUpPointersWithCancelActionGRTC(gsc, pointers);
        }
    }

    /**
     * Linear search by pointer id; returns the first match, or null when the id is absent or the
     * list is null or empty.
     */
    private TouchEntity getTouchEntity(int pointerId) {
        if (touchEntities != null && touchEntities.size() > 0) {
            for (TouchEntity touchEntity : touchEntities) {
                if (touchEntity.getPointerId() == pointerId) {
                    return touchEntity;
                }
            }
        }
        return null;
    }

    /**
     * Removes entries with the given id whose stored action is UP, CANCEL, OUTSIDE or POINTER_UP;
     * entries still down or moving are kept.
     */
    private void deleteTouch(int pointerId) {
        if (touchEntities != null && touchEntities.size() > 0) {
            Iterator<TouchEntity> iterator = touchEntities.listIterator();
            while (iterator.hasNext()) {
                TouchEntity touchEntity = iterator.next();
                if (pointerId == touchEntity.getPointerId()) {
                    if (touchEntity.getAction() == MotionEvent.ACTION_UP
                            || touchEntity.getAction() == MotionEvent.ACTION_CANCEL
                            || touchEntity.getAction() == MotionEvent.ACTION_OUTSIDE
                            || touchEntity.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Empties the list but keeps the instance; a null list stays null.
     */
    private void clear() {
        if (touchEntities != null) {
            touchEntities.clear();
        }
    }
}
