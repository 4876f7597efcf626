/*
 * Builds JSON control commands for a shared play session and hands them to the app's generic
 * command executor: `Guest` methods let the local player ask for a device capability or a
 * joystick, or ask to switch either one with another player, while `Owner` methods set those same
 * grants and switches directly or approve or reject a pending request. Each `Guest` and `Owner`
 * command method except `permitRequest` first reads the session's current player from the
 * `WLCGStartService` singleton and sends nothing when it is null. The content is then nested under
 * "arg" beside a "cmd" code from `UltraConnectCMD`, and the result is passed as one string to
 * `AppContext.execute` with `executeCmd`. None of the methods returns a value, and failures inside
 * the try blocks are rethrown unchanged through `sneakyThrow`.
 */
package com.obrevo.game.wlcg;

import androidx.annotation.Keep;

import com.obrevo.entities.PlayerInfo;
import com.obrevo.entities.UltraConnectCMD;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity.GenericMethodEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

import app.valrolin.AppContext;
import report.GameDataSerializer;

/**
 * 极速互联API接口
 */
@Keep
public final class UltraConnectApi {

    /**
     * Log tag shared by every debug line in both nested classes, so all command payloads appear
     * under one tag.
     */
    private static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("CapabilityGamepadRequest");

    /**
     * The outer class holds no methods of its own; it only groups the two command sets, and the
     * private constructor keeps this the only instance.
     */
    public static final UltraConnectApi INSTANCE = new UltraConnectApi();

    private UltraConnectApi() {
    }

    /**
     * 控制权限类型
     */
    @Retention(RetentionPolicy.CLASS)
    @Keep
    public @interface PermitType {
    }

    /**
     * 控制类型
     */
    @Retention(RetentionPolicy.CLASS)
    @Keep
    public @interface CapabilityType {
    }

    /**
     * 游客端指令
     */
    @Keep
    public static final class Guest {

        /**
         * Single shared instance; the private constructor stops callers creating more.
         */
        public static final Guest INSTANCE = new Guest();

        private Guest() {
        }

        /**
         * 表单字段-请求设备权限
         *
         * @param capability 权限类型
         * @param enable     拥有或释放
         */
        public void requestCapability(@CapabilityType int capability, int enable) {
            // The current session player is always written as "request-user", so the command
            // identifies who sent it.
            PlayerInfo playerInfo = WLCGStartService.getInstance().playerInfo;
            // With no current player the call silently returns: no command is sent and no
            // exception is raised.
            if (playerInfo == null)
                return;
            // Any throwable from building the JSON or executing the command, including the checked
            // `JSONException`, is rethrown as is, so this method needs no throws clause.
            try {
                JSONObject content = new JSONObject();
                JSONObject requestUser = new JSONObject();
                requestUser.put("account-id",playerInfo.getAccountId());
                requestUser.put("player-id", playerInfo.getPlayerId());
                content.put("request-user", requestUser);

                JSONObject requestCapability = new JSONObject();
                // A guest asks for itself, so the capability block repeats the current player's
                // ids, unlike `Owner.controlCapability`, which names another player.
                requestCapability.put("account-id", playerInfo.getAccountId());
                requestCapability.put("player-id", playerInfo.getPlayerId());
                requestCapability.put("enable", enable);
                // For example, enable 1 and capability 2 give
                // {"request-user":{"account-id":A,"player-id":P},"request-capability":{"account-id":A,"player-id":P,"enable":1,"capability":2}},
                // where A and P are the current player's ids.
                requestCapability.put("capability", capability);
                content.put("request-capability", requestCapability);
                // The inner content is logged before it is wrapped, so the log shows the payload
                // without the command code.
                WLLog.d(TAG, "Guest.requestCapability:" + content.toString());
                JSONObject params = new JSONObject();
                params.put("cmd", UltraConnectCMD.Guest.REQUEST_CAPABILITY.getCallCmd());
                // The content goes in as a string, not as an object, so the outgoing JSON carries
                // it escaped, as in {"cmd":...,"arg":"{\"request-user\":...}"}.
                params.put("arg", content.toString());
                // The serialized params are the whole message; the executor's result is not
                // checked here.
                AppContext.getInstance().execute(GenericMethodEnum.executeCmd, params.toString());
            } catch (Throwable thrown) {
                // Writing `throw` in front lets the compiler see that the method ends here,
                // although `sneakyThrow` itself already throws and never returns.
                throw sneakyThrow(thrown);
            }
        }

