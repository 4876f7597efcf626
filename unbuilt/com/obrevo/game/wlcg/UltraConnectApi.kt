/*
 * Builds JSON commands for sharing capabilities and joystick slots between players, and hands each
 * one to pcgkgp_2.pcgcpe().pcgnwm as a GenericMethodEnum.executeCmd call. Each of the eight
 * request and control methods first reads the current player from
 * WLCGStartService.getInstance().pcgipu and returns without sending anything when it is null; that
 * player fills the "request-user" block. Each method then adds its own request block, logs the
 * payload, and wraps it as a string under "arg" next to a "cmd" name taken from UltraConnectCMD.
 * Owner.permitRequest works differently: it needs no current player, repeats an earlier request
 * string as "arg" and adds its verdict as "arg1".
 */
package com.obrevo.game.wlcg

import androidx.annotation.Keep
import com.obrevo.entities.PlayerInfo
import com.obrevo.entities.UltraConnectCMD
import com.obrevo.service.WLCGStartService
import com.obrevo.utils.WLCGTAGUtils
import com.obrevo.utils.log.WLLog
import com.eldanex.bridge.entity.GenericMethodEnum
import org.json.JSONException
import org.json.JSONObject
import pcgnsg.pcgkgp_2

/**
 * 云骤API
 */
@Keep
object UltraConnectApi {
    /**
     * Log tag shared by Guest and Owner; both use the same label from WLCGTAGUtils.buildLogTAG, so
     * their log lines are told apart only by the "Guest." or "Owner." prefix in each message.
     */
    private val TAG: String = WLCGTAGUtils.buildLogTAG("CapabilityGamepadRequest")

    /**
     * Marks Int parameters or fields that carry a capability code. BINARY retention keeps it in
     * class files but hides it from runtime reflection, and nothing in this object checks a value
     * against it, so any Int is sent as given.
     */
    @Keep
    @Target(
        AnnotationTarget.TYPE,
        AnnotationTarget.LOCAL_VARIABLE,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD
    )
    @Retention(AnnotationRetention.BINARY)
    annotation class CapabilityType

    /**
     * Marks the permitType code read by Owner.permitRequest, where only 1 to 4 map to a command;
     * like CapabilityType, it is not enforced at runtime.
     */
    @Keep
    @Target(
        AnnotationTarget.TYPE,
        AnnotationTarget.LOCAL_VARIABLE,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD
    )
    @Retention(AnnotationRetention.BINARY)
    annotation class PermitType

    @Keep
    object Guest {
        /**
         * request-capability
         *
         * @param capability 能力类型
         * @param enable 是否开启
         */
        fun requestCapability(@CapabilityType capability: Int, enable: Int) {
            // pcgipu supplies the current player's accountId and playerId; when it is null the
            // call ends here, and no command, log or error is produced.
            val selfPlayInfo = WLCGStartService.getInstance().pcgipu ?: return
            val jsonObject = JSONObject()
            val jsonObjectRequestUser = JSONObject()
            jsonObjectRequestUser.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestUser.put("player-id", selfPlayInfo.playerId)
            jsonObject.put("request-user", jsonObjectRequestUser)

            val jsonObjectRequestCapability = JSONObject()
            jsonObjectRequestCapability.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestCapability.put("player-id", selfPlayInfo.playerId)
            // enable is an Int passed through unchanged, so the receiving side decides which
            // values mean on or off.
            jsonObjectRequestCapability.put("enable", enable)
            jsonObjectRequestCapability.put("capability", capability)
            jsonObject.put("request-capability", jsonObjectRequestCapability)

            WLLog.d(TAG, "Guest.requestCapability:${jsonObject}")
            val jsonObjectParams = JSONObject()
            jsonObjectParams.put(
                "cmd",
                UltraConnectCMD.Guest.REQUEST_CAPABILITY.callCmd
            )
            // The payload is stored as a string rather than a nested object, so it reaches the
            // receiver JSON-escaped inside the outer message. For example, account "a", player
            // "p", capability 1 and enable 1 give "arg" the text
            // {"request-user":{"account-id":"a","player-id":"p"},"request-capability":{"account-id":"a","player-id":"p","enable":1,"capability":1}}.
            jsonObjectParams.put("arg", jsonObject.toString())
            // Hands the wrapped command to pcgkgp_2.pcgcpe().pcgnwm under
            // GenericMethodEnum.executeCmd; every send method ends with this same call, and
            // nothing is returned to the caller.
            pcgkgp_2.pcgcpe().pcgnwm(
                GenericMethodEnum.executeCmd,
                jsonObjectParams.toString()
            )
        }

