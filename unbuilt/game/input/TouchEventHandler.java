package game.input;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.obrevo.mobile.GameActivity;
import com.obrevo.mobile.entity.GameConfigParams;
import com.obrevo.mobile.entity.TouchEntity;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import contracts.TouchEventListener;
import media.surface.ContainerBase;
import lormedex.TouchOrderComparator;

/**
 * Maps multi-finger touch events to remote touch events and tracks the active
 * touch points between events. The list is cleared on disconnect and game start.
 */
public final class TouchEventHandler implements TouchEventListener {

    static {
        WLCGTAGUtils.INSTANCE.buildLogTAG("TouchEvent");
    }

    /**
     * Currently active touch entity list; created lazily on the first handled event.
     */
    public ArrayList entities;

    /**
     * Maps every pointer and updates the tracked list. Sends the target finger with last argument
     * 2 and every other tracked finger with 1, then drops the target if its stored action is a
     * release.
     */
    public void onTouchEvent(GameActivity activity, MotionEvent event) {
        // Neither the operating side nor a control client — do nothing.
        boolean isOperationSide = activity.controlActive;
        GameConfigParams configParams = activity.configParams;
        // Returns before touching the list, so tracked fingers stay as they were.
        if (!isOperationSide && !configParams.isControlClient) {
            return ;
        }

        int pointerCount = event.getPointerCount();
        int pointerIndex = event.getActionIndex();
        int action = event.getActionMasked();

        // When required, ignore everything until the first ACTION_DOWN
        if (activity.requireFirstDown && !activity.firstDownSeen) {
            // Fingers tracked earlier are cleared here without any release being sent.
            if (action != MotionEvent.ACTION_DOWN) {
                // Non-DOWN action received first — clear the list and return
                if (this.entities != null) this.entities.clear();
                return ;
            } else {
                // ACTION_DOWN received; mark as handled
                activity.firstDownSeen = true;
            }
        }

        if (this.entities == null) {
            this.entities = new ArrayList<TouchEntity>();
        }

        // Touch cancel: release every tracked finger
        if(action ==MotionEvent.ACTION_CANCEL){

            // Sorting sets the order for releaseTouches. The first finger after sorting is the one
            // sent with argument 2.
            Collections.sort(this.entities, new TouchOrderComparator(1, this));

            activity.gsSdpHolder.getF().getInput_ver();
            // releaseTouches empties the list, so the next event starts with no tracked fingers.
            releaseTouches(activity, this.entities);
            return ;

        }

        // Multi-window mapping below takes precedence over this raw-coordinate path.
        boolean optimizationAction = (configParams.touchOptimization && pointerCount < 3
                && action != MotionEvent.ACTION_CANCEL);
        boolean release = false;
        int releaseIndex = 0;

        // Map every finger and update the tracked list
        for(int i=0;i<pointerCount;i++){

            PointF pointF;
            if (configParams.optimizationMultiWindowMode && configParams.inMultiWindowMode) {
                // Multi-window mode: map through the container with source 2
                final float localXlatest = event.getX(i);
                final float localYlatest = event.getY(i);

                final ContainerBase cb = activity.containerView;
                if (cb == null) {
                    // (-1, -1) fails the bounds check below, so a missing container counts as out
                    // of area.
                    pointF = new PointF(-1, -1);
                } else {
                    pointF = cb.mapTouchPoint(2, localXlatest, localYlatest);
                }
            } else if (optimizationAction) {
                // Touch optimization: map from raw screen coordinates
                final float localX = event.getX(i);
                // getRawX() and getX() refer to the first pointer, so their difference is the
                // view's screen offset. Example: raw 500, local 100, pointer i at 300 gives 700.
                final float rawXAdjust = event.getRawX() + localX - event.getX();
                final float localY = event.getY(i);
                final float rawYAdjust = event.getRawY() + localY - event.getY();

                pointF = activity.mapTouchCoords(rawXAdjust, rawYAdjust);
            } else {
                // Conventional path: map through the container with source 3
                final float localX = event.getX(i);
                final float localY = event.getY(i);

                final ContainerBase cb = activity.containerView;
                if (cb == null) {
                    pointF = new PointF(-1, -1);
                } else {
                    pointF = cb.mapTouchPoint(3, localX, localY);
                }
            }

            // A negative value on either axis means the point lies outside the mapped area.
            if (pointF.x >= 0 && pointF.y >= 0) {
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_POINTER_DOWN) {
                    int id = event.getPointerId(i);
                    TouchEntity entity = findTouchEntity(id);
                    // A new entity records its DOWN action. A repeated id only moves.
                    if (entity == null) {
                        entity = new TouchEntity();
                        entity.setPointerId(id);
                        entity.setXValue(pointF.x);
                        entity.setYValue(pointF.y);
                        entity.setAction(action);
                        this.entities.add(entity);
                    } else {
                        entity.setXValue(pointF.x);
                        entity.setYValue(pointF.y);
                    }
                } else {
                    int id = event.getPointerId(i);
                    TouchEntity entity = findTouchEntity(id);
                    // Coordinates for ids that are not tracked are dropped.
                    if (entity != null) {
                        entity.setXValue(pointF.x);
                        entity.setYValue(pointF.y);
                    }
                }
            } else if (action != MotionEvent.ACTION_DOWN
                    && action != MotionEvent.ACTION_POINTER_DOWN) {
                // A tracked finger left the mapped area: treat it as released
                int id = event.getPointerId(i);
                TouchEntity entity = findTouchEntity(id);
                if (entity != null) {
                    releaseIndex = entity.getPointerId();
                    entity.setXValue(pointF.x);
                    entity.setYValue(pointF.y);
                    // The event's own pointer leaving becomes UP; any other becomes POINTER_UP. If
                    // several fingers leave, releaseIndex ends at the last one.
                    if (event.getPointerId(pointerIndex) != entity.getPointerId()) {
                        action = MotionEvent.ACTION_POINTER_UP;
                    } else {
                        action = MotionEvent.ACTION_UP;
                    }
                    release = true;
                }
            }
        }

