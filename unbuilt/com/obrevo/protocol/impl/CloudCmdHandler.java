/*
 * Parses cloud commands that arrive as JSON strings, switches on their "cmd" field, and turns each
 * one into a JSON payload. Most payloads go to the game listener through startGameInfo, and most
 * are also mirrored through WLCGStartService.reportPoint under the same code. The IME commands
 * fetch ImeConnectionImpl and CloudImeControllerImpl from WLCGProtocolService and drive the
 * controller's WLCGUltraImeEditText: opening shows and fills it, a selection update only syncs
 * text and cursor, and closing hides it. A player-state change whose reason is in reasonCodes
 * first passes through notifySetOrRequestInfo, which builds a success report and forwards it only
 * when the request names the current player. State is shared through the WLCGStartService
 * singleton, through the controller and edit-text fields this code changes directly, and through
 * lastDropFrameReportTime, which throttles congestion notices.
 */
package com.obrevo.protocol.impl;

import game.protocol.GameObserverTagB;

import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.obrevo.entities.PlayerInfo;
import com.obrevo.entities.TransDataEntity;
import com.obrevo.service.WLCGStartService;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.view.WLCGUltraImeEditText;
import com.eldanex.bridge.entity.NetworkDescEntity;
import com.eldanex.bridge.listener.WLCGListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles cloud commands through handle. The only per-instance state is the drop-frame throttle
 * timestamp and the fixed list of player-state reasons, so one instance can serve the whole
 * session.
 */
public final class CloudCmdHandler implements GameObserverTagB {
    /**
     * Log tag shared by the static notifySetOrRequestInfo and by handle.
     */
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("CloudCMDParams");

    /**
     * Wall-clock milliseconds of the last congestion notice sent for DropFrameStatistics. It
     * starts at 0, so the first statistics command after construction always passes the 2000 ms
     * gap check.
     */
    public long lastDropFrameReportTime = 0;

    /**
     * These are exactly the reasons that notifySetOrRequestInfo maps to a non-negative type.
     * PlayerStateChanged calls that method only for these values; any other reason goes straight
     * to the 6210 event.
     */
    public final List<Integer> reasonCodes = Arrays.asList(6, 7, 8, 10, 11, 12);

