/*
 * Mutable pair of a support flag and a message, with toString combining both.
 */
package com.obrevo.media.entity;

import android.text.TextUtils;

import report.GameDataSerializer;

public final class SupportCodecFeatureEntity {
    private boolean support;
    private String msg;

    public SupportCodecFeatureEntity(boolean support, String msg) {
        // msg goes through GameDataSerializer.checkNotNullParameter before it is stored, as does
        // each value passed to setMsg.
        GameDataSerializer.checkNotNullParameter(msg, "msg");
        this.support = support;
        this.msg = msg;
    }

    public final void setMsg(String msg) {
        GameDataSerializer.checkNotNullParameter(msg, "<set-?>");
        this.msg = msg;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final boolean getSupport() {
        return this.support;
    }

    public final void setSupport(boolean support) {
        this.support = support;
    }

    @Override
    public String toString() {
        boolean support = this.support;
        // TextUtils.isEmpty is true for null or "", so true with "x" gives "true,msg:x" and true
        // with "" gives just "true".
        String msgPart = TextUtils.isEmpty(this.msg) ? "" : ",msg:" + this.msg;
        return support + msgPart;
    }
}
