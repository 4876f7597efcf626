/*
 * Turns JSON command messages pushed from the cloud session into local actions and outward
 * notifications. handleCommand parses the text once, switches on its "cmd" field, and forwards
 * each result two ways: to the WLCGListener passed in and to WLCGStartService or CloudEventSender.
 * For IME commands it looks up the registered ConnectionStateListener and ImeInputService, treats
 * them as CloudImeResender and CloudImeController, and drives their shared edit-text state
 * directly. The only state the handler keeps itself is the time of the last throttled frame-drop
 * callback.
 */
package app.zennorio.control;

import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrevo.entities.TransDataEntity;
import com.obrevo.mobile.WLinkConfig;
import com.obrevo.service.WLCGStartService;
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

import org.json.JSONException;
import org.json.JSONObject;

import app.zennorio.adapter.GameAdapter;
import app.zennorio.event.CloudEventSender;
import app.zennorio.listener.CommandHandler;
import app.zennorio.listener.ConnectionStateListener;
import app.zennorio.listener.ImeInputService;
import app.zennorio.res.StringRes;
import app.ui.UltraImeTextWatcher;

public final class CloudCmdHandler implements CommandHandler {
    /**
     * Log tag built once in the static initializer through WLCGTAGUtils, so every instance logs
     * under the same tag.
     */
    public static final String logTag;
    /**
     * Wall-clock milliseconds of the last congestion callback sent for DropFrameStatistics. It
     * starts at 0, so the first such command always passes the 2000 ms check.
     */
    public long lastFrameStatTime;

    static {
        WLCGTAGUtils wlcgTagUtils = WLCGTAGUtils.INSTANCE;
        logTag = wlcgTagUtils.buildLogTAG("CloudCMDParams");
    }

    public CloudCmdHandler() {
        this.lastFrameStatTime = 0L;
    }

