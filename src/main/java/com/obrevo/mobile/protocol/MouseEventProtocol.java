package com.obrevo.mobile.protocol;

import com.obrevo.mobile.GameSuperClass;

public interface MouseEventProtocol {

    void resetData();

    /**
     * Carries both relative deltas and absolute pointer coordinates in one call.
     */
    void sendData(GameSuperClass gsc, int pointerId, int toolType, float deltaX, float deltaY, float mousePointX, float mousePointY);

    /**
     * Kept for old callers; sendData is the non-deprecated path.
     */
    @Deprecated
    void send(GameSuperClass gameSuperClass, int pointerId, int actionMasked, int pointerIndex, int pointerCount);

    /**
     * support to set mouseMoveInsertPoints status
     * @param status  Non-false insert points
     */
    void setFastMoveInsertPoints(boolean status);

    /**
     * Set the number of insert points
     * @param max insert count
     */
    void setFastMoveMaxInsertCount(int max);


    /**
     *
     * @return  if close the insert point status.
     */
    boolean isFastMoveInsertPoints();
}
