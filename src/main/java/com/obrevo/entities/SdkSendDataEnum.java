/*
 * Identifies outgoing data by its leading keyword as a clipboard copy or a protobuf transfer, and
 * otherwise gives NULL.
 */
package com.obrevo.entities;

import android.text.TextUtils;

public enum SdkSendDataEnum {
  NULL(""),
  COPY_CLIPBOARD("copy_clipboard"),
  TRANS_USE_PROTOBUF("trans_useProtobuf");

  public final String key;
  SdkSendDataEnum(String key) {
    this.key = key;
  }

  public static SdkSendDataEnum create(final String sendData) {
    if (!TextUtils.isEmpty(sendData)) {
      SdkSendDataEnum[] enums = SdkSendDataEnum.values();
      for (SdkSendDataEnum loopValue : enums) {
        // The empty-key check keeps NULL from matching, since every string starts with an empty
        // prefix. For example, "copy_clipboard:abc" gives COPY_CLIPBOARD.
        if (!TextUtils.isEmpty(loopValue.key) && sendData.startsWith(loopValue.key)) {
          return  loopValue;
        }
      }
    }
    return SdkSendDataEnum.NULL;
  }
}
