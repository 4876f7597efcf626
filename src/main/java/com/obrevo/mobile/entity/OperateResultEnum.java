/*
 * Two outcome constants, each carrying a lowercase text label in its final result field.
 */
package com.obrevo.mobile.entity;

public enum OperateResultEnum {
    /**
     * 操作结果
     */
    SUCCESS("success"),
    FAIL("fail");
    public final String result;

    OperateResultEnum(String result) {
        this.result = result;
    }
}
