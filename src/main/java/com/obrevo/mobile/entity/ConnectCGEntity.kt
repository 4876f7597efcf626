/*
 * Bundles the address, token, connection type, timeout, codec, user id and auth flag needed to
 * open a connection.
 */
package com.obrevo.mobile.entity

import android.text.TextUtils

import com.obrevo.solid.entity._enum.CodecTypeEnum
import com.eldanex.bridge.entity.ConnectTypeEnum

data class ConnectCGEntity(
    val ip: String,
    val port: Int,
    val token: String,
    val connectTypeEnum: ConnectTypeEnum,
    val timeoutMs: Int,
    val codecTypeEnum: CodecTypeEnum,
    val userId: String,
    val needAuth: Boolean
){
    /**
     * Returns true only when ip and token are non-empty and port is positive; timeoutMs and userId
     * are not checked.
     */
    fun checkSelf() : Boolean{
        return !TextUtils.isEmpty(ip) && port > 0 && !TextUtils.isEmpty(token)
    }
}
