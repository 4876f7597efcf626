/*
 * Counts sent and received game data. The four add methods each increment one counter by one,
 * resetData zeroes all five, and equals compares every counter. The success count has no add
 * method, so it changes only through its setter or resetData. Callers read the totals through the
 * getters, and setters can overwrite any counter directly.
 */
package com.obrevo.entities;

public class PipeDotEntity {
    private int sendDataToGameCount = 0;
    private int sendDataToGameWithKeyCount = 0;
    private int sendDataToGameSuccessCount = 0;
    private int onGameDataCount = 0;
    private int onGameDataWithKeyCount = 0;

    /**
     * 重置数据
     */
    public void resetData() {
        this.sendDataToGameCount = 0;
        this.sendDataToGameWithKeyCount = 0;
        this.sendDataToGameSuccessCount = 0;
        this.onGameDataCount = 0;
        this.onGameDataWithKeyCount = 0;
    }

    /**
     * Each add increments with ++, so a counter at Integer.MAX_VALUE wraps to Integer.MIN_VALUE on
     * the next call.
     */
    public void addOnGameDataCount() {
        this.onGameDataCount++;
    }

    public void addOnGameDataWithKeyCount() {
        this.onGameDataWithKeyCount++;
    }
    public void addSendDataToGameCount() {
        this.sendDataToGameCount++;
    }
    public void addSendDataToGameWithKeyCount() {
        this.sendDataToGameWithKeyCount++;
    }

    public int getOnGameDataCount() {
        return onGameDataCount;
    }

    public int getOnGameDataWithKeyCount() {
        return onGameDataWithKeyCount;
    }

    public int getSendDataToGameCount() {
        return sendDataToGameCount;
    }

    /**
     * This value moves only when setSendDataToGameSuccessCount or resetData is called; none of the
     * add methods change it.
     */
    public int getSendDataToGameSuccessCount() {
        return sendDataToGameSuccessCount;
    }

    public int getSendDataToGameWithKeyCount() {
        return sendDataToGameWithKeyCount;
    }

    public void setOnGameDataCount(int onGameDataCount) {
        this.onGameDataCount = onGameDataCount;
    }

    public void setOnGameDataWithKeyCount(int onGameDataWithKeyCount) {
        this.onGameDataWithKeyCount = onGameDataWithKeyCount;
    }

    public void setSendDataToGameCount(int sendDataToGameCount) {
        this.sendDataToGameCount = sendDataToGameCount;
    }

    public void setSendDataToGameSuccessCount(int sendDataToGameSuccessCount) {
        this.sendDataToGameSuccessCount = sendDataToGameSuccessCount;
    }

    public void setSendDataToGameWithKeyCount(int sendDataToGameWithKeyCount) {
        this.sendDataToGameWithKeyCount = sendDataToGameWithKeyCount;
    }

    /**
     * Equal only to another object of exactly this class with all five counters matching. A
     * subclass instance with the same counts compares unequal because getClass is checked.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PipeDotEntity that = (PipeDotEntity) o;
        return sendDataToGameCount == that.sendDataToGameCount &&
                sendDataToGameWithKeyCount == that.sendDataToGameWithKeyCount &&
                sendDataToGameSuccessCount == that.sendDataToGameSuccessCount &&
                onGameDataCount == that.onGameDataCount &&
                onGameDataWithKeyCount == that.onGameDataWithKeyCount;
    }
}
