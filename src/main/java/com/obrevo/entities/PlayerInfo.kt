package com.obrevo.entities

/**
 * 玩家信息
 *
 * @param accountId 账户ID
 * @param playerId 播放器ID
 * @param playerRole 玩家角色
 */
open class PlayerInfo(val accountId: String, val playerId: String, var playerRole: Int = 0)
