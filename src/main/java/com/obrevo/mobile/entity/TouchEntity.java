/*
 * Serializable record of one touch pointer sample passed to the cloud phone: pointer id, x and y
 * coordinates and an action code, with a toString that prints all four fields.
 */
package com.obrevo.mobile.entity;

import java.io.Serializable;

/**
 * 手势数据模型: 需要传递触屏数据给云手机
 */
public class TouchEntity implements Serializable {

    /**
     * Tells fingers apart in multi-touch; an unset id is 0.
     */
    private int pointerId;//双指操作时的id标识
    private float xValue;
    private float yValue;
    /**
     * Raw int action code, stored as given with no validation.
     */
    private int action;

    public int getAction() {
        return action;
    }

    public int getPointerId() {
        return pointerId;
    }

    public float getXValue() {
        return xValue;
    }

    public float getYValue() {
        return yValue;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    public void setXValue(float xValue) {
        this.xValue = xValue;
    }

    public void setYValue(float yValue) {
        this.yValue = yValue;
    }

    @Override
    public String toString() {
        return "TouchEntity{" +
                "pointerId=" + pointerId +
                ", xValue=" + xValue +
                ", yValue=" + yValue +
                ", action=" + action +
                '}';
    }
}
