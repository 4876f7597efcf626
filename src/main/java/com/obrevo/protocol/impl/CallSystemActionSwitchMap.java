/*
 * Builds a lookup from each CallSystemActionEnum constant's ordinal to a case number: 1 to 4 for
 * dial_phone, send_sms, send_email and send_email2, so a switch can branch on them. Any other
 * constant maps to 0.
 */
package com.obrevo.protocol.impl;

import com.eldanex.bridge.entity.CallSystemActionEnum;

public abstract class CallSystemActionSwitchMap {

    public static final int[] $SwitchMap$com$eldanex$bridge$entity$CallSystemActionEnum;

    static {
        final int[] switchMap = new int[CallSystemActionEnum.values().length];
        switchMap[CallSystemActionEnum.dial_phone.ordinal()] = 1;
        switchMap[CallSystemActionEnum.send_sms.ordinal()] = 2;
        switchMap[CallSystemActionEnum.send_email.ordinal()] = 3;
        switchMap[CallSystemActionEnum.send_email2.ordinal()] = 4;
        $SwitchMap$com$eldanex$bridge$entity$CallSystemActionEnum = switchMap;
    }
}
