/*
 * Mutable holder for a connection's ip, port, token, ConnectTypeEnum and an optional lineType.
 */
package com.obrevo.entities

import com.eldanex.bridge.entity.ConnectTypeEnum

class ConnectInfoEntity(
    var ip: String,
    var port: Int,
    var token: String,
    var connectTypeEnum: ConnectTypeEnum,
    var lineType: String = ""
)