        TouchEntity access;
        // The target is either the released finger or the pointer at the event's action index.
        if (release) {
            access = findTouchEntity(releaseIndex);
        } else {
            releaseIndex = event.getPointerId(pointerIndex);
            access = findTouchEntity(releaseIndex);
        }

        // Fall back to the first tracked finger, which is then sent as a move
        int targetAction;
        // With no match, the first tracked finger is sent as a MOVE, and it is then not removed
        // below.
        if (access == null && this.entities.size() > 0) {
            access = (TouchEntity) this.entities.get(0);
            releaseIndex = access.getPointerId();
            targetAction = MotionEvent.ACTION_MOVE;
        } else {
            targetAction = action;
        }

        activity.flushInput();
        if (access != null) {
            int sendAction = targetAction;
            // A POINTER_UP is sent as UP when only one finger is tracked.
            if (this.entities.size() == 1 && sendAction == MotionEvent.ACTION_POINTER_UP) {
                sendAction = MotionEvent.ACTION_UP;
            }
            // The stored action decides whether the loop at the end removes this entity.
            access.setAction(sendAction);

            // The count still includes the finger being released.
            activity.sendTouch(sendAction, this.entities.size(),
                    access.getPointerId(), (int) access.getXValue(),
                    (int) access.getYValue(), 2);
        }

        // Send the other tracked fingers
        if (this.entities != null && this.entities.size() > 1) {
            for (int mi = 0; mi < this.entities.size(); mi++) {
                TouchEntity curEntity = (TouchEntity) this.entities.get(mi);
                if (curEntity.getPointerId() != releaseIndex) {
                    // Every other finger repeats the target's action code, not ACTION_MOVE.
                    activity.sendTouch(targetAction, this.entities.size(),
                            curEntity.getPointerId(), (int) curEntity.getXValue(),
                            (int) curEntity.getYValue(), 1);
                }
            }
        }

        // Drop the target finger once it has been released
        if (this.entities != null && this.entities.size() > 0) {
            Iterator<TouchEntity> iterator = this.entities.listIterator();
            while (iterator.hasNext()) {
                TouchEntity tempEntity = iterator.next();
                // Only the target entity can be removed here. The others keep their stored
                // actions.
                if (releaseIndex == tempEntity.getPointerId()) {
                    int ta = tempEntity.getAction();
                    if (ta == MotionEvent.ACTION_UP
                            || ta == MotionEvent.ACTION_CANCEL
                            || ta == MotionEvent.ACTION_OUTSIDE
                            || ta == MotionEvent.ACTION_POINTER_UP) {
                        iterator.remove();
                    }
                }
            }
        }

    }

    /**
     * Look up the TouchEntity with the specified pointerId in {@link #entities}.
     *
     * @param pointerId the finger pointer ID
     * @return the corresponding TouchEntity, or null if not found
     */
    public TouchEntity findTouchEntity(int pointerId) {
        // Returns null for a null or empty list.
        if (this.entities == null || this.entities.size() <= 0) {
            return null;
        }
        for (Object o : this.entities) {
            TouchEntity te = (TouchEntity) o;
            if (te.getPointerId() == pointerId) {
                return te;
            }
        }
        return null;
    }

    /**
     * Releases all given fingers.
     *
     * <p>Each pass sends the first finger as UP (or POINTER_UP when more remain) and
     * removes it, sends the rest as POINTER_UP, then recurses until the list is empty.</p>
     *
     * @param activity the GameActivity used to send the touches
     * @param entities the fingers to release
     */
    public static void releaseTouches(GameActivity activity, List entities) {
        // Each pass removes only the first finger. For 3 fingers: pass one sends 3 touches with
        // count 3, pass two sends 2 with count 2, and pass three sends UP with count 1. That is 6
        // sends in total.
        if (entities == null || entities.isEmpty()) {
            return;
        }

        final int size = entities.size();
        java.util.Iterator it = entities.iterator();
        boolean isFirst = true;
        while (it.hasNext()) {
            TouchEntity entity = (TouchEntity) it.next();
            if (isFirst) {
                final int action = (size == 1)
                        ? MotionEvent.ACTION_UP
                        : MotionEvent.ACTION_POINTER_UP;
                activity.sendTouch(action, size, entity.getPointerId(),
                        (int) entity.getXValue(), (int) entity.getYValue(), 2);
                try {
                    it.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isFirst = false;
            } else {
                // Subsequent fingers: POINTER_UP
                activity.sendTouch(MotionEvent.ACTION_POINTER_UP, size, entity.getPointerId(),
                        (int) entity.getXValue(), (int) entity.getYValue(), 1);
            }
        }

        // The recursion depth equals the starting list size. It ends when the list is empty.
        releaseTouches(activity, entities);
    }

    @Override
    public void onStartGameScreen() {
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {
    }

    @Override
    public void onGameExit(boolean isNormalExit) {
    }

    @Override
    public void connectSuccess(boolean isGaming) {
    }

    /**
     * Disconnect callback. Clears the touch entity list.
     */
    @Override
    public void disConnect() {
        // Cleared without sending any release events.
        if (this.entities != null) {
            this.entities.clear();
        }
    }

    /**
     * Game-start callback. Clears the touch entity list.
     */
    @Override
    public void onGameStart(GameSchemeEnum gameScheme) {
        // Cleared without sending any release events.
        if (this.entities != null) {
            this.entities.clear();
        }
    }
}