        /**
         * request-joystick
         *
         * @param index 手柄位置
         * @param enable 是否开启
         */
        fun requestJoystick(index: Int, enable: Int) {
            val selfPlayInfo = WLCGStartService.getInstance().pcgipu ?: return
            val jsonObject = JSONObject()
            val jsonObjectRequestUser = JSONObject()
            jsonObjectRequestUser.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestUser.put("player-id", selfPlayInfo.playerId)
            jsonObject.put("request-user", jsonObjectRequestUser)

            val jsonObjectRequestGame = JSONObject()
            jsonObjectRequestGame.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestGame.put("player-id", selfPlayInfo.playerId)
            jsonObjectRequestGame.put("enable", enable)
            // The joystick slot is nested as {"index": n} rather than stored as a flat field,
            // which is the same shape the switch requests use for their from and to slots.
            val jsonObjectJoyStick = JSONObject()
            jsonObjectJoyStick.put("index", index)
            jsonObjectRequestGame.put("joystick", jsonObjectJoyStick)
            jsonObject.put("request-joystick", jsonObjectRequestGame)

            WLLog.d(TAG, "Guest.requestGamepad:${jsonObject}")
            val jsonObjectParams = JSONObject()
            jsonObjectParams.put(
                "cmd",
                UltraConnectCMD.Guest.REQUEST_JOYSTICK.callCmd
            )
            jsonObjectParams.put("arg", jsonObject.toString())
            pcgkgp_2.pcgcpe().pcgnwm(
                GenericMethodEnum.executeCmd,
                jsonObjectParams.toString()
            )
        }

        /**
         * request-switch-capability
         *
         * @param fromPlayerInfo 源
         * @param toPlayerInfo 目标
         * @param capability 能力类型
         */
        fun requestSwitchCapability(
            fromPlayerInfo: PlayerInfo,
            toPlayerInfo: PlayerInfo,
            @CapabilityType
            capability: Int
        ) {
            // Here the current player only fills "request-user"; the players being switched come
            // from the arguments and may differ from it.
            val selfPlayInfo = WLCGStartService.getInstance().pcgipu ?: return
            val jsonObject = JSONObject()
            val jsonObjectRequestUser = JSONObject()
            jsonObjectRequestUser.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestUser.put("player-id", selfPlayInfo.playerId)
            jsonObject.put("request-user", jsonObjectRequestUser)

            val jsonObjectFrom = JSONObject()
            jsonObjectFrom.put("account-id", fromPlayerInfo.accountId)
            jsonObjectFrom.put("player-id", fromPlayerInfo.playerId)
            // The capability code is written only into "from"; "to" carries just the target ids,
            // and a switch sends no enable flag.
            jsonObjectFrom.put("capability", capability)
            jsonObject.put("from", jsonObjectFrom)

            val jsonObjectTo = JSONObject()
            jsonObjectTo.put("account-id", toPlayerInfo.accountId)
            jsonObjectTo.put("player-id", toPlayerInfo.playerId)
            jsonObject.put("to", jsonObjectTo)

            WLLog.d(TAG, "Guest.requestSwitchCapability:${jsonObject}")
            val jsonObjectParams = JSONObject()
            jsonObjectParams.put(
                "cmd",
                UltraConnectCMD.Guest.REQUEST_SWITCH_CAPABILITY.callCmd
            )
            jsonObjectParams.put("arg", jsonObject.toString())
            pcgkgp_2.pcgcpe().pcgnwm(
                GenericMethodEnum.executeCmd,
                jsonObjectParams.toString()
            )
        }

