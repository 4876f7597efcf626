/*
 * A mutable state record for one pad. It holds two button fields, two triggers, four thumb axes, a
 * user index and a wrapping serial counter, with plain accessors, a reset and a debug string.
 */
package com.obrevo.gamepad.entity;

public class WLCGGamePadBean {
    /**
     * Every field is an unchecked int that starts at 0, and the accessors below copy values in and
     * out with no range checks.
     */
    public int wButtons = 0;
    public int bLeftTrigger = 0;
    public int bRightTrigger = 0;
    public int sThumbLX = 0;
    public int sThumbLY = 0;
    public int sThumbRX = 0;
    public int sThumbRY = 0;
    public int userIndex = 0;               //用户索引
    public int serialIndex = 0;             //Index
    public int wButtons2 = 0;               // 手柄特殊按键

/**
 * Zeroes every field, userIndex and serialIndex included, so a cleared bean matches a newly built
 * one.
 */
public void clear(){
    wButtons = 0;
    bLeftTrigger = 0;
    bRightTrigger = 0;
    sThumbLX = 0;
    sThumbLY = 0;
    sThumbRX = 0;
    sThumbRY = 0;
    userIndex = 0;
    serialIndex = 0;
    wButtons2 = 0;
}

    /**
     * Adds one and wraps to 0 on reaching 255. For example, 253 becomes 254 and then 254 becomes
     * 0, so a counter starting at 0 cycles through 0..254.
     */
    public void addSerialIndex() {
        ++serialIndex;
        // Only equality with 255 triggers the wrap, so a value placed above 255 by setSerialIndex
        // keeps growing.
        if (serialIndex == 255)
        {
            serialIndex = 0;
        }
    }

    public int getwButtons() {
        return wButtons;
    }

    public void setwButtons(int wButtons) {
        this.wButtons = wButtons;
    }

    public int getbLeftTrigger() {
        return bLeftTrigger;
    }

    public void setbLeftTrigger(int bLeftTrigger) {
        this.bLeftTrigger = bLeftTrigger;
    }

    public int getbRightTrigger() {
        return bRightTrigger;
    }

    public void setbRightTrigger(int bRightTrigger) {
        this.bRightTrigger = bRightTrigger;
    }

    public int getsThumbLX() {
        return sThumbLX;
    }

    public void setsThumbLX(int sThumbLX) {
        this.sThumbLX = sThumbLX;
    }

    public int getsThumbLY() {
        return sThumbLY;
    }

    public void setsThumbLY(int sThumbLY) {
        this.sThumbLY = sThumbLY;
    }

    public int getsThumbRX() {
        return sThumbRX;
    }

    public void setsThumbRX(int sThumbRX) {
        this.sThumbRX = sThumbRX;
    }

    public int getsThumbRY() {
        return sThumbRY;
    }

    public void setsThumbRY(int sThumbRY) {
        this.sThumbRY = sThumbRY;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getSerialIndex() {
        return serialIndex;
    }

    public void setSerialIndex(int serialIndex) {
        this.serialIndex = serialIndex;
    }

    public int getwButtons2() {
        return wButtons2;
    }

    public void setwButtons2(int wButtons2) {
        this.wButtons2 = wButtons2;
    }

    @Override
    public String toString() {
        // The label is GamePadBean rather than the class name, and all ten fields follow in
        // declaration order.
        return "GamePadBean{" +
                "wButtons=" + wButtons +
                ", bLeftTrigger=" + bLeftTrigger +
                ", bRightTrigger=" + bRightTrigger +
                ", sThumbLX=" + sThumbLX +
                ", sThumbLY=" + sThumbLY +
                ", sThumbRX=" + sThumbRX +
                ", sThumbRY=" + sThumbRY +
                ", userIndex=" + userIndex +
                ", serialIndex=" + serialIndex +
                ", wButtons2=" + wButtons2 +
                '}';
    }
}
