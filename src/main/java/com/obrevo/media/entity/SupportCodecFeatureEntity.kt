/*
 * Holds whether a codec feature is supported; toString gives the flag, plus ",msg:" and the
 * message when the message is not empty.
 */
package com.obrevo.media.entity

import android.text.TextUtils

class SupportCodecFeatureEntity(
    var support: Boolean,
    var msg: String
) {
    override fun toString(): String {
        return "${support}${if (TextUtils.isEmpty(msg)) "" else ",msg:$msg"}"
    }
}