        /**
         * request-switch-joystick
         *
         * @param fromPlayerInfo 源
         * @param toPlayerInfo 目标
         * @param fromIndex 手柄位置
         * @param toIndex 手柄位置
         */
        fun requestSwitchJoystick(
            fromPlayerInfo: PlayerInfo,
            toPlayerInfo: PlayerInfo,
            fromIndex: Int,
            toIndex: Int
        ) {
            val selfPlayInfo = WLCGStartService.getInstance().pcgipu ?: return
            val jsonObject = JSONObject()
            val jsonObjectRequestUser = JSONObject()
            jsonObjectRequestUser.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestUser.put("player-id", selfPlayInfo.playerId)
            jsonObject.put("request-user", jsonObjectRequestUser)

            val jsonObjectFrom = JSONObject()
            jsonObjectFrom.put("account-id", fromPlayerInfo.accountId)
            jsonObjectFrom.put("player-id", fromPlayerInfo.playerId)
            // Each side gets its own joystick object, so fromIndex 0 and toIndex 2 become
            // "from":{…,"joystick":{"index":0}} and "to":{…,"joystick":{"index":2}}; neither index
            // is range-checked.
            val fromJoyStick = JSONObject()
            fromJoyStick.put("index", fromIndex)
            jsonObjectFrom.put("joystick", fromJoyStick)
            jsonObject.put("from", jsonObjectFrom)

            val jsonObjectTo = JSONObject()
            jsonObjectTo.put("account-id", toPlayerInfo.accountId)
            jsonObjectTo.put("player-id", toPlayerInfo.playerId)
            val toJoyStick = JSONObject()
            toJoyStick.put("index", toIndex)
            jsonObjectTo.put("joystick", toJoyStick)
            jsonObject.put("to", jsonObjectTo)

            WLLog.d(TAG, "Guest.requestSwitchGamepad:${jsonObject}")
            val jsonObjectParams = JSONObject()
            jsonObjectParams.put(
                "cmd",
                UltraConnectCMD.Guest.REQUEST_SWITCH_JOYSTICK.callCmd
            )
            jsonObjectParams.put("arg", jsonObject.toString())
            pcgkgp_2.pcgcpe().pcgnwm(
                GenericMethodEnum.executeCmd,
                jsonObjectParams.toString()
            )
        }
    }

    /**
     * Acts on other players: each control method names a target through its PlayerInfo arguments,
     * while "request-user" still holds the current player from pcgipu. permitRequest answers a
     * request that was already received.
     */
    @Keep
    object Owner {
        /**
         * set-capability
         *
         * @param playerInfo 从端
         * @param capability 能力类型
         * @param enable 是否开启
         */
        fun controlCapability(
            playerInfo: PlayerInfo,
            @CapabilityType
            capability: Int,
            enable: Int
        ) {
            // As in Guest, a null pcgipu means the control command is skipped without any message.
            val selfPlayInfo = WLCGStartService.getInstance().pcgipu ?: return
            val jsonObject = JSONObject()
            val jsonObjectRequestUser = JSONObject()
            jsonObjectRequestUser.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestUser.put("player-id", selfPlayInfo.playerId)
            jsonObject.put("request-user", jsonObjectRequestUser)

            // Unlike Guest.requestCapability, this request block carries the target playerInfo's
            // ids rather than the current player's, but it keeps the same "request-capability" key
            // and layout.
            val jsonObjectRequestGame = JSONObject()
            jsonObjectRequestGame.put("account-id", playerInfo.accountId)
            jsonObjectRequestGame.put("player-id", playerInfo.playerId)
            jsonObjectRequestGame.put("enable", enable)
            jsonObjectRequestGame.put("capability", capability)
            jsonObject.put("request-capability", jsonObjectRequestGame)

            WLLog.d(TAG, "Owner.controlCapability:${jsonObject}")
            val jsonObjectParams = JSONObject()
            // When the target is the current player, the payload matches the Guest form exactly,
            // and only the cmd name (SET_CAPABILITY rather than REQUEST_CAPABILITY) separates the
            // two messages.
            jsonObjectParams.put(
                "cmd",
                UltraConnectCMD.Owner.SET_CAPABILITY.callCmd
            )
            jsonObjectParams.put("arg", jsonObject.toString())
            pcgkgp_2.pcgcpe().pcgnwm(
                GenericMethodEnum.executeCmd,
                jsonObjectParams.toString()
            )
        }

