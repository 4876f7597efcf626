/*
 * Serializable value object for one touch pointer sample: pointer id, x and y position and action
 * code, with getters, setters and a toString for logging.
 */
package app.model;

import java.io.Serializable;

public class TouchEntity implements Serializable {
    //指针ID
    public int pointerId;
    //tap x位置
    public float xValue;

    public void setXValue(float xValue) {
        this.xValue = xValue;
    }

    //tap y位置
    public float yValue;
    //事件
    public int action;

    public int getPointerId() {
        return pointerId;
    }

    public float getXValue() {
        return xValue;
    }

    public float getYValue() {
        return yValue;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all four fields, e.g. TouchEntity{pointerId=0, xValue=12.5,
        // yValue=40.0, action=1}.
        return "TouchEntity{" +
                "pointerId=" + pointerId +
                ", xValue=" + xValue +
                ", yValue=" + yValue +
                ", action=" + action +
                '}';
    }

    public int getAction() {
        return action;
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setYValue(float yValue) {
        this.yValue = yValue;
    }
}