    /**
     * Builds a 6214 success report for a set or request player-state change and sends it to the
     * listener and to reportPoint. The report is sent only when the user named in the request
     * matches the current player's account id and player id. It returns silently when desc is
     * null, when no player info exists, or when the owner check below suppresses the change.
     */
    public static void notifySetOrRequestInfo(int reason, JSONObject descJSONObject, WLCGListener gameListener) {
        if (descJSONObject == null) {
            WLLog.d(logTag, "notifySetOrRequestInfo descJSONObject is null");
            return;
        }
        // The current player's account and player ids are the reference for both the owner check
        // and the needResult check, so without them nothing can be matched.
        PlayerInfo currentPlayerInfo = WLCGStartService.getInstance().playerInfo;
        if (currentPlayerInfo == null) {
            WLLog.d(logTag, "notifySetOrRequestInfo currentPlayerInfo is null");
            return;
        }
        // If no container service is registered, the lookup gives null and the owner check is
        // skipped entirely, so the change goes on to the type mapping.
        ContainerContracts.GLContainerApi containerApi = (ContainerContracts.GLContainerApi) WLCGProtocolService.getService(ContainerContracts.GLContainerApi.class);

        // the owner's own set requests are not reported back
        if (containerApi != null && ((ContainerServices.GLContainerApiImpl) containerApi).sessionConfig.playerRole == 0) {
            // Runs only when the session's playerRole is 0. When "request-user" is absent,
            // fromArray holds two nulls, but the from != null test below stops them from being
            // compared.
            JSONObject from = descJSONObject.optJSONObject("request-user");
            String[] fromArray = from == null ? new String[2] : new String[]{from.optString("account-id"), from.optString("player-id")};
            // Only reasons 6, 8, 10 and 12 are dropped for the owner's own request. Reasons 7 and
            // 11 from the same user still continue. For example, a role-0 player whose ids match
            // request-user and whose reason is 6 returns here.
            if (from != null && TextUtils.equals(fromArray[0], currentPlayerInfo.getAccountId()) &&
                    TextUtils.equals(fromArray[1], currentPlayerInfo.getPlayerId()) &&
                    (reason == 6 || reason == 8 || reason == 10 || reason == 12)) {
                WLLog.d(logTag, "is owner control!!!");
                return;
            }
        }
        // Maps reason to the same type numbers that handle uses for capability (1), switch
        // capability (2), joystick (3) and switch joystick (4). For example, 7 and 8 both give 2,
        // and 11 and 12 both give 4. Any unmapped reason keeps -1, and nothing is reported.
        int type = -1;
        switch (reason) {
            case 6:
                type = 1;
                break;
            case 7:
            case 8:
                type = 2;
                break;
            case 10:
                type = 3;
                break;
            case 11:
            case 12:
                type = 4;
                break;
        }
        if (type != -1) {
            boolean needResult = false;
            // Only the four listed keys are considered. The first one the iterator reaches whose
            // value is a JSON object decides needResult, and the loop stops there. A listed key
            // whose value is not an object is passed over.
            for (Iterator<String> it = descJSONObject.keys(); it.hasNext(); ) {
                String k = it.next();
                if (TextUtils.equals(k, "request-capability") || TextUtils.equals(k, "request-joystick") || TextUtils.equals(k, "from") || TextUtils.equals(k, "to")) {
                    JSONObject t = descJSONObject.optJSONObject(k);
                    if (t != null) {
                        // Reads the ids from the matched object. optString returns an empty string
                        // for a missing field, so a partial object matches only if the player's
                        // own id is empty too.
                        String[] from = {t.optString("account-id"), t.optString("player-id")};
                        needResult = TextUtils.equals(currentPlayerInfo.getAccountId(), from[0]) &&
                                TextUtils.equals(currentPlayerInfo.getPlayerId(), from[1]);
                        break;
                    }
                }
            }
            // When no listed key names the current player, the method ends without reporting.
            if (needResult) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("type", type);
                    // The whole desc object is embedded as "request". The "result" is put as a
                    // string literal, so consumers receive it as escaped JSON text, not as a
                    // nested object.
                    result.put("request", descJSONObject);
                    result.put("result", "{\"code\":0,\"reason\":\"success\"}");
                    // A null listener also skips reportPoint, so both sinks are fed together or
                    // not at all.
                    if (gameListener != null) {
                        String resultStr = result.toString();
                        gameListener.startGameInfo(6214, resultStr);
                        WLCGStartService.getInstance().reportPoint(6214, resultStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Entry point for a single raw command string. It parses the string once, logs and drops it
     * when parsing fails, and then dispatches on "cmd". measureMarker is used only by game_info,
     * and gameListener receives most of the events.
     */
    @Override
    public final void handle(MeasureCallbacks.MeasureMarker measureMarker, WLCGListener gameListener, String cloudCMD) {
        WLLog.debug_d(logTag, cloudCMD);
        JSONObject jsonObject;
        try {
            // A string that is not a JSON object is logged and ignored. No event is sent for it.
            jsonObject = new JSONObject(cloudCMD);
        } catch (JSONException e) {
            WLLog.e(logTag, "handle has error", e);
            jsonObject = null;
        }
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string when "cmd" is missing, which matches no case and falls
        // to the default.
        switch (jsonObject.optString("cmd")) {
            case "game_info":
                // Here "arg" is itself JSON text. It is parsed only to read fixed_resolution, and
                // it is forwarded unchanged as "msg".
                String name = jsonObject.optString("arg");
                if (measureMarker != null) {
                    // Casts the marker to TransportSender. fixed_resolution defaults to true when
                    // the key is absent. If "arg" is not valid JSON, the field keeps its previous
                    // value.
                    Transports.TransportSender transportSender = (Transports.TransportSender) measureMarker;
                    try {
                        transportSender.fixedResolution = new JSONObject(name).optBoolean("fixed_resolution", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONObject content = new JSONObject();
                try {
                    content.put("type", "gsGameInfo");
                    content.put("class", CloudCmdHandler.class.getName());
                    content.put("methodName", "game_info");
                    content.put("msg", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The game-info report goes out under 6998 even when "arg" failed to parse,
                // because only the transport update sits inside that try.
                Reporting.ErrorReporter.sendJson(content, WLCGStartService.getInstance(), 6998);
                break;
            // Opens or updates the IME. Nothing happens when no IME connection service is
            // registered.
            case "open_ime": {
                ProtocolContracts.ImeConnectionListener imeConnectionListener = (ProtocolContracts.ImeConnectionListener) WLCGProtocolService.getService(ProtocolContracts.ImeConnectionListener.class);
                if (imeConnectionListener != null) {
                    ImeConnectionImpl imeConnection = (ImeConnectionImpl) imeConnectionListener;
                    String imeTag = ImeConnectionImpl.TAG;
                    WLLog.debug_d(imeTag, "kmt handle" + jsonObject.toString());
                    String imeContent = jsonObject.optString("arg");
                    // Outside the ARM scheme, open_ime only reports 6077 with the content and
                    // leaves the switch. imeMode and lastImeCmd are not touched on this path.
                    if (WLCGStartService.getInstance().gameScheme != GameSchemeEnum.ARM_GAME) {
                        JSONObject openResult = new JSONObject();
                        try {
                            openResult.put("imeOpen", true);
                            openResult.put("content", imeContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String openInfo = openResult.toString();
                        WLCGStartService.getInstance().reportPoint(6077, openInfo);
                        gameListener.startGameInfo(6077, openInfo);
                        break;
                    }
                    JSONObject imeParams;
                    try {
                        // ARM path: "arg1" carries the IME parameters. If it is not valid JSON,
                        // the case ends early, also without updating imeMode.
                        imeParams = new JSONObject(jsonObject.optString("arg1"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        WLLog.e(imeTag, "parse ime error ", e);
                        break;
                    }
                    int imes = imeParams.optInt("imes");
                    // Any imes value other than 2, including 0 when the key is absent, gets the
                    // same 6077 report as the non-ARM path. lastImeCmd is recorded so that
                    // ime_close later reports under the matching code.
                    if (imes != 2) {
                        JSONObject openResult = new JSONObject();
                        try {
                            openResult.put("imeOpen", true);
                            openResult.put("content", imeContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String openInfo = openResult.toString();
                        WLCGStartService.getInstance().reportPoint(6077, openInfo);
                        gameListener.startGameInfo(6077, openInfo);
                        imeConnection.lastImeCmd = 6077;
                    } else {
                        // cloud ime: either open the local edit text or only sync text and selection
                        boolean updateSelection = imeParams.optBoolean("cloud_ime_update_selection", false);
                        // -1 means no selection was supplied. Both values must be set for the
                        // cursor to be applied further down. inputType is read here because it
                        // stays in imeParams and is also used to decide on text sync.
                        int selectionStart = imeParams.optInt("selectionStart", -1);
                        int selectionEnd = imeParams.optInt("selectionEnd", -1);
                        int inputType = imeParams.optInt("inputType", -1);
                        // Drops imes and the selection keys and adds "content", so the 6073
                        // payload holds the remaining IME parameters plus the text.
                        imeParams.remove("imes");
                        imeParams.remove("selectionStart");
                        imeParams.remove("selectionEnd");
                        try {
                            imeParams.put("content", imeContent);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        ProtocolContracts.CloudImeController imeController = (ProtocolContracts.CloudImeController) WLCGProtocolService.getService(ProtocolContracts.CloudImeController.class);
                        // Open path: resets the controller, shows and fills the edit text, and
                        // reports 6073. When updateSelection is true, this block is skipped and
                        // only the sync below runs.
                        if (!updateSelection) {
                            WLCGStartService.getInstance().updateImeHeight(-2.0F);
                            if (imeController != null) {
                                CloudImeControllerImpl controller = (CloudImeControllerImpl) imeController;
                                if (controller.cloudImeEnabled) {
                                    String controllerTag = CloudImeControllerImpl.TAG;
                                    WLLog.d(controllerTag, "cloudImeOpen");
                                    // Clears the per-session input tracking before the edit text
                                    // is shown. imeOpenTime returns to 0 and is set again only
                                    // after a successful open.
                                    controller.lastKeyCode = -9999;
                                    controller.inputCount = 0;
                                    controller.composing = false;
                                    controller.imeOpenTime = 0L;
                                    // Without an edit text or a game session, only an error is
                                    // logged and cloudImeOpen is not set. The 6073 report below
                                    // still goes out.
                                    if (controller.imeEditText == null) {
                                        WLLog.e(controllerTag,
                                                "\u9700\u8981\u4f7f\u7528WLUltraImeEditText\u6765\u5b9e\u73b0\u8f93\u5165\u6cd5\u7684\u529f\u80fd!");
                                    } else if (controller.gameSession == null) {
                                        WLLog.e(controllerTag, "\u8fd8\u6ca1\u6709\u542f\u52a8\u6e38\u620f!");
                                    } else {
                                        controller.cloudImeOpen = true;
                                        int imeOptions = imeParams.optInt("imeOptions");
                                        int editInputType = imeParams.optInt("inputType");
                                        String editContent = imeParams.optString("content");
                                        // A missing or non-positive imeOptions becomes 1 before
                                        // the no-extract-UI flag is added below.
                                        if (imeOptions <= 0) {
                                            imeOptions = 1;
                                        }
                                        // 0 is View.VISIBLE. The view is made focusable and takes
                                        // focus before text is set and the soft keyboard is
                                        // requested.
                                        controller.imeEditText.setVisibility(0);
                                        controller.imeEditText.setFocusable(true);
                                        controller.imeEditText.setFocusableInTouchMode(true);
                                        controller.imeEditText.requestFocus();
                                        WLCGUltraImeEditText editText = controller.imeEditText;
                                        InputMethodManager inputMethodManager = editText.inputMethodManager;
                                        // Detaches the text watcher before setText, so the
                                        // incoming cloud content does not reach it as if it were
                                        // local typing.
                                        ImeWatchers.ImeTextWatcher textWatcher = editText.textWatcher;
                                        if (textWatcher != null) {
                                            editText.removeTextChangedListener(textWatcher);
                                            editText.textWatcher = null;
                                        }
                                        editText.textWatcherAdded = false;
                                        WLLog.e(WLCGUltraImeEditText.TAG, "kmt removeTextWatcher");
                                        editText.localImeOpen = true;
                                        try {
                                            editText.setText(editContent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The finally block re-attaches the watcher and
                                            // requests the keyboard even if setText throws. Flag 2
                                            // is InputMethodManager.SHOW_FORCED.
                                            editText.addTextWatcher();
                                            if (inputMethodManager != null) {
                                                inputMethodManager.showSoftInput(editText, 2);
                                            }
                                        }
                                        // 0x10000000 is EditorInfo.IME_FLAG_NO_EXTRACT_UI,
                                        // combined with the chosen action, so the keyboard does
                                        // not switch to full-screen extract mode.
                                        controller.imeEditText.setImeOptions(0x10000000 | imeOptions);
                                        // A password-like input type from the cloud is never
                                        // applied directly. The controller's own passwordInputType
                                        // is used in its place.
                                        boolean passwordInput = WLCGCommonUtils.isAnyPasswordInputType(editInputType);
                                        WLLog.d(controllerTag,
                                                "imeOptions:" + imeOptions + " PasswordInputType-->"
                                                + passwordInput);
                                        if (!passwordInput) {
                                            controller.imeEditText.setInputType(editInputType);
                                        } else {
                                            controller.imeEditText.setInputType(controller.passwordInputType);
                                        }
                                        // Stamps the time of the successful open. The reset
                                        // earlier leaves it at 0 when the open did not happen.
                                        controller.imeOpenTime = System.currentTimeMillis();
                                    }
                                }
                            }
                            // 6073 is reported on every open request, even when the controller is
                            // missing or disabled. lastImeCmd records it for ime_close.
                            String imeInfo = imeParams.toString();
                            WLCGStartService.getInstance().reportPoint(6073, imeInfo);
                            gameListener.startGameInfo(6073, imeInfo);
                            imeConnection.lastImeCmd = 6073;
                        } else {
                            WLLog.d(imeTag, "is cloud ime update selection");
                        }
                        // Runs on both the open path and the update path.
                        if (imeController != null) {
                            // Text sync runs only for selection updates, only for non-password
                            // input, and only when selectionStart does not pass the content. For
                            // example, with content "abc", a selectionStart of 5 is skipped, while
                            // 3 or -1 proceeds.
                            if (updateSelection && !WLCGCommonUtils.isAnyPasswordInputType(inputType)
                                    && imeContent.length() >= selectionStart) {
                                CloudImeControllerImpl controller = (CloudImeControllerImpl) imeController;
                                if (controller.cloudImeEnabled) {
                                    String controllerTag = CloudImeControllerImpl.TAG;
                                    WLLog.d(controllerTag, "kmt setText".concat(imeContent));
                                    WLCGUltraImeEditText editText = controller.imeEditText;
                                    if (editText != null) {
                                        // If the local IME has already been closed, only a message
                                        // is logged, and the cloud text is not pushed into a
                                        // hidden field.
                                        if (!editText.localImeOpen) {
                                            WLLog.d(controllerTag,
                                                    "\u672c\u5730\u8f93\u5165\u6cd5\u5df2\u7ecf\u5173\u95ed");
                                        } else {
                                            Editable text = editText.getText();
                                            // setCloudContent is called only when the local text
                                            // differs, so identical updates leave the field alone.
                                            if (text != null && !text.toString().equals(imeContent)) {
                                                controller.imeEditText.setCloudContent(imeContent);
                                            }
                                        }
                                    }
                                }
                            }
                            // The cursor is applied on both paths, but only when both ends were
                            // supplied and the cloud IME was marked open.
                            if (selectionStart != -1 && selectionEnd != -1) {
                                CloudImeControllerImpl controller = (CloudImeControllerImpl) imeController;
                                if (controller.cloudImeEnabled) {
                                    if (!controller.cloudImeOpen) {
                                        WLLog.w(CloudImeControllerImpl.TAG, "cloud ime is not open!!!!");
                                    } else {
                                        WLCGUltraImeEditText editText = controller.imeEditText;
                                        if (editText != null) {
                                            WLLog.d(WLCGUltraImeEditText.TAG, "kmt updateSelection:--start:" + selectionStart + "--end:"
                                                    + selectionEnd);
                                            ImeWatchers.ImeTextWatcher textWatcher = editText.textWatcher;
                                            // Skips the cursor move while the watcher reports an
                                            // edit in progress, so a local edit in progress is not
                                            // moved under the user.
                                            if (textWatcher == null || !textWatcher.editing) {
                                                Point selection = editText.selection;
                                                try {
                                                    // The requested range is stored in the edit text's
                                                    // shared Point before setSelection. Any exception,
                                                    // such as an out-of-range index, is printed and
                                                    // ignored.
                                                    selection.set(selectionStart, selectionEnd);
                                                    editText.setSelection(selection.x, selection.y);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // On the ARM path, imeMode records the received imes value after either
                    // branch. The early breaks above leave it unchanged.
                    imeConnection.imeMode = imes;
                }
                break;
            }
            // Forwards the raw command string, not the parsed object, to the input-status service
            // when that service is registered.
            case "ime_switch":
                CloudImeInputStatusImpl cloudImeInputStatus = (CloudImeInputStatusImpl) WLCGProtocolService.getService(CloudImeInputStatusImpl.class);
                if (cloudImeInputStatus != null) {
                    cloudImeInputStatus.receiveImeInputStatus(cloudCMD);
                }
                break;
            // Reports the IME as closed and hides the local edit text. Nothing happens when no IME
            // connection service is registered.
            case "ime_close": {
                ProtocolContracts.ImeConnectionListener imeConnectionListener1 = (ProtocolContracts.ImeConnectionListener) WLCGProtocolService.getService(ProtocolContracts.ImeConnectionListener.class);
                if (imeConnectionListener1 != null) {
                    ImeConnectionImpl imeConnection = (ImeConnectionImpl) imeConnectionListener1;
                    int imeCmd;
                    // On ARM, the close report reuses the code of the last open (6073 or 6077), so
                    // it pairs with that open. Other schemes always use 6077.
                    if (WLCGStartService.getInstance().gameScheme == GameSchemeEnum.ARM_GAME) {
                        imeCmd = imeConnection.lastImeCmd;
                    } else {
                        imeCmd = 6077;
                    }
                    JSONObject closeResult = new JSONObject();
                    try {
                        closeResult.put("imeOpen", false);
                        closeResult.put("content", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String closeInfo = closeResult.toString();
                    WLCGStartService.getInstance().reportPoint(imeCmd, closeInfo);
                    // The close event goes to the service's innerGameListener, not to the
                    // gameListener argument. It is skipped when that listener is null.
                    GameListeners.InnerGameListener innerGameListener = WLCGStartService.getInstance().innerGameListener;
                    if (innerGameListener != null) {
                        innerGameListener.startGameInfo(imeCmd, closeInfo);
                    }
                    ProtocolContracts.CloudImeController imeController = (ProtocolContracts.CloudImeController) WLCGProtocolService.getService(ProtocolContracts.CloudImeController.class);
                    if (imeController != null) {
                        CloudImeControllerImpl controller = (CloudImeControllerImpl) imeController;
                        // With the cloud IME disabled, break leaves the whole switch after the
                        // close report, and the edit text is not touched.
                        if (!controller.cloudImeEnabled) {
                            break;
                        }
                        String controllerTag = CloudImeControllerImpl.TAG;
                        WLLog.d(controllerTag, "cloudImeClose");
                        WLCGUltraImeEditText editText = controller.imeEditText;
                        if (editText != null) {
                            // An edit text that is already closed locally is left as it is.
                            if (!editText.localImeOpen) {
                                WLLog.d(controllerTag, "\u672c\u5730\u8f93\u5165\u6cd5\u5df2\u7ecf\u5173\u95ed");
                                break;
                            }
                            editText.closeIme();
                            // 8 is View.GONE, so the hidden field no longer takes layout space.
                            controller.imeEditText.setVisibility(8);
                        }
                    }
                }
                break;
            }
            // "arg" is expected as WIDTHxHEIGHT. For example, "1280x720" splits into width 1280
            // and height 720 before ScreenSizeUtils.setResolution is called.
            case "ResetGameResolutionWithDecoder":
                String arg1 = jsonObject.optString("arg");


                if (!TextUtils.isEmpty(arg1) && arg1.contains("x")) {
                    String[] split = arg1.split("x");
                    int width = 0;
                    int height = 0;
                    try {
                        width = Integer.parseInt(split[0]);
                        height = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    ControlMessaging.ScreenSizeUtils.setResolution(width, height);
                }
                break;
            // "arg" holds JSON with reason and desc, and "arg1" holds JSON with player-status.
            // notifySetOrRequestInfo runs before arg1 is parsed, so a bad arg1 still lets the 6214
            // report go out but stops the 6210 event.
            case "PlayerStateChanged":

                try {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.optString("arg"));
                    int reason = jsonObject1.optInt("reason");


                    if (reasonCodes.contains(reason)) {
                        notifySetOrRequestInfo(reason, jsonObject1.optJSONObject("desc"), gameListener);
                    }
                    // Copies player-status from arg1 into the state object as "playerStatus", so
                    // the 6210 event carries both.
                    jsonObject1.put("playerStatus", new JSONObject(jsonObject.optString("arg1")).optString("player-status"));
                    gameListener.startGameInfo(6210, jsonObject1.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The Set...Result cases share code 6215 and differ only in type: 1 capability, 2
            // switch capability, 4 switch joystick, 3 joystick. "request" is the raw arg string,
            // and "result" comes from arg1. If arg1 is not JSON, nothing is sent.
            case "SetCapabilityResult":

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 1);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    jsonObject1.put("result", new JSONObject(jsonObject.optString("arg1")).optString("result"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6215, resultStr);
                    WLCGStartService.getInstance().reportPoint(6215, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Switch-capability variant, type 2.
            case "SetSwitchCapabilityResult":

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 2);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    jsonObject1.put("result", new JSONObject(jsonObject.optString("arg1")).optString("result"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6215, resultStr);
                    WLCGStartService.getInstance().reportPoint(6215, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Switch-joystick variant, type 4.
            case "SetSwitchJoystickResult":

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 4);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    jsonObject1.put("result", new JSONObject(jsonObject.optString("arg1")).optString("result"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6215, resultStr);
                    WLCGStartService.getInstance().reportPoint(6215, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Joystick variant, type 3.
            case "SetJoystickResult":

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 3);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    jsonObject1.put("result", new JSONObject(jsonObject.optString("arg1")).optString("result"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6215, resultStr);
                    WLCGStartService.getInstance().reportPoint(6215, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // The Request... cases report an incoming request under 6211 with the same type
            // numbering and no result field.
            case "RequestCapability":

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 1);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6211, resultStr);
                    WLCGStartService.getInstance().reportPoint(6211, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Switch-capability request, type 2.
            case "RequestSwitchCapability":

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 2);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6211, resultStr);
                    WLCGStartService.getInstance().reportPoint(6211, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Joystick request, type 3.
            case "RequestJoystick":

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 3);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6211, resultStr);
                    WLCGStartService.getInstance().reportPoint(6211, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Switch-joystick request, type 4.
            case "RequestSwitchJoystick":

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 4);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6211, resultStr);
                    WLCGStartService.getInstance().reportPoint(6211, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // The Request...Result cases report the outcome of a request under 6212, taking
            // "result" from arg1 in the same way as the Set...Result cases.
            case "RequestCapabilityResult":
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 1);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    jsonObject1.put("result", new JSONObject(jsonObject.optString("arg1")).optString("result"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6212, resultStr);
                    WLCGStartService.getInstance().reportPoint(6212, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Switch-capability request result, type 2.
            case "RequestSwitchCapabilityResult":
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 2);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    jsonObject1.put("result", new JSONObject(jsonObject.optString("arg1")).optString("result"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6212, resultStr);
                    WLCGStartService.getInstance().reportPoint(6212, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Joystick request result, type 3.
            case "RequestJoystickResult":
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 3);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    jsonObject1.put("result", new JSONObject(jsonObject.optString("arg1")).optString("result"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6212, resultStr);
                    WLCGStartService.getInstance().reportPoint(6212, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Switch-joystick request result, type 4.
            case "RequestSwitchJoystickResult":

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 4);
                    jsonObject1.put("request", jsonObject.optString("arg"));
                    jsonObject1.put("result", new JSONObject(jsonObject.optString("arg1")).optString("result"));
                    String resultStr = jsonObject1.toString();
                    gameListener.startGameInfo(6212, resultStr);
                    WLCGStartService.getInstance().reportPoint(6212, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Only positive error codes are reported. A missing "arg" (-1) and 0 are ignored. For
            // example, arg 3 with arg1 "/data/x" gives errorMsg "trans[/data/x]failed" under 6078.
            case "TransferFileResult":
                int errCode = jsonObject.optInt("arg", -1);
                if (errCode > 0) {
                    String path = jsonObject.optString("arg1");

                    TransDataEntity dataEntity = new TransDataEntity();
                    dataEntity.errorCode = errCode;
                    dataEntity.errorMsg = "trans[" + path + "]failed";
                    dataEntity.filePath = path;

                    String message = WLCGGsonUtils.toJSONString(dataEntity);
                    WLCGStartService.getInstance().reportPoint(6078, message);
                    gameListener.startGameInfo(6078, message);
                }
                break;
            // Wraps the raw "arg" text as "info" and sends it under 6254 to both sinks.
            case "GameState":
                JSONObject gameStateResult = new JSONObject();
                try {
                    gameStateResult.put("type", "gameState");
                    gameStateResult.put("info", jsonObject.optString("arg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String gameStateInfo = gameStateResult.toString();
                gameListener.startGameInfo(6254, gameStateInfo);
                WLCGStartService.getInstance().reportPoint(6254, gameStateInfo);
                break;
            // A missing or non-numeric "arg" is reported as pipeState 0.
            case "PipeState":
                int pipeState = jsonObject.optInt("arg", 0);
                JSONObject pipeStateResult = new JSONObject();
                try {
                    pipeStateResult.put("pipeState", pipeState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String pipeStateInfo = pipeStateResult.toString();
                gameListener.startGameInfo(6252, pipeStateInfo);
                WLCGStartService.getInstance().reportPoint(6252, pipeStateInfo);
                break;
            // Sends at most one congestion notice per 2000 ms. With the last notice at 10000, a
            // command at 11500 is skipped and one at 12001 is sent. The drop-frame statistics are
            // reported under 6087 on every command, whether or not a notice was sent.
            case "DropFrameStatistics":
                long now = System.currentTimeMillis();
                if ((now - lastDropFrameReportTime) > 2000) {
                    gameListener.startGameInfo(6087, WLCGGsonUtils.toJSONString(
                            new NetworkDescEntity(0, WLCGResUtils.INSTANCE.getString(ResourceKeys.GameEnhanceStrings.welin_game_networkstate_congestion))));
                    lastDropFrameReportTime = now;
                }
                JSONObject dropFrameStat = new JSONObject();
                try {
                    dropFrameStat.put("times", jsonObject.optString("arg"));
                    dropFrameStat.put("dropFrames", jsonObject.optString("arg1"));
                    dropFrameStat.put("dropIFrames", jsonObject.optString("arg2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Reporting.ErrorReporter.sendJson(dropFrameStat, WLCGStartService.getInstance(), 6087);
                break;
            // Re-parses cloudCMD to read the event name from "arg". Any exception while handling
            // the event is printed and swallowed.
            case "NotifyEvent": {

                HandleNotifyEventImpl handleNotifyEvent = (HandleNotifyEventImpl) WLCGProtocolService.getService(HandleNotifyEventImpl.class);
                if (handleNotifyEvent != null && cloudCMD != null) {
                    try {
                        JSONObject eventJson = new JSONObject(cloudCMD);
                        String arg = eventJson.optString("arg");

                        // The QR login ack is sent before the code in arg1 is handed to the
                        // handler.
                        if (arg != null && arg.equals("qr_login_notify")) {
                            ControlMessaging.ScreenSizeUtils.sendCmdAfterConnect(CMDEnum.QR_LOGIN_ACK.callCmd, "", "", "");
                            String qrCode = eventJson.optString("arg1");
                            handleNotifyEvent.handleQrCode(qrCode);

                        } else if (arg != null && arg.equals("steam_logout_event")) {
                            // arg1 carries the user info JSON, which is passed to the static
                            // parseSwitchResult without a service instance.
                            String userInfoJson = eventJson.optString("arg1");
                            HandleNotifyEventImpl.parseSwitchResult(userInfoJson);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            break;
            // Both commands hand the whole parsed object to the uploader, which is expected to
            // tell the two apart by "cmd".
            case "UploadFileResult":
            case "DOWNLOAD_FILE": {
                PartFileUploader fileSender = (PartFileUploader) WLCGProtocolService.getService(PartFileUploader.class);
                if (fileSender != null) {
                    fileSender.updateSendStatus(jsonObject);
                }
            }
            break;
            // Commands not listed above are ignored without logging.
            default:
                break;
        }
    }


}