        /**
         * 表单字段-请求手柄权限
         *
         * @param index  手柄索引
         * @param enable 拥有或释放
         */
        public void requestJoystick(int index, int enable) {
            PlayerInfo playerInfo = WLCGStartService.getInstance().playerInfo;
            if (playerInfo == null)
                return;
            try {

                JSONObject content = new JSONObject();
                JSONObject requestUser = new JSONObject();
                requestUser.put("account-id",playerInfo.getAccountId());
                requestUser.put("player-id", playerInfo.getPlayerId());
                content.put("request-user", requestUser);

                JSONObject requestGamepad = new JSONObject();
                requestGamepad.put("account-id", playerInfo.getAccountId());
                requestGamepad.put("player-id", playerInfo.getPlayerId());
                requestGamepad.put("enable", enable);
                // Unlike the capability request, the joystick index is nested in its own
                // "joystick" object, giving {"enable":e,"joystick":{"index":i}} under
                // "request-joystick".
                JSONObject joystick = new JSONObject();
                joystick.put("index", index);
                requestGamepad.put("joystick", joystick);
                content.put("request-joystick", requestGamepad);
                // The log label says "requestGamepad" while the payload key is "request-joystick";
                // search logs by the label.
                WLLog.d(TAG, "Guest.requestGamepad:" + content.toString());
                JSONObject params = new JSONObject();
                params.put("cmd", UltraConnectCMD.Guest.REQUEST_JOYSTICK.getCallCmd());
                params.put("arg", content.toString());
                AppContext.getInstance().execute(GenericMethodEnum.executeCmd, params.toString());
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * 表单字段-请求切换设备权限
         *
         * @param fromPlayer 请求方
         * @param toPlayer   目标方
         * @param capability 权限类型
         */
        public void requestSwitchCapability(PlayerInfo fromPlayer, PlayerInfo toPlayer, @CapabilityType int capability) {
            try {
                // Both null checks sit inside the try and run before the current-player lookup, so
                // they apply even when no session player exists.
                GameDataSerializer.checkParameterNotNull(fromPlayer,"fromPlayer");
                GameDataSerializer.checkParameterNotNull(toPlayer, "toPlayer");
                // The sender is still taken from the session, not from `fromPlayer`, so
                // "request-user" and "from" can name different players.
                PlayerInfo playerInfo = WLCGStartService.getInstance().playerInfo;
                if (playerInfo == null)
                    return;
                JSONObject content = new JSONObject();
                JSONObject requestUser = new JSONObject();
                requestUser.put("account-id", playerInfo.getAccountId());
                requestUser.put("player-id", playerInfo.getPlayerId());
                content.put("request-user", requestUser);

                JSONObject from = new JSONObject();
                from.put("account-id", fromPlayer.getAccountId());
                from.put("player-id", fromPlayer.getPlayerId());

                // Only the "from" side carries the capability; the "to" object holds just the two
                // ids.
                from.put("capability", capability);
                content.put("from", from);

                JSONObject to = new JSONObject();
                to.put("account-id", toPlayer.getAccountId());
                to.put("player-id", toPlayer.getPlayerId());

                content.put("to", to);
                WLLog.d(TAG, "Guest.requestSwitchCapability:" + content.toString());
                JSONObject params = new JSONObject();
                params.put("cmd", UltraConnectCMD.Guest.REQUEST_SWITCH_CAPABILITY.getCallCmd());
                params.put("arg", content.toString());
                AppContext.getInstance().execute(GenericMethodEnum.executeCmd, params.toString());
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * 表单字段-请求切换手柄权限
         *
         * @param fromPlayer     请求方
         * @param toPlayer       目标方
         * @param fromGamepadIdx 请求方手柄索引
         * @param toGamepadIdx   目标方手柄索引
         */
        public void requestSwitchJoystick(PlayerInfo fromPlayer, PlayerInfo toPlayer,
                                          int fromGamepadIdx, int toGamepadIdx) {
            try {
                // The same ordering as the capability switch applies: argument checks first, then
                // the session-player guard.
                GameDataSerializer.checkParameterNotNull(fromPlayer,"fromPlayer");
                GameDataSerializer.checkParameterNotNull(toPlayer, "toPlayer");
                PlayerInfo playerInfo = WLCGStartService.getInstance().playerInfo;
                if (playerInfo == null)
                    return;
                JSONObject content = new JSONObject();
                JSONObject requestUser = new JSONObject();
                requestUser.put("account-id",playerInfo.getAccountId());
                requestUser.put("player-id", playerInfo.getPlayerId());
                content.put("request-user", requestUser);

                JSONObject from = new JSONObject();
                from.put("account-id", fromPlayer.getAccountId());
                from.put("player-id", fromPlayer.getPlayerId());
                JSONObject fromGamepad = new JSONObject();
                // Each side gets its own nested joystick index, e.g. from {"joystick":{"index":0}}
                // to {"joystick":{"index":1}}, so both indices travel in one command.
                fromGamepad.put("index", fromGamepadIdx);
                from.put("joystick", fromGamepad);
                content.put("from", from);

                JSONObject to = new JSONObject();
                to.put("account-id", toPlayer.getAccountId());
                to.put("player-id", toPlayer.getPlayerId());
                JSONObject toGamepad = new JSONObject();
                toGamepad.put("index", toGamepadIdx);
                to.put("joystick", toGamepad);
                content.put("to", to);
                WLLog.d(TAG, "Guest.requestSwitchGamepad:" + content.toString());

                JSONObject params = new JSONObject();
                params.put("cmd", UltraConnectCMD.Guest.REQUEST_SWITCH_JOYSTICK.getCallCmd());
                params.put("arg", content.toString());
                AppContext.getInstance().execute(GenericMethodEnum.executeCmd, params.toString());
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * 原样抛出异常（包括受检异常），无需声明
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is rethrown unchanged
            // and checked exceptions escape without being declared; the declared return value is
            // never produced.
            throw (T) thrown;
        }

    }

    /**
     * 房主端指令
     */
    @Keep
    public static final class Owner {

        /**
         * Single shared instance for the session owner's commands; the private constructor stops
         * callers creating more.
         */
        public static final Owner INSTANCE = new Owner();

        private Owner() {
        }

        /**
         * 控制某用户设备权限
         *
         * @param player     控制权限的用户
         * @param capability 权限类型
         * @param enable     赋予或释放
         */
        public void controlCapability(PlayerInfo player, @CapabilityType int capability, int enable) {
            try {
                // The target player is checked before the session lookup, so the check applies
                // even when no current player exists.
                GameDataSerializer.checkParameterNotNull(player, "player");
                PlayerInfo playerInfo = WLCGStartService.getInstance().playerInfo;
                // The guard is inverted compared with `Guest`, but the effect is the same: with no
                // current player nothing is sent.
                if (playerInfo != null) {
                    JSONObject content = new JSONObject();
                    JSONObject requestUser = new JSONObject();
                    requestUser.put("account-id",playerInfo.getAccountId());
                    requestUser.put("player-id", playerInfo.getPlayerId());
                    content.put("request-user", requestUser);

                    JSONObject requestCapability = new JSONObject();
                    // Here the capability block names the target player while "request-user" names
                    // the owner, so the payload shape matches `Guest.requestCapability` with
                    // different ids and the `SET_CAPABILITY` code.
                    requestCapability.put("account-id", player.getAccountId());
                    requestCapability.put("player-id", player.getPlayerId());
                    requestCapability.put("enable", enable);
                    requestCapability.put("capability", capability);
                    content.put("request-capability", requestCapability);
                    WLLog.d(TAG, "Owner.controlCapability:" + content.toString());

                    JSONObject params = new JSONObject();
                    params.put("cmd", UltraConnectCMD.Owner.SET_CAPABILITY.getCallCmd());
                    params.put("arg", content.toString());
                    AppContext.getInstance().execute(GenericMethodEnum.executeCmd, params.toString());
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * 控制某用户手柄权限
         *
         * @param player     控制权限的用户
         * @param gamepadIdx 手柄序号
         * @param enable     赋予或释放
         */
        public void controlJoystick(PlayerInfo player, int gamepadIdx, int enable) {
            try {
                GameDataSerializer.checkParameterNotNull(player, "player");
                PlayerInfo playerInfo = WLCGStartService.getInstance().playerInfo;
                if (playerInfo != null) {
                    JSONObject content = new JSONObject();
                    JSONObject requestUser = new JSONObject();
                    requestUser.put("account-id",playerInfo.getAccountId());
                    requestUser.put("player-id", playerInfo.getPlayerId());
                    content.put("request-user", requestUser);

                    JSONObject requestGamepad = new JSONObject();
                    // The payload shape is identical to `Guest.requestJoystick`; only the ids
                    // inside "request-joystick" (the target player) and the command code differ.
                    requestGamepad.put("account-id", player.getAccountId());
                    requestGamepad.put("player-id", player.getPlayerId());
                    requestGamepad.put("enable", enable);
                    JSONObject joystick = new JSONObject();
                    joystick.put("index", gamepadIdx);
                    requestGamepad.put("joystick", joystick);
                    content.put("request-joystick", requestGamepad);
                    WLLog.d(TAG, "Owner.controlGamepad:" + content.toString());

                    JSONObject params = new JSONObject();
                    params.put("cmd", UltraConnectCMD.Owner.SET_JOYSTICK.getCallCmd());
                    params.put("arg", content.toString());
                    AppContext.getInstance().execute(GenericMethodEnum.executeCmd, params.toString());
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * 控制设备切换权限
         *
         * @param fromPlayer 控制权限切换的用户
         * @param toPlayer   被切换权限的对象
         * @param capability 权限类型
         */
        public void controlSwitchCapability(PlayerInfo fromPlayer, PlayerInfo toPlayer, @CapabilityType int capability) {
            try {
                GameDataSerializer.checkParameterNotNull(fromPlayer,"fromPlayer");
                GameDataSerializer.checkParameterNotNull(toPlayer, "toPlayer");
                PlayerInfo playerInfo = WLCGStartService.getInstance().playerInfo;
                if (playerInfo != null) {
                    JSONObject content = new JSONObject();
                    JSONObject requestUser = new JSONObject();
                    requestUser.put("account-id",playerInfo.getAccountId());
                    requestUser.put("player-id", playerInfo.getPlayerId());
                    content.put("request-user", requestUser);

                    JSONObject from = new JSONObject();
                    from.put("account-id", fromPlayer.getAccountId());
                    from.put("player-id", fromPlayer.getPlayerId());
                    // As in the guest switch request, only "from" carries the capability value.
                    from.put("capability", capability);
                    content.put("from", from);

                    JSONObject to = new JSONObject();
                    to.put("account-id", toPlayer.getAccountId());
                    to.put("player-id", toPlayer.getPlayerId());

                    content.put("to", to);
                    WLLog.d(TAG, "Owner.controlSwitchCapability:" + content.toString());

                    JSONObject params = new JSONObject();
                    params.put("cmd", UltraConnectCMD.Owner.SET_SWITCH_CAPABILITY.getCallCmd());
                    params.put("arg", content.toString());
                    AppContext.getInstance().execute(GenericMethodEnum.executeCmd, params.toString());
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * 控制手柄切换权限
         *
         * @param fromPlayer     控制权限切换的用户
         * @param toPlayer       被切换权限的对象
         * @param fromGamepadIdx 切换前的手柄序号
         * @param toGamepadIdx   切换后的手柄序号
         */
        public void controlSwitchJoystick(PlayerInfo fromPlayer, PlayerInfo toPlayer, int fromGamepadIdx, int toGamepadIdx) {
            try {
                GameDataSerializer.checkParameterNotNull(fromPlayer,"fromPlayer");
                GameDataSerializer.checkParameterNotNull(toPlayer, "toPlayer");
                PlayerInfo playerInfo = WLCGStartService.getInstance().playerInfo;
                if (playerInfo != null) {
                    JSONObject content = new JSONObject();
                    JSONObject requestUser = new JSONObject();
                    requestUser.put("account-id",playerInfo.getAccountId());
                    requestUser.put("player-id", playerInfo.getPlayerId());
                    content.put("request-user", requestUser);

                    JSONObject from = new JSONObject();
                    from.put("account-id", fromPlayer.getAccountId());
                    from.put("player-id", fromPlayer.getPlayerId());
                    // Both sides carry a nested joystick index, matching the structure of
                    // `Guest.requestSwitchJoystick` so both command codes share one content
                    // layout.
                    JSONObject fromGamepad = new JSONObject();
                    fromGamepad.put("index", fromGamepadIdx);
                    from.put("joystick", fromGamepad);
                    content.put("from", from);

                    JSONObject to = new JSONObject();
                    to.put("account-id", toPlayer.getAccountId());
                    to.put("player-id", toPlayer.getPlayerId());
                    JSONObject toGamepad = new JSONObject();
                    toGamepad.put("index", toGamepadIdx);
                    to.put("joystick", toGamepad);
                    content.put("to", to);
                    WLLog.d(TAG, "Owner.controlSwitchGamepad:" + content.toString());

                    JSONObject params = new JSONObject();
                    // The owner variant differs from the guest one only by this command code.
                    params.put("cmd", UltraConnectCMD.Owner.SET_SWITCH_JOYSTICK.getCallCmd());
                    params.put("arg", content.toString());
                    AppContext.getInstance().execute(GenericMethodEnum.executeCmd, params.toString());
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * 权限请求审批
         *
         * @param permitType      1 设备权限、2 切换设备权限、3 手柄权限、4 切换手柄权限
         * @param originalRequest 原始请求信息
         * @param permit          是否允许
         * @param reason          批准/拒绝 原因
         */
        public void permitRequest(@PermitType int permitType, String originalRequest, boolean permit,
                                  String reason) throws JSONException {
            // Unlike the other commands, this one does not read the session player, does not use
            // `sneakyThrow` and declares `JSONException` to its callers instead.
            GameDataSerializer.checkParameterNotNull(originalRequest,"originalRequest");
            GameDataSerializer.checkParameterNotNull(reason, "reason");
            // The decision is wrapped as {"result":{"permit":true,"reason":"..."}} and later sent
            // as a string under "arg1".
            JSONObject result = new JSONObject();
            JSONObject resultObj = new JSONObject();
            resultObj.put("permit", permit);
            resultObj.put("reason", reason);
            result.put("result", resultObj);

            // `cmd` stays null for any `permitType` outside 1 to 4, and a null `cmd` means nothing
            // is sent.
            String cmd = null;
            JSONObject params = new JSONObject();
            // Mapping: 1 is the capability request, 2 the capability switch, 3 the joystick
            // request and 4 the joystick switch; the case order does not matter because each case
            // ends with a break.
            switch (permitType) {
                case 1:
                    cmd = UltraConnectCMD.Owner.PERMIT_REQUEST_CAPABILITY.getCallCmd();
                    break;
                case 2:
                    cmd = UltraConnectCMD.Owner.PERMIT_REQUEST_SWITCH_CAPABILITY.getCallCmd();
                    break;
                case 4:
                    cmd = UltraConnectCMD.Owner.PERMIT_REQUEST_SWITCH_JOYSTICK.getCallCmd();
                    break;
                case 3:
                    cmd = UltraConnectCMD.Owner.PERMIT_REQUEST_JOYSTICK.getCallCmd();
                    break;
                default:
                    break;
            }
            if (cmd != null) {
                params.put("cmd", cmd);
                // The original request string is passed through verbatim, without parsing, so the
                // message has three keys, e.g. for type 3: {"cmd":<PERMIT_REQUEST_JOYSTICK
                // code>,"arg":originalRequest,"arg1":"{\"result\":{...}}"}.
                params.put("arg", originalRequest);
                params.put("arg1", result.toString());
                AppContext.getInstance().execute(GenericMethodEnum.executeCmd, params.toString());
            }
        }

        /**
         * 原样抛出异常（包括受检异常），无需声明
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Same rethrow helper as in `Guest`: erasure makes the cast unchecked, so the
            // throwable leaves unchanged and undeclared.
            throw (T) thrown;
        }
    }

}
