/*
 * Carries one key action, key code and message, plus a resend type that is stored as an int and
 * exposed both raw and as an ImeResendTypeEnum.
 */
package com.obrevo.entities;

public class ImeResendEntity {

    private int keyAction;
    private int keyCode;
    private int imeResendType;
    private String sendMsg;

    public int getImeResendType() {
        return imeResendType;
    }

    /**
     * The stored int is used as the enum ordinal. For example, setImeResendTypeEnum with the
     * second constant stores 1, and this returns values()[1]. A value outside the enum range
     * throws ArrayIndexOutOfBoundsException, and reordering the constants changes what stored ints
     * mean.
     */
    public ImeResendTypeEnum getImeResendTypeEnum() {
        return ImeResendTypeEnum.values()[imeResendType];
    }

    public void setImeResendTypeEnum(ImeResendTypeEnum type) {
        imeResendType = type.ordinal();
    }

    public int getKeyAction() {
        return keyAction;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /**
     * Returns an empty string, never null, when no message was set.
     */
    public String getSendMsg() {
        return sendMsg == null ? "" : sendMsg;
    }

    public void setImeResendType(int imeResendType) {
        this.imeResendType = imeResendType;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }
}