        /**
         * set-joystick
         *
         * @param playerInfo 从端
         * @param index 要控制的手柄位置
         * @param enable 是否开启
         */
        fun controlJoystick(playerInfo: PlayerInfo, index: Int, enable: Int) {
            val selfPlayInfo = WLCGStartService.getInstance().pcgipu ?: return
            val jsonObject = JSONObject()
            val jsonObjectRequestUser = JSONObject()
            jsonObjectRequestUser.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestUser.put("player-id", selfPlayInfo.playerId)
            jsonObject.put("request-user", jsonObjectRequestUser)

            // Same layout as Guest.requestJoystick but with the target's ids; controlJoystick(p,
            // 1, 0) puts
            // {"account-id":p.accountId,"player-id":p.playerId,"enable":0,"joystick":{"index":1}}
            // under "request-joystick".
            val jsonObjectRequestGame = JSONObject()
            jsonObjectRequestGame.put("account-id", playerInfo.accountId)
            jsonObjectRequestGame.put("player-id", playerInfo.playerId)
            jsonObjectRequestGame.put("enable", enable)
            val jsonObjectJoyStick = JSONObject()
            jsonObjectJoyStick.put("index", index)
            jsonObjectRequestGame.put("joystick", jsonObjectJoyStick)
            jsonObject.put("request-joystick", jsonObjectRequestGame)

            WLLog.d(TAG, "Owner.controlGamepad:${jsonObject}")
            val jsonObjectParams = JSONObject()
            jsonObjectParams.put(
                "cmd",
                UltraConnectCMD.Owner.SET_JOYSTICK.callCmd
            )
            jsonObjectParams.put("arg", jsonObject.toString())
            pcgkgp_2.pcgcpe().pcgnwm(
                GenericMethodEnum.executeCmd,
                jsonObjectParams.toString()
            )
        }

        /**
         * set-switch-capability
         * @param fromPlayerInfo 源
         * @param toPlayerInfo 目标
         * @param capability 能力类型
         */
        fun controlSwitchCapability(
            fromPlayerInfo: PlayerInfo,
            toPlayerInfo: PlayerInfo,
            @CapabilityType
            capability: Int
        ) {
            val selfPlayInfo = WLCGStartService.getInstance().pcgipu ?: return
            val jsonObject = JSONObject()
            val jsonObjectRequestUser = JSONObject()
            jsonObjectRequestUser.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestUser.put("player-id", selfPlayInfo.playerId)
            jsonObject.put("request-user", jsonObjectRequestUser)

            // The from/to layout matches Guest.requestSwitchCapability field for field; only the
            // cmd differs.
            val jsonObjectFrom = JSONObject()
            jsonObjectFrom.put("account-id", fromPlayerInfo.accountId)
            jsonObjectFrom.put("player-id", fromPlayerInfo.playerId)
            jsonObjectFrom.put("capability", capability)
            jsonObject.put("from", jsonObjectFrom)

            val jsonObjectTo = JSONObject()
            jsonObjectTo.put("account-id", toPlayerInfo.accountId)
            jsonObjectTo.put("player-id", toPlayerInfo.playerId)
            jsonObject.put("to", jsonObjectTo)

            WLLog.d(TAG, "Owner.controlSwitchCapability:${jsonObject}")
            val jsonObjectParams = JSONObject()
            jsonObjectParams.put(
                "cmd",
                UltraConnectCMD.Owner.SET_SWITCH_CAPABILITY.callCmd
            )
            jsonObjectParams.put("arg", jsonObject.toString())
            pcgkgp_2.pcgcpe().pcgnwm(
                GenericMethodEnum.executeCmd,
                jsonObjectParams.toString()
            )
        }

