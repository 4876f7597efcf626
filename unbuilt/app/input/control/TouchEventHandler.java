/*
 * Turns Android MotionEvents into touch messages for the game activity and tracks each active
 * pointer as a TouchEntity in touchEntities. onTouchEvent maps every pointer into stream
 * coordinates, adds entities on down events and updates them on other events. It then sends the
 * acting pointer with last argument 2 and every other tracked pointer with 1, and drops the acting
 * pointer once its stored action is an up or a cancel. On cancel the list is sorted and
 * dispatchTouches releases the pointers one per round. disConnect and onGameStart clear the list.
 */
package app.input.control;

import android.graphics.PointF;
import android.view.MotionEvent;

import app.speedtest.ServerLineComparator;
import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.mobile.entity.TouchEntity;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.prototol.GameSchemeEnum;
import game.container.api.GameContainerApi;
import game.container.impl.BaseGameContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class TouchEventHandler implements GameContainerApi {

    static {
        // Builds a log tag when the class loads and discards it.
        WLCGTAGUtils.INSTANCE.buildLogTAG("TouchEvent");
    }


    /**
     * Raw list of TouchEntity with one entry per tracked pointer id; null until onTouchEvent first
     * creates it.
     */
    public ArrayList touchEntities;


    /**
     * Each round sends the first entity with action 1 if it is the only one left, or 6 otherwise,
     * and removes it; the rest are sent with action 6 and last argument 1. It then recurses, so
     * three pointers take three rounds with counts 3, 2 and 1, and the list ends empty.
     */
    public static void dispatchTouches(GameActivity gameActivity, List tts) {
        // A null or empty list ends the recursion.
        if (tts != null && !tts.isEmpty()) {
            int size = tts.size();
            boolean isFirst = true;
            Iterator iterator = tts.iterator();

            while (iterator.hasNext()) {
                TouchEntity entity = (TouchEntity) iterator.next();
                if (isFirst) {
                    int action = 1;
                    if (size != 1) {
                        action = 6;
                    }

                    gameActivity.sendTouchInput(action, size, entity.getPointerId(), (int) entity.getXValue(),
                            (int) entity.getYValue(), 2);

                    try {
                        // Removing through the iterator lets the loop continue over the remaining
                        // entities without a ConcurrentModificationException.
                        iterator.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isFirst = false;
                } else {
                    gameActivity.sendTouchInput(6, size, entity.getPointerId(), (int) entity.getXValue(),
                            (int) entity.getYValue(), 1);
                }
            }

            // Entities still in the list are sent again in the next round
            dispatchTouches(gameActivity, tts);
        }
    }

    /**
     * Unless it returns early, each call sends one message for the target pointer plus one for
     * each other tracked pointer.
     */
    public void onTouchEvent(GameActivity gameActivity, MotionEvent motion) {
        GameConfigParams config = gameActivity.gameConfig;
        // Events are dropped when streamStarted and isControlClient are both false.
        if (!gameActivity.streamStarted && !config.isControlClient) {
            return;
        }
        int pointerCount = motion.getPointerCount();
        int actionIndex = motion.getActionIndex();
        int action = motion.getActionMasked();

        // With waitFirstDown set, every event before the first ACTION_DOWN (0) is dropped and
        // tracked pointers are cleared; once a down is seen, firstDownSeen stays true.
        if (gameActivity.waitFirstDown && !gameActivity.firstDownSeen) {
            if  (action == 0) {
                gameActivity.firstDownSeen = true;
            } else {
                ArrayList touchEntities = this.touchEntities;
                if (touchEntities != null) {
                    touchEntities.clear();
                }

                return;
            }
        }

        if (this.touchEntities == null) {
            this.touchEntities = new ArrayList();
        }

        // On ACTION_CANCEL (3), sort with ServerLineComparator(1, this), then release every
        // tracked pointer through dispatchTouches.
        if (action == 3) {
            Collections.sort(this.touchEntities, new ServerLineComparator(1, this));
            gameActivity.sdpInfo.getF().getInput_ver();
            dispatchTouches(gameActivity, this.touchEntities);
            return;
        }

        // Raw screen coordinates are used only with touchOptimization and at most two pointers.
        boolean useRawPoint =  config.touchOptimization && pointerCount < 3   && action != 3;

        boolean pointerLost = false;
        int targetPointerId = 0;

        PointF point;
        for (int pos = 0; pos < pointerCount; ++pos) {
            // In optimized multi-window mode the point is mapped through the container with mode
            // 2; without a container it becomes (-1, -1), which the check below treats as outside.
            if (config.optimizationMultiWindowMode && config.inMultiWindowMode) {
                float x = motion.getX(pos);
                float y = motion.getY(pos);
                BaseGameContainer gameContainer = gameActivity.gameContainer;
                if (gameContainer == null) {
                    point = new PointF(-1.0F, -1.0F);
                } else {
                    point = gameContainer.mapTouchPoint(2, x, y);
                }
            } else if (useRawPoint) {
                float x = motion.getX(pos);
                // Derives pointer pos's raw position by adding its offset from pointer 0 to
                // pointer 0's raw position; for example, raw 500, pointer-0 x 100 and pointer x
                // 160 give 560.
                float rawX = motion.getRawX() + x - motion.getX();
                float y = motion.getY(pos);
                float rawY = motion.getRawY() + y - motion.getY();
                point = gameActivity.mapTouchPoint(rawX, rawY);
            } else {
                float x = motion.getX(pos);
                float y = motion.getY(pos);
                BaseGameContainer gameContainer = gameActivity.gameContainer;
                if (gameContainer == null) {
                    point = new PointF(-1.0F, -1.0F);
                } else {
                    point = gameContainer.mapTouchPoint(3, x, y);
                }
            }

            // Negative mapped coordinates mean the pointer fell outside the mapped area.
            if (point.x >= 0.0F && point.y >= 0.0F) {
                // Any action other than DOWN (0) and POINTER_DOWN (5) only updates an existing
                // entity, so untracked pointers are ignored.
                if (action != 0 && action != 5) {
                    TouchEntity touchEntity2 = findTouchEntity(motion.getPointerId(pos));
                    if (touchEntity2 != null) {
                        touchEntity2.setXValue(point.x);
                        touchEntity2.setYValue(point.y);
                    }
                } else {
                    TouchEntity find = findTouchEntity(motion.getPointerId(pos));
                    // A down for a new pointer id adds an entity; a repeated down for a tracked id
                    // only moves it.
                    if (find == null) {
                        TouchEntity touchEntity1 = new TouchEntity();
                        touchEntity1.setPointerId(motion.getPointerId(pos));
                        touchEntity1.setXValue(point.x);
                        touchEntity1.setYValue(point.y);
                        touchEntity1.setAction(action);
                        this.touchEntities.add(touchEntity1);
                    } else {
                        find.setXValue(point.x);
                        find.setYValue(point.y);
                    }
                }
            } else {
                // The pointer left the mapped area: treat it as released
                if (action != 0 && action != 5) {
                    TouchEntity lostEntity = findTouchEntity(motion.getPointerId(pos));
                    if (lostEntity != null) {
                        // The lost pointer becomes the target; if several pointers are lost in one
                        // event, the last one checked wins.
                        targetPointerId = lostEntity.getPointerId();
                        lostEntity.setXValue(point.x);
                        lostEntity.setYValue(point.y);
                        // The action becomes 6 when another pointer is the acting one and 1 when
                        // the lost pointer itself is; its negative coordinates are stored and
                        // sent.
                        if (motion.getPointerId(actionIndex) != lostEntity.getPointerId()) {
                            action = 6;
                        } else {
                            action = 1;
                        }
                        pointerLost = true;
                    }
                }
            }
        }


        TouchEntity find;
        // A lost pointer is the target; otherwise the pointer at the action index is.
        if (pointerLost) {
            find = findTouchEntity(targetPointerId);
        } else {
            targetPointerId = motion.getPointerId(actionIndex);
            find = findTouchEntity(targetPointerId);
        }

        int keyEvent;
        // If the target is not tracked, for example because its down landed outside, the first
        // tracked entity is sent instead as a move (2), and it is not removed below.
        if (find == null && this.touchEntities.size() > 0) {
            find = (TouchEntity) this.touchEntities.get(0);
            targetPointerId = find.getPointerId();
            keyEvent = 2;
        } else {
            keyEvent = action;
        }


        // Runs before any message of this event is sent.
        gameActivity.checkInputVersion();

        if (find != null) {
            int sendAction;
            // A pointer-up (6) on the last tracked pointer is sent as a full up (1).
            if (this.touchEntities.size() == 1 && keyEvent == 6) {
                sendAction = 1;
            } else {
                sendAction = keyEvent;
            }

            // The stored action later decides whether this entity is removed.
            find.setAction(sendAction);
            gameActivity.sendTouchInput(sendAction, this.touchEntities.size(), find.getPointerId(), (int) find.getXValue(), (int) find.getYValue(), 2);
        }

        // Every other tracked pointer is sent with the same action and last argument 1, so each
        // event reports all tracked positions.
        if (this.touchEntities != null && this.touchEntities.size() > 1) {
            for (int pos = 0; pos < this.touchEntities.size(); ++pos) {
                TouchEntity task = (TouchEntity) this.touchEntities.get(pos);
                if (task.getPointerId() != targetPointerId) {
                    gameActivity.sendTouchInput(keyEvent, this.touchEntities.size(), task.getPointerId(), (int) task.getXValue(), (int) task.getYValue(), 1);
                }
            }
        }

        if (this.touchEntities != null && this.touchEntities.size() > 0) {
            Iterator iterator = this.touchEntities.listIterator();

            while (iterator.hasNext()) {
                TouchEntity task = (TouchEntity) iterator.next();
                // Only the target entity is removed, and only when its stored action is 1, 3, 4 or
                // 6; for example, with two pointers where one lifts, 6 is sent, stored and the
                // entity dropped.
                if (targetPointerId == task.getPointerId() && (task.getAction() == 1 || task.getAction() == 3 || task.getAction() == 4 || task.getAction() == 6)) {
                    iterator.remove();
                }
            }
        }
        return;
    }





    /**
     * Linear search by pointer id that returns the first match, or null when the list is null,
     * empty or lacks the id.
     */
    public final TouchEntity findTouchEntity(int pointerId) {
        if (this.touchEntities != null && this.touchEntities.size() > 0) {
            Iterator it = this.touchEntities.iterator();

            while (it.hasNext()) {
                TouchEntity item = (TouchEntity) it.next();
                if (item.getPointerId() == pointerId) {
                    return item;
                }
            }
        }

        return null;
    }


    @Override
    public void connectSuccess(boolean t) {

    }



    @Override
    public void disConnect() {
        // Clears tracked pointers so that a later connection starts with none.
        if (this.touchEntities != null) {
            this.touchEntities.clear();
        }

    }


    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onStartGameScreen() {

    }

    @Override
    public void onGameStart(GameSchemeEnum t) {
        if (this.touchEntities != null) {
            this.touchEntities.clear();
        }

    }


    @Override
    public void onGameExit(boolean t) {

    }
}