    @Override
    public void handleCommand(GameAdapter gameAdapter, WLCGListener listener, String response) {
        WLLog.debug_d(logTag, response);
        JSONObject msg = null;
        try {
            msg = new JSONObject(response);
        } catch (JSONException e3) {
            WLLog.e(logTag, "handle has error", e3);
        }
        if (msg == null) {
            return;
        }

        String cmd = msg.optString("cmd");
        switch (cmd) {
            // gameAdapter may be null. The game info is still wrapped with this class name and the
            // method name and sent as event 6998 either way.
            case "game_info":
                String gameInfo = msg.optString("arg");
                if (gameAdapter != null) {
                    gameAdapter.setGameInfo(gameInfo);
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "gsGameInfo");
                    object.put("class", CloudCmdHandler.class.getName());
                    object.put("methodName", "game_info");
                    object.put("msg", gameInfo);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                CloudEventSender.send(object,
                        WLCGStartService.getInstance(), 6998);
                break;
            // Frame-drop statistics are handled at two rates. The congestion callback to the
            // listener is throttled, while the raw counters are sent on every command. For
            // example, commands at T, T+1500 and T+2100 ms give callbacks at T and T+2100 only,
            // but three events.
            case "DropFrameStatistics":
                long curTime = System.currentTimeMillis();
                if (curTime - lastFrameStatTime > 2000) {
                    // 设置低频次的回调:2秒回调一次
                    listener.startGameInfo(6087,
                            WLCGGsonUtils.toJSONString(new NetworkDescEntity(0, WLCGResUtils.INSTANCE
                                    .getString(StringRes.welin_game_networkstate_congestion))));
                    lastFrameStatTime = curTime;
                }
                // The three counters are copied as strings, exactly as they arrive in arg, arg1
                // and arg2, with no numeric parsing.
                JSONObject msg2 = new JSONObject();
                try {
                    msg2.put("times", msg.optString("arg"));
                    msg2.put("dropFrames", msg.optString("arg1"));
                    msg2.put("dropIFrames", msg.optString("arg2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CloudEventSender.send(msg2, WLCGStartService.getInstance(), 6087);
                break;
            case "SendResolutionByClient":
                // The resolution string is passed on unparsed, under the same code, to both the
                // listener and the start service.
                String resolution = msg.optString("arg");
                listener.startGameInfo(6253, resolution);
                WLCGStartService.notifyGameInfo(6253, resolution);
                break;
            case "ResetGameResolutionWithDecoder":
                // arg is expected as "<width>x<height>". For "1920x1080" the split gives width
                // 1920 and height 1080. An empty arg, or one without an 'x', leaves the resolution
                // unchanged. If one part fails to parse, that dimension stays 0 and
                // setGameResolution is still called.
                int width = 0, height = 0;
                String s = msg.optString("arg");
                if (!TextUtils.isEmpty(s) && s.contains("x")) {
                    String[] split = s.split("x");
                    try {
                        width = Integer.parseInt(split[0]);
                        height = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                    // 设置游戏分辨率
                    WLinkConfig.setGameResolution(width, height);
                }
                break;
            case "PipeState":
                // A missing or non-numeric arg becomes 0. The state is wrapped as {"pipeState":n}
                // before it goes to both receivers.
                int pipeState = msg.optInt("arg", 0);
                JSONObject object2 = new JSONObject();
                try {
                    object2.put("pipeState", pipeState);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                String arg1 = object2.toString();
                listener.startGameInfo(6252, arg1);
                WLCGStartService.notifyGameInfo(6252, arg1);
                break;
            case "TransferFileResult":
                // A missing arg defaults to -1, so only a positive error code reaches the service
                // and the listener. Zero and negative values send nothing.
                int errorCode = msg.optInt("arg", -1);
                if (errorCode > 0) {
                    // 云机传输文件失败的通知
                    String filePath = msg.optString("arg1");
                    TransDataEntity entity = new TransDataEntity();
                    entity.errorCode = errorCode;
                    entity.errorMsg = "trans[" + filePath + "]failed";
                    entity.filePath = filePath;
                    String content = WLCGGsonUtils.toJSONString(entity);
                    WLCGStartService.notifyGameInfo(6078, content);
                    listener.startGameInfo(6078, content);
                }
                break;
            case "open_ime":
                // Open-IME handling needs a registered ConnectionStateListener, which must be a
                // CloudImeResender. Without one, the whole command is ignored.
                ConnectionStateListener connectionStateListener = (ConnectionStateListener)
                        WLCGProtocolService.getService(ConnectionStateListener.class);
                if (connectionStateListener != null) {
                    CloudImeResender cloudImeResender = ((CloudImeResender) connectionStateListener);
                    WLLog.debug_d(CloudImeResender.IME_TAG, "xyq handle" + msg.toString());
                    // arg: 输入内容, arg1: 输入法参数(JSON)
                    String arg = msg.optString("arg");
                    // For any scheme other than ARM_GAME, the text is forwarded under 6077 and the
                    // command ends here. The break skips the resendMode update at the bottom of
                    // this case.
                    if (WLCGStartService.getInstance().gameScheme != GameSchemeEnum.ARM_GAME) {
                        WLCGStartService.notifyGameInfo(6077, arg);
                        listener.startGameInfo(6077, arg);

                        break;
                    }
                    // arg1 holds the IME attributes as JSON. If it fails to parse, the command
                    // stops with resendMode left unchanged.
                    String attr = msg.optString("arg1");
                    JSONObject attrObj;
                    try {
                        attrObj = new JSONObject(attr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        WLLog.e(CloudImeResender.IME_TAG, "parse ime error ", e);
                        break;
                    }
                    // Only resend mode 2 is handled on this device. Any other mode forwards the
                    // raw text under 6077, just as the non-ARM path does.
                    int resendMode = attrObj.optInt("imes");
                    if (resendMode == 2) {
                        boolean isCloudImeUpdateSelection = attrObj.optBoolean("cloud_ime_update_selection", false);
                        int cloudEditStart = attrObj.optInt("selectionStart", -1);
                        int cloudEditEnd = attrObj.optInt("selectionEnd", -1);
                        int inputType = attrObj.optInt("inputType", -1);
                        // Mode and selection keys are read first and then removed, and the text is
                        // added as "content". The 6073 payload therefore carries the text and
                        // input attributes but not the selection, which is applied locally further
                        // down.
                        attrObj.remove("imes");
                        attrObj.remove("selectionStart");
                        attrObj.remove("selectionEnd");
                        try {
                            attrObj.put("content", arg);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        ImeInputService service = (ImeInputService) WLCGProtocolService
                                .getService(ImeInputService.class);

                        // A plain open, as opposed to a selection update, opens the local editor.
                        // The 6073 notification is sent even when no ImeInputService is registered
                        // or the local open is refused.
                        if (!isCloudImeUpdateSelection) {
                            WLCGStartService service5 = WLCGStartService.getInstance();
                            service5.adjustForIme(-2.0f);
                            if (service != null) {
                                CloudImeController imeController = (CloudImeController) service;
                                if (imeController.imeEnabled) {
                                    String imeTag = CloudImeController.TAG;
                                    WLLog.d(imeTag, "cloudImeOpen");
                                    // Per-session counters are reset before the checks below.
                                    // openTime stays 0 unless the open gets all the way through,
                                    // because it is set only at the end of the success branch.
                                    imeController.cursorIndex = -9999;
                                    imeController.inputCount = 0;
                                    imeController.inputSent = false;
                                    imeController.openTime = 0L;
                                    if (imeController.editText == null) {
                                        WLLog.e(imeTag,
                                                "\u9700\u8981\u4f7f\u7528WLUltraImeEditText\u6765\u5b9e\u73b0\u8f93\u5165\u6cd5\u7684\u529f\u80fd!");
                                    } else if (imeController.gameSession == null) {
                                        WLLog.e(imeTag, "\u8fd8\u6ca1\u6709\u542f\u52a8\u6e38\u620f!");
                                    } else {
                                        imeController.cloudImeOpen = true;
                                        int imeOptions = attrObj.optInt("imeOptions");
                                        int imeInputType = attrObj.optInt("inputType");
                                        String imeContent = attrObj.optString("content");
                                        // A missing or non-positive imeOptions becomes 1 before
                                        // the fixed flag is OR-ed in when setImeOptions is called.
                                        if (imeOptions <= 0) {
                                            imeOptions = 1;
                                        }
                                        imeController.editText.setVisibility(View.VISIBLE);
                                        imeController.editText.setFocusable(true);
                                        imeController.editText.setFocusableInTouchMode(true);
                                        imeController.editText.requestFocus();
                                        WLCGUltraImeEditText editText = imeController.editText;
                                        InputMethodManager inputMethodManager = editText.inputMethodManager;
                                        UltraImeTextWatcher textWatcher = editText.textWatcher;
                                        // 设置内容前先移除监听,避免回传给云端
                                        if (textWatcher != null) {
                                            editText.removeTextChangedListener(textWatcher);
                                            editText.textWatcher = null;
                                        }
                                        // Watcher dispatch is disabled while the cloud text is
                                        // written. The finally block reattaches the watcher and
                                        // shows the soft keyboard even if setText throws.
                                        editText.textWatcherEnabled = false;
                                        WLLog.e(WLCGUltraImeEditText.TAG, "xyq removeTextWatcher");
                                        editText.imeShowing = true;
                                        try {
                                            editText.setText(imeContent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            editText.attachTextWatcher();
                                            if (inputMethodManager != null) {
                                                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                                            }
                                        }
                                        imeController.editText.setImeOptions(0x10000000 | imeOptions);
                                        boolean anyPasswordInputType = WLCGCommonUtils.isAnyPasswordInputType(imeInputType);
                                        WLLog.d(imeTag,
                                                "imeOptions:" + imeOptions + " PasswordInputType-->"
                                                        + anyPasswordInputType);
                                        // A password input type from the cloud is not applied to
                                        // the local field. The controller's defaultInputType is
                                        // used in its place.
                                        if (!anyPasswordInputType) {
                                            imeController.editText.setInputType(imeInputType);
                                        } else {
                                            imeController.editText.setInputType(imeController.defaultInputType);
                                        }
                                        imeController.openTime = System.currentTimeMillis();
                                    }
                                }
                            }
                            String content = attrObj.toString();
                            WLCGStartService.notifyGameInfo(6073,
                                    content);
                            listener.startGameInfo(6073,
                                    content);
                        } else {
                            WLLog.d(CloudImeResender.IME_TAG, "is cloud ime update selection");
                        }
                        if (service != null) {
                            // The local text is replaced only when all of these hold: this is a
                            // selection update, the input type is not a password type, the text is
                            // at least as long as the selection start, IME is enabled and the
                            // editor is still showing. It is also skipped when the text already
                            // matches, which avoids a redundant write. A start of -1 always passes
                            // the length check.
                            if (isCloudImeUpdateSelection && !WLCGCommonUtils.isAnyPasswordInputType(inputType)
                                    && arg.length() >= cloudEditStart) {
                                CloudImeController imeController = (CloudImeController) service;
                                if (imeController.imeEnabled) {
                                    String imeTag = CloudImeController.TAG;
                                    WLLog.d(imeTag, "xyq setText".concat(arg));
                                    WLCGUltraImeEditText editText = imeController.editText;
                                    if (editText != null) {
                                        if (!editText.imeShowing) {
                                            WLLog.d(imeTag,
                                                    "\u672c\u5730\u8f93\u5165\u6cd5\u5df2\u7ecf\u5173\u95ed");
                                        } else {
                                            Editable text = editText.getText();
                                            if (text != null && !text.toString().equals(arg)) {
                                                imeController.editText.setCloudContent(arg);
                                            }
                                        }
                                    }
                                }
                            }
                            // The selection is applied whenever both bounds are present, for a
                            // plain open as well as for a selection update, but only after the
                            // cloud IME was marked open. It is skipped while the attached watcher
                            // reports that it is updating.
                            if (cloudEditStart != -1 && cloudEditEnd != -1) {
                                CloudImeController imeController = (CloudImeController) service;
                                if (imeController.imeEnabled) {
                                    if (!imeController.cloudImeOpen) {
                                        WLLog.w(CloudImeController.TAG, "cloud ime is not open!!!!");
                                    } else {
                                        WLCGUltraImeEditText editText = imeController.editText;
                                        if (editText != null) {
                                            WLLog.d(WLCGUltraImeEditText.TAG, "xyq updateSelection:--start:"
                                                    + cloudEditStart + "--end:" + cloudEditEnd);
                                            UltraImeTextWatcher textWatcher = editText.textWatcher;
                                            if (textWatcher == null || !textWatcher.updating) {
                                                Point selection = editText.selection;
                                                try {
                                                    // The shared Point on the edit text is reused to
                                                    // hold the bounds. Bounds past the text length make
                                                    // setSelection throw, and that is caught here, so a
                                                    // stale cloud selection is ignored.
                                                    selection.set(cloudEditStart, cloudEditEnd);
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
                    } else {
                        WLCGStartService.notifyGameInfo(6077, arg);
                        listener.startGameInfo(6077, arg);
                    }
                    // resendMode is recorded only for ARM_GAME commands whose attributes parsed.
                    // The breaks above leave the earlier value in place.
                    cloudImeResender.resendMode = resendMode;
                }
                break;
            case "ime_close":
                // Closing mirrors opening: it needs the ConnectionStateListener to be registered
                // and IME to be enabled. If the editor is already hidden, closeIme is not called a
                // second time.
                if (WLCGProtocolService.getService(ConnectionStateListener.class) != null) {
                    ImeInputService imeService = (ImeInputService) WLCGProtocolService
                            .getService(ImeInputService.class);
                    if (imeService != null) {
                        CloudImeController imeController = (CloudImeController) imeService;
                        if (!imeController.imeEnabled) {
                            break;
                        }
                        String imeTag = CloudImeController.TAG;
                        WLLog.d(imeTag, "cloudImeClose");
                        WLCGUltraImeEditText editText = imeController.editText;
                        if (editText != null) {
                            if (!editText.imeShowing) {
                                WLLog.d(imeTag, "\u672c\u5730\u8f93\u5165\u6cd5\u5df2\u7ecf\u5173\u95ed");
                                break;
                            }
                            editText.closeIme();
                            imeController.editText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }
}