        /**
         * set-switch-joystick
         *
         * @param fromPlayerInfo 源
         * @param toPlayerInfo 目标
         * @param fromIndex 手柄位置
         * @param toIndex 手柄位置
         */
        fun controlSwitchJoystick(
            fromPlayerInfo: PlayerInfo,
            toPlayerInfo: PlayerInfo,
            fromIndex: Int,
            toIndex: Int
        ) {
            val selfPlayInfo = WLCGStartService.getInstance().pcgipu ?: return
            val jsonObject = JSONObject()
            val jsonObjectRequestUser = JSONObject()
            jsonObjectRequestUser.put("account-id", selfPlayInfo.accountId)
            jsonObjectRequestUser.put("player-id", selfPlayInfo.playerId)
            jsonObject.put("request-user", jsonObjectRequestUser)

            // Builds the same from/to joystick blocks as Guest.requestSwitchJoystick; nothing here
            // checks fromPlayerInfo or toPlayerInfo against the current player.
            val jsonObjectFrom = JSONObject()
            jsonObjectFrom.put("account-id", fromPlayerInfo.accountId)
            jsonObjectFrom.put("player-id", fromPlayerInfo.playerId)
            val fromJoyStick = JSONObject()
            fromJoyStick.put("index", fromIndex)
            jsonObjectFrom.put("joystick", fromJoyStick)
            jsonObject.put("from", jsonObjectFrom)

            val jsonObjectTo = JSONObject()
            jsonObjectTo.put("account-id", toPlayerInfo.accountId)
            jsonObjectTo.put("player-id", toPlayerInfo.playerId)
            val toJoyStick = JSONObject()
            toJoyStick.put("index", toIndex)
            jsonObjectTo.put("joystick", toJoyStick)
            jsonObject.put("to", jsonObjectTo)

            WLLog.d(TAG, "Owner.controlSwitchGamepad:${jsonObject}")
            val jsonObjectParams = JSONObject()
            jsonObjectParams.put(
                "cmd",
                UltraConnectCMD.Owner.SET_SWITCH_JOYSTICK.callCmd
            )
            jsonObjectParams.put("arg", jsonObject.toString())
            pcgkgp_2.pcgcpe().pcgnwm(
                GenericMethodEnum.executeCmd,
                jsonObjectParams.toString()
            )
        }

        /**
         * permit
         *
         * @param permitType 允许的类型
         * @param originalRequest 来源请求字符串
         * @param permit 是否允许
         * @param reason 拒绝原因
         */
        @Throws(JSONException::class)
        fun permitRequest(
            @PermitType permitType: Int,
            originalRequest: String,
            permit: Boolean,
            reason: String
        ) {
            // Needs no current player: the verdict is wrapped as
            // {"result":{"permit":…,"reason":…}} and later sent as "arg1" next to the original
            // request string, which is left unchanged.
            val jsonObjectResult = JSONObject()
            val jsonObject = JSONObject()
            jsonObject.put("permit", permit)
            // reason is written even when permit is true.
            jsonObject.put("reason", reason)
            jsonObjectResult.put("result", jsonObject)
            val jsonObjectParams = JSONObject()
            var cmd: String? = null

            // Mapping: permitType 1 answers a capability request, 2 a capability switch, 3 a
            // joystick request and 4 a joystick switch; any other value leaves cmd null.
            when (permitType) {
                1 -> {
                    cmd =
                        UltraConnectCMD.Owner.PERMIT_REQUEST_CAPABILITY.callCmd
                }

                2 -> {
                    cmd =
                        UltraConnectCMD.Owner.PERMIT_REQUEST_SWITCH_CAPABILITY.callCmd
                }

                3 -> {
                    cmd =
                        UltraConnectCMD.Owner.PERMIT_REQUEST_JOYSTICK.callCmd
                }

                4 -> {
                    cmd =
                        UltraConnectCMD.Owner.PERMIT_REQUEST_SWITCH_JOYSTICK.callCmd
                }
            }
            // A null cmd skips the send entirely, so an unknown permitType is dropped without a
            // log entry or exception.
            cmd?.let {
                jsonObjectParams.put(
                    "cmd",
                    it
                )
                // originalRequest is stored as a raw string, not parsed, so it reaches the
                // receiver exactly as given; a malformed JSON string is not detected here.
                jsonObjectParams.put("arg", originalRequest)
                // Example: permitType 3, permit false and reason "busy" send cmd
                // PERMIT_REQUEST_JOYSTICK with arg1 set to
                // {"result":{"permit":false,"reason":"busy"}}.
                jsonObjectParams.put("arg1", jsonObjectResult.toString())
                pcgkgp_2.pcgcpe().pcgnwm(
                    GenericMethodEnum.executeCmd,
                    jsonObjectParams.toString()
                )
            }
        }
    }
}
