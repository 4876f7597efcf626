/*
 * Translates Android key and motion events from gamepads, remotes, keyboards and mice into calls
 * on the connection's input sender. handleKey first rewrites the reported key code from the scan
 * code and device name, for pads that GamePadCache knows, then routes the key by one of two paths
 * chosen by DeviceModelCheck.isSupportedDevice, which the two static refresh methods set.
 * updateMotion must run before inputMouseMotion, since the mouse path sends the position and
 * accumulated deltas that updateMotion stores. pressedKeys is shared by every routing path and
 * pairs each DOWN with its UP.
 */
package gamepad.input;

import android.graphics.Point;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.game.connection.MouseCallbackAdapter;

import com.obrevo.gamepad.entity.DeviceType;
import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.solid.livedata.WellLinkMouseLiveData;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import app.msg.InputDeviceClassifier;
import gamepad.util.StringJoinUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class GamePadUtils {
    /**
     * Shared log tag for this class; the key-correction logs use GamePadCache.logTag instead.
     */
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("GamePadUtils");

    /**
     * Destination of every outgoing event through its inputSender; inputGamepadKey and
     * inputMouseMotion skip sending when it is null.
     */
    public final MouseCallbackAdapter callback;

    // 用于记录按下的 key 的 keyCode 和 action
    public final HashMap<Integer, Integer> pressedKeys;

    /**
     * Last absolute screen position seen by updateMotion, sent unchanged with each mouse event.
     */
    public float rawX = 0.0f, rawY = 0.0f;
    /**
     * Running totals of relative motion; updateMotion only adds to them and inputMouseMotion sends
     * the totals, not the latest step.
     */
    public float accumulatedDeltaX = 0.0f, accumulatedDeltaY = 0.0f;

    /**
     * When set to 0 or more it replaces the player slot found from the device in inputGamepadKey;
     * -1 leaves the detected slot in use.
     */
    public int userIndexOverride = -1;

    /**
     * The pressed-key map starts empty, so the first UP seen for any key is treated as unpaired by
     * shouldSplitPress.
     */
    public GamePadUtils(MouseCallbackAdapter mouseCallbackAdapter) {
        callback = mouseCallbackAdapter;
        pressedKeys = new HashMap<>();
    }

    public static final void updateSequenceSendKey(JSONObject msg) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        CharSequence trimmedBrand = brand.trim();
        StringBuilder sb = new StringBuilder();
        sb.append(trimmedBrand);
        sb.append("/");
        String trimmedModel = model.trim();
        sb.append(trimmedModel);
        String exactModel = sb.toString();
        StringBuilder wildcardBuilder = new StringBuilder();
        wildcardBuilder.append(trimmedBrand);
        wildcardBuilder.append("/**");
        String wildcardModel = wildcardBuilder.toString();
        try {
            List<String> sequenceSendKeyModels = WLCGGsonUtils.parseArray(msg.optString("sequenceSendKeyModel"), String.class);
            boolean previous = DeviceModelCheck.isSupportedDevice;
            // The non-short-circuit OR keeps a previous true; the list lookups decide only whether
            // false can become true.
            DeviceModelCheck.isSupportedDevice = (sequenceSendKeyModels.contains(wildcardModel) || sequenceSendKeyModels.contains(exactModel)) | previous;
            WLLog.d(logTag, "GamePadConstants.sequenceSendKey:" + DeviceModelCheck.isSupportedDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the flag from the built-in SUPPORTED_MODELS list using the exact trimmed
     * "brand/model" key, with no brand wildcard. Because it assigns rather than ORs, calling it
     * after updateSequenceSendKey can clear a flag the server list had set, so it has to run first
     * if both are used.
     */
    public static void refreshSequenceSendKey() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        CharSequence trimmedBrand = brand.trim();
        StringBuilder sb = new StringBuilder();
        sb.append(trimmedBrand);
        sb.append("/");
        String trimmedModel = model.trim();
        sb.append(trimmedModel);
        DeviceModelCheck.isSupportedDevice = DeviceModelCheck.SUPPORTED_MODELS.contains(sb.toString());
    }

    /**
     * Called for each motion event to keep the state read by inputMouseMotion current. The
     * absolute position is stored for every action, but deltas are added only for move and
     * hover-move, so a button press or release does not shift the totals.
     */
    public final void updateMotion(MotionEvent event) {
        this.rawX = event.getRawX();
        this.rawY = event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            // With a relative mouse source, getX and getY already hold the movement since the last
            // event, so they are added directly; other sources give their deltas on the relative
            // axes instead.
            if ((event.getSource() & InputDevice.SOURCE_MOUSE_RELATIVE) != 0) {
                this.accumulatedDeltaX = accumulatedDeltaX + event.getX();
                this.accumulatedDeltaY = accumulatedDeltaY + event.getY();
            } else {
                this.accumulatedDeltaX = accumulatedDeltaX + event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
                this.accumulatedDeltaY = accumulatedDeltaY + event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
            }
        }
    }

    /**
     * Corrects the key code and forwards the key. The correction runs only when GamePadCache maps
     * the device to a pad slot; otherwise the reported key code is used as is. The correction is a
     * series of overriding stages: a scan-code table for certain device names and pad types 60/70,
     * then fixes for single device names, then generic fallbacks for still unknown keys (F keys,
     * numbered buttons, keyboard keys), and last the remote-control remap. Later stages overwrite
     * earlier ones, so a new rule's position decides whether it wins.
     */
    public final void handleKey(KeyEvent keyEvent) {
        WLLog.d(logTag, "手柄: handleKey: " + keyEvent.toString());

        int keyCode = keyEvent.getKeyCode();
        int scanCode = keyEvent.getScanCode();
        InputDevice device = keyEvent.getDevice();
        // -1 means the device is not a known pad, and the whole correction block is skipped.
        int gamePadUserIndex = GamePadCache.getGamePadUserIndex(device);

        if (gamePadUserIndex != -1) {

            WLCGGamePadBean gamePadBean = GamePadCache.gamePads[gamePadUserIndex];
            int correctedKeyCode = keyCode;

            // Stays empty when there is no device or reading the name overflows the stack, so
            // every name test below then fails and only pad-type and scan-code rules apply.
            String deviceName = "";
            if (device != null) {
                try {
                    deviceName = device.getName() != null ? device.getName().toLowerCase() : "";
                } catch (StackOverflowError e) {
                    WLLog.e("OBREVO", "getCorrectKeyCode: " + e.getMessage());
                }
            }
            // Entry to the remap table: a match on one of these name fragments (lower-cased) or a
            // pad type of 60 or 70. Inside each case the name tests run first and the pad-type
            // tests last, so for pad types 60 and 70 the pad-type result wins over any name match.
            if (deviceName.contains("btp-2185") || deviceName.contains("hjc game [betop controller]") || deviceName.contains("litestar ls pc controller") || deviceName.contains("hjc qanba joystick plus") || deviceName.contains("hjc game [ betop controller ]") || deviceName.contains("[betop controller]") || gamePadBean.getPadType() == 60 || gamePadBean.getPadType() == 70) {
                WLLog.debug_i(GamePadCache.logTag, "手柄 进入keycode判断:  deviceName：" + deviceName + "  scanCode：" + scanCode);

                // 按缓存的标志位决定 padType 60 / 70 使用哪套映射
                boolean remapType60 = GamePadCache.pendingFlag == Boolean.TRUE || (GamePadCache.cachedFlag == Boolean.TRUE && Build.VERSION.SDK_INT <= 28);
                // Unlike the type-60 flag it has no SDK limit: with cachedFlag true, pendingFlag
                // not true and SDK 30, type 60 uses its second mapping while type 70 uses its
                // first.
                boolean remapType70 = GamePadCache.pendingFlag == Boolean.TRUE || GamePadCache.cachedFlag == Boolean.TRUE;
                // Scan codes not listed here keep the key code Android reported.
                switch (scanCode) {
                    case 304:
                        if (deviceName.contains("litestar")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                        }
                        if (deviceName.contains("logitech")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                        }
                        if (deviceName.contains("hjc qanba joystick plus")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                        }
                        // Example: scan code 304 on a type-60 pad gives BUTTON_X when remapType60
                        // is true and BUTTON_A when it is false, whatever the device name.
                        if (gamePadBean.getPadType() == 60) {
                            if (remapType60) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                            }
                        }
                        if (gamePadBean.getPadType() == 70) {
                            if (remapType70) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                            }
                        }
                        break;
                    case 305:
                        if (deviceName.contains("litestar")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                        }
                        if (deviceName.contains("logitech")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                        }
                        if (gamePadBean.getPadType() == 60) {
                            if (remapType60) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                            }
                        } else if (gamePadBean.getPadType() == 70) {
                            if (remapType70) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                            }
                        }
                        break;
                    case 306:
                        if (deviceName.contains("litestar")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                        }
                        if (deviceName.contains("logitech")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                        }
                        if (deviceName.contains("hjc qanba joystick plus")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                        }
                        if (gamePadBean.getPadType() == 60) {
                            if (remapType60) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                            }
                        }
                        if (gamePadBean.getPadType() == 70) {
                            // For type 70 this scan code gives BUTTON_B whether or not remapType70
                            // is set, while type 60 still depends on its flag.
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                        }
                        break;
                    case 307:
                        if (deviceName.contains("litestar")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                        }
                        if (deviceName.contains("logitech")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                        }
                        if (deviceName.contains("hjc qanba joystick plus")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                        }
                        if (gamePadBean.getPadType() == 60 || gamePadBean.getPadType() == 70) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                        }
                        break;
                    case 308:
                        if (deviceName.contains("hjc qanba joystick plus")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                        }
                        if (gamePadBean.getPadType() == 60) {
                            if (remapType60) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                            }
                        } else if (gamePadBean.getPadType() == 70) {
                            if (remapType70) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                            }
                        }
                        break;
                    case 309:
                        if (deviceName.contains("hjc qanba joystick plus")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
                        }
                        // Type 70 always ends on R1 here; a type-60 pad keeps the result of the
                        // name test above.
                        if (gamePadBean.getPadType() == 70) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
                        }
                        break;
                    case 310:
                        if (deviceName.contains("hjc qanba joystick plus")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R2;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L2;
                        }
                        if (gamePadBean.getPadType() == 60) {
                            if (remapType60) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L2;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                            }
                        }
                        if (gamePadBean.getPadType() == 70) {
                            if (remapType70) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L2;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                            }
                        }
                        break;
                    case 311:
                        if (deviceName.contains("hjc qanba joystick plus")) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L2;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R2;
                        }
                        if (gamePadBean.getPadType() == 60) {
                            if (remapType60) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R2;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
                            }
                        }
                        if (gamePadBean.getPadType() == 70) {
                            if (remapType70) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R2;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
                            }
                        }
                        break;
                    case 312:
                        // For type 70 the flag chooses SELECT or L2; type 60 gets L2 only with its
                        // flag clear; every other pad, including type 60 with its flag set, gets
                        // SELECT.
                        if (gamePadBean.getPadType() == 70) {
                            if (remapType70) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L2;
                            }
                        } else if (gamePadBean.getPadType() == 60 && !remapType60) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L2;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                        }
                        break;
                    case 313:
                        // Same pattern as the case above, with START as the default and R2 as the
                        // alternative for types 60 and 70 with their flag clear.
                        if (gamePadBean.getPadType() == 60) {
                            if (remapType60) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_START;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R2;
                            }
                        } else if (gamePadBean.getPadType() == 70 && !remapType70) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R2;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_START;
                        }
                        break;
                    case 314:
                        if (gamePadBean.getPadType() == 60) {
                            if (remapType60) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                            }
                        } else if (gamePadBean.getPadType() == 70 && !remapType70) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                        }
                        break;
                    case 315:
                        if (gamePadBean.getPadType() == 60) {
                            if (remapType60) {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                            } else {
                                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_START;
                            }
                        } else if (gamePadBean.getPadType() == 70 && !remapType70) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_START;
                        } else {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                        }
                        break;
                    case 317:
                        // Set only for pad types 60 and 70; for devices that entered by name,
                        // these scan codes keep their reported key code.
                        if (gamePadBean.getPadType() == 60 || gamePadBean.getPadType() == 70) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                        }
                        break;
                    case 318:
                        if (gamePadBean.getPadType() == 60 || gamePadBean.getPadType() == 70) {
                            correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                        }
                        break;
                }
                // Narrow case applied after the table: a type-70 pad with cachedFlag set, a system
                // version starting with "9", and a DEL key with scan code 0 becomes BUTTON_Y, but
                // only on release, so the matching press still arrives as DEL.
                if (gamePadBean.getPadType() == 70 && GamePadCache.cachedFlag == Boolean.TRUE && GamePadCache.systemVersion.startsWith("9") && correctedKeyCode == KeyEvent.KEYCODE_DEL && scanCode == 0 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                }
            }

            WLLog.i("ZQ", "ObreVo-Key keyCode:" + correctedKeyCode + "  gamepad.getM_mode()：" + gamePadBean.getPadType() + "  action:" + keyEvent.getAction());

            // Exact name match rather than substring; it overrides whatever the table above
            // produced for these three scan codes.
            if (deviceName.equals("xmgp1-an")) {
                if (scanCode == 317) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                } else if (scanCode == 318) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                } else if (scanCode == 305) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                }
            }
            // Entered for either of two exact names or pad type 30. Most branches change the key
            // only when scan code and reported key code match together, for example scan code 304
            // reported as DPAD_CENTER becomes BUTTON_A, while 317 and 318 are remapped whatever
            // was reported.
            if ("microsoft x-box 360 pad".equals(deviceName.toLowerCase()) || gamePadBean.getPadType() == 30
                    || "generic x-box pad".equals(deviceName.toLowerCase())) {
                if (scanCode == 304 && correctedKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                } else if (scanCode == 305 && correctedKeyCode == KeyEvent.KEYCODE_BACK) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                } else if (scanCode == 307 && correctedKeyCode == KeyEvent.KEYCODE_DEL) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                } else if (scanCode == 308 && correctedKeyCode == KeyEvent.KEYCODE_SPACE) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                } else if (scanCode == 315 && correctedKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_START;
                } else if (scanCode == 317) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                } else if (scanCode == 318) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                }
                // A separate if, so this applies even after one of the branches above.
                if (scanCode == 314 && correctedKeyCode == KeyEvent.KEYCODE_BACK) {
                    correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                }
            }
            // This table and the two after it overwrite the key code fully for the listed scan
            // codes, including any value set by the earlier stages.
            if (deviceName.contains("alitv-vkeyboard")) {
                switch (scanCode) {
                    case 1:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                        break;
                    case 28:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                        break;
                    case 304:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                        break;
                    case 307:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                        break;
                    case 309:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
                        break;
                    case 310:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                        break;
                    case 312:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                        break;
                    case 313:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_START;
                        break;
                }
            }
            // Two ranges of scan codes map to the same four face buttons, so either range gives
            // the same result; for example 289 and 305 both give BUTTON_A.
            if (deviceName.contains("logitech g29")) {
                switch (scanCode) {
                    case 288:
                    case 304:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                        break;
                    case 289:
                    case 305:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                        break;
                    case 290:
                    case 306:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                        break;
                    case 291:
                    case 307:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                        break;
                    case 308:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                        break;
                    case 309:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
                        break;
                    case 310:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L2;
                        break;
                    case 311:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R2;
                        break;
                    case 312:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                        break;
                    case 313:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_START;
                        break;
                    case 314:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                        break;
                    case 315:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                        break;
                }
            }
            if (deviceName.contains("logitech g920")) {
                switch (scanCode) {
                    case 288:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                        break;
                    case 289:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                        break;
                    case 290:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                        break;
                    case 291:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                        break;
                    case 292:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
                        break;
                    case 293:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                        break;
                    case 294:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_START;
                        break;
                    case 295:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                        break;
                    case 296:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                        break;
                    case 297:
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                        break;
                }
            }
            // A device whose name contains this fragment has scan code 158 turned into SELECT
            // regardless of its reported key code.
            if (scanCode == 158 && deviceName.contains("gpio-keys")) {
                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
            }
            // Only events that carry the gamepad source bit are changed, so a BACK from the same
            // device through another source is left as BACK.
            if (deviceName.contains("microsoft x-box 360 pad")) {
                if ((keyEvent.getSource() & InputDevice.SOURCE_GAMEPAD) != 0) {
                    if (correctedKeyCode == KeyEvent.KEYCODE_BACK) {
                        correctedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                    }
                }
            }

            // Only for keys still unknown (code 0) from a joystick-class source or a matching
            // name. Example: scan code 291 gives BUTTON_1 + 3, which is BUTTON_4.
            if (correctedKeyCode == 0 && scanCode >= 288 && scanCode <= 299
                    && ((keyEvent.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 || deviceName.contains("betop"))) {
                // 扫描码 288-299 转换为 BUTTON_1 -> BUTTON_12
                correctedKeyCode = KeyEvent.KEYCODE_BUTTON_1 + (scanCode - 288);
            }

            // Applies to every device and overrides all earlier stages. Example: scan code 63
            // gives F1 + 4, which is F5, and 88 gives F11 + 1, which is F12.
            if (scanCode >= 59 && scanCode <= 68) {// F1 -> F10
                correctedKeyCode = KeyEvent.KEYCODE_F1 + (scanCode - 59);
            } else if (scanCode == 87 || scanCode == 88) {
                // F11, F12
                correctedKeyCode = KeyEvent.KEYCODE_F11 + (scanCode - 87);
            }

            // Fallback for keyboard or button sources whose key code is still 0 and whose scan
            // code is non-zero; for example scan code 71 becomes NUMPAD_7. Scan codes not listed
            // leave the code at 0.
            if (correctedKeyCode == 0 && scanCode != 0 && ((keyEvent.getSource() & InputDevice.SOURCE_CLASS_BUTTON) != 0 || (keyEvent.getSource() & InputDevice.SOURCE_KEYBOARD) != 0)) {
                WLLog.d(GamePadCache.logTag, "键盘：：：" + correctedKeyCode);
                switch (scanCode) {
                    case 1:
                        correctedKeyCode = KeyEvent.KEYCODE_ESCAPE;
                        break;
                    case 14:
                        correctedKeyCode = KeyEvent.KEYCODE_FORWARD_DEL;
                        break;
                    case 29:
                        correctedKeyCode = KeyEvent.KEYCODE_CTRL_LEFT;
                        break;
                    case 55:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_MULTIPLY;
                        break;
                    case 58:
                        correctedKeyCode = KeyEvent.KEYCODE_CAPS_LOCK;
                        break;
                    case 119:
                        correctedKeyCode = KeyEvent.KEYCODE_BREAK;
                        break;
                    case 110:
                        correctedKeyCode = KeyEvent.KEYCODE_INSERT;
                        break;
                    case 111:
                        correctedKeyCode = KeyEvent.KEYCODE_DEL;
                        break;
                    case 19:
                        correctedKeyCode = KeyEvent.KEYCODE_J;
                        break;
                    case 20:
                        correctedKeyCode = KeyEvent.KEYCODE_L;
                        break;
                    case 21:
                        correctedKeyCode = KeyEvent.KEYCODE_I;
                        break;
                    case 22:
                        correctedKeyCode = KeyEvent.KEYCODE_K;
                        break;
                    case 69:
                        correctedKeyCode = KeyEvent.KEYCODE_NUM_LOCK;
                        break;
                    case 70:
                        correctedKeyCode = KeyEvent.KEYCODE_SCROLL_LOCK;
                        break;
                    case 71:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_7;
                        break;
                    case 72:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_8;
                        break;
                    case 73:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_9;
                        break;
                    case 74:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_SUBTRACT;
                        break;
                    case 75:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_4;
                        break;
                    case 76:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_5;
                        break;
                    case 77:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_6;
                        break;
                    case 78:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_ADD;
                        break;
                    case 79:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_1;
                        break;
                    case 80:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_2;
                        break;
                    case 81:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_3;
                        break;
                    case 82:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_0;
                        break;
                    case 83:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_DOT;
                        break;
                    case 96:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_ENTER;
                        break;
                    case 97:
                        correctedKeyCode = KeyEvent.KEYCODE_CTRL_RIGHT;
                        break;
                    case 98:
                        correctedKeyCode = KeyEvent.KEYCODE_NUMPAD_DIVIDE;
                        break;
                    case 99:
                        correctedKeyCode = KeyEvent.KEYCODE_SYSRQ;
                        break;
                }
            }

            // The key is only logged here; it still goes through the routing below with code 0.
            if (correctedKeyCode == 0) {
                WLLog.e(GamePadCache.logTag, "unknown key event. scancode:" + scanCode);
            }

            // A virtual device counts only if all DPAD source bits are present in its sources.
            boolean handleKeyVirtualDevice = device != null && device.isVirtual()
                    && ((device.getSources() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD);
            // Last stage, so it also catches keys set to SELECT by any earlier rule; for example a
            // scan code mapped to SELECT above reaches a remote-type device as BACK.
            if (InputDeviceClassifier.isDpad(device) || handleKeyVirtualDevice) {
                // 遥控器类设备：SELECT 作为返回键，ENTER 作为确认键
                if (correctedKeyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
                    correctedKeyCode = KeyEvent.KEYCODE_BACK;
                }
                if (correctedKeyCode == KeyEvent.KEYCODE_ENTER) {
                    correctedKeyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                }
            }

            WLLog.i(GamePadCache.logTag, StringJoinUtils.buildString("手柄问题: getKeyCodeFromScanCode. original keyCode:", keyCode, " scanCode:", scanCode, " corrected keyCode:").append(correctedKeyCode).append(" source:").append(keyEvent.getSource()).toString());
            // From here on the corrected code replaces the reported one for all routing below.
            keyCode = correctedKeyCode;
        }

        // Supported models route by membership in GamePadCache's key-code tables; the three checks
        // are independent, so a key listed in more than one table is sent on each matching
        // channel. Other devices are routed by device class.
        boolean isSupported = DeviceModelCheck.isSupportedDevice;
        if (isSupported) {
            WLLog.d(logTag, "sendkeyWithKeyCode------------------");
            // A non-negative index means the key is present in the button table or the axis table.
            boolean sendkeyWithKeyCode = GamePadCache.keyCodeToButtonMask.indexOfKey(keyCode) > -1 || GamePadCache.keyCodeToAxisIndex.indexOfKey(keyCode) > -1;
            if (sendkeyWithKeyCode) {
                // Returning here, not just skipping, also stops the keyboard and DPAD tables below
                // for this event, so a gamepad-listed key with scan code 0 goes nowhere.
                if (keyEvent.getScanCode() == 0) {
                    return;
                }
                inputGamepadKey(keyCode, keyEvent);
            }

            sendkeyWithKeyCode = GamePadCache.keyCodeToDeviceKey.indexOfKey(keyCode) > -1;
            if (sendkeyWithKeyCode) {
                // An UP with no recorded DOWN is sent as a DOWN/UP pair so the remote side never
                // sees a lone release.
                if (shouldSplitPress(keyCode, keyEvent)) {
                    inputKeyboardKey(keyCode, KeyEvent.ACTION_DOWN);
                    inputKeyboardKey(keyCode, KeyEvent.ACTION_UP);
                } else {
                    inputKeyboardKey(keyCode, keyEvent.getAction());
                }
            }

            sendkeyWithKeyCode = GamePadCache.keyCodeToEventCode.indexOfKey(keyCode) > -1;
            if (sendkeyWithKeyCode) {
                if (shouldSplitPress(keyCode, keyEvent)) {
                    inputDpadKey(keyCode, KeyEvent.ACTION_DOWN);
                    inputDpadKey(keyCode, KeyEvent.ACTION_UP);
                } else {
                    inputDpadKey(keyCode, keyEvent.getAction());
                }
            }
        } else {
            // Unsupported-model path: the device class from InputDeviceClassifier picks one
            // channel, and keys arrive at most once.
            DeviceType deviceType = InputDeviceClassifier.getDeviceType(keyEvent.getDevice());

            // 虚拟的方向键设备发出的方向键事件按 DPAD 处理
            boolean handleKeyDPAD = false;
            InputDevice eventDevice = keyEvent.getDevice();
            // A virtual device with full DPAD sources has its direction keys, those listed in
            // VirtualDpadKeys, treated as DPAD even when the classifier said otherwise; other keys
            // from it keep the classified type.
            if (eventDevice != null && eventDevice.isVirtual()
                    && (eventDevice.getSources() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD) {
                for (int dpadKeyCode : VirtualDpadKeys.keyCodes) {
                    if (dpadKeyCode == keyCode) {
                        handleKeyDPAD = true;
                        break;
                    }
                }
            }
            if (handleKeyDPAD) {
                WLLog.d(logTag, "isVirtualDpadDeviceKeyEvent");
                deviceType = DeviceType.DPAD;
            }

            WLLog.debug_d(logTag, keyCode + "--" + keyEvent.getDevice() + " handleKey, deviceType = " + deviceType);
            switch (deviceType) {
                case DPAD:
                    if (shouldSplitPress(keyCode, keyEvent)) {
                        inputDpadKey(keyCode, KeyEvent.ACTION_DOWN);
                        inputDpadKey(keyCode, KeyEvent.ACTION_UP);
                    } else {
                        inputDpadKey(keyCode, keyEvent.getAction());
                    }
                    break;
                case MOUSE: {
                    // 返回键作为鼠标按键信号发送
                    int mouseButton;
                    // Reads the key code Android reported, not the corrected one, and only BACK is
                    // forwarded; every other key from a mouse is dropped.
                    if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                        mouseButton = -1;
                    } else {
                        mouseButton = 8195;
                    }
                    if (mouseButton != -1) {
                        // The key action is passed as the mouse action, so press and release both
                        // go out, each with the current position and delta totals.
                        inputMouseMotion(keyEvent.getAction(), mouseButton);
                    }
                    break;
                }
                case KEYBOARD:
                    // 判断大小写是否开启
                    boolean isCapsLockOn = keyEvent.isCapsLockOn();
                    boolean isNumLockOn = keyEvent.isNumLockOn();
                    boolean isScrollLockOn = keyEvent.isScrollLockOn();
                    // The lock states are published on every keyboard event, before the key itself
                    // is sent.
                    WellLinkMouseLiveData.sIsCapsLockOnLiveData.setValue(isCapsLockOn);
                    WellLinkMouseLiveData.sIsNumLockOnLiveData.setValue(isNumLockOn);
                    WellLinkMouseLiveData.sIsScrollLockOnLiveData.setValue(isScrollLockOn);

                    if (shouldSplitPress(keyCode, keyEvent)) {
                        inputKeyboardKey(keyCode, KeyEvent.ACTION_DOWN);
                        inputKeyboardKey(keyCode, KeyEvent.ACTION_UP);
                    } else {
                        inputKeyboardKey(keyCode, keyEvent.getAction());
                    }
                    break;
                case GAMEPAD:
                    // Keys with scan code 0 from a pad are dropped here, matching the early return
                    // in the supported path.
                    if (keyEvent.getScanCode() == 0) {
                        WLLog.e("ObreVo", "按键ScanCode为0，多数为转换按键，所以这里不去响应");
                        break;
                    } else {
                        inputGamepadKey(keyCode, keyEvent);
                    }
                    break;
                // Events from an unclassified device are logged and not sent.
                case UNKNOW:
                    WLLog.e("ObreVo", "未识别设备类型");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends one pad button to the slot of the event's device. The slot is looked up again from the
     * event, so an unknown device is dropped even when userIndexOverride is set; only after a
     * successful lookup does the override replace it.
     */
    public final void inputGamepadKey(int keyCode, KeyEvent event) {
        int user_index = GamePadCache.getGamePadUserIndex(event.getDevice());
        if (user_index == -1) {
            return;
        }

        int action = event.getAction();
        WLLog.d(logTag, StringJoinUtils.buildString("手柄: inputGamepadKey:keyCode:", keyCode, " action:", action, " user_index:").append(user_index).toString());
        if (userIndexOverride > -1) {
            user_index = userIndexOverride;
        }

        // Four slots exist (0–3); any higher index, including one from the override, is logged and
        // the key is dropped.
        if (user_index > 3) {
            WLLog.e(logTag, "user_index 过大!!!user_index:" + user_index + "，m_GamePads.length：4");
        } else {
            // DPAD_CENTER is sent as BUTTON_A so the confirm key of a pad works as its primary
            // button.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                keyCode = KeyEvent.KEYCODE_BUTTON_A;
            }
            if (callback != null) {
                callback.inputSender.sendGamepadKey(user_index, keyCode, action, 1);
            }
        }
    }

    /**
     * Sends exactly the given action; pairing of DOWN and UP is decided by the callers through
     * shouldSplitPress.
     */
    public final void inputKeyboardKey(int keyCode, int action) {
        String logInfo = "inputKeyboardKey:keyCode:" + keyCode + " action:" + action;
        WLLog.d(logTag, logInfo);
        callback.inputSender.sendKeyboardKey(keyCode, action);
    }

    /**
     * Like inputKeyboardKey, sends the action as given, with no logging and no pairing of its own.
     */
    public final void inputDpadKey(int keyCode, int action) {
        callback.inputSender.sendDpadKey(keyCode, action);
    }

    /**
     * Returns true only for an UP whose key has no recorded DOWN, telling the caller to send a
     * synthetic DOWN then UP. A first DOWN is recorded; a repeated DOWN while held leaves the
     * entry; an UP with an entry removes it and returns false. Example: DOWN then UP for code 66
     * gives false, false; a lone UP for 66 gives true.
     */
    public final boolean shouldSplitPress(int keyCode, KeyEvent keyEvent) {
        if (pressedKeys != null) {
            Integer action = pressedKeys.get(keyCode);
            if (action == null) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    pressedKeys.put(keyCode, keyEvent.getAction());
                } else {
                    // 按键 UP 缓存不存在, 拆解事件
                    return true;
                }
            } else {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    pressedKeys.remove(keyCode);
                }
            }
        }
        return false;
    }

    /**
     * Sends the mouse event with the position and totals stored by updateMotion, so those values
     * are only as fresh as the last motion event.
     */
    public final void inputMouseMotion(int action, int buttonState) {
        if (callback != null) {
            callback.inputSender.sendMouseEvent(buttonState, action, rawX, rawY, accumulatedDeltaX, accumulatedDeltaY);
        }
        // The mode is posted only when it differs from 1, which avoids a queued update on every
        // click; postValue applies it later on the main thread, so getValue may still show the old
        // mode right after this call.
        if (WellLinkMouseLiveData.mMouseMovingTypeLiveData.getValue().intValue() != 1) {
            WellLinkMouseLiveData.mMouseMovingTypeLiveData.postValue(1);
        }
    }

    /**
     * Single instance reused by every call of toScreenPoint, so a returned point is overwritten by
     * the next call and must be copied if kept.
     */
    public static final Point sharedPoint = new Point();

    /**
     * Maps signed 16-bit stick values onto a 0–255 grid, with Y inverted so positive axis values
     * move up. Examples: X 32767 gives 2.0 × 128 = 256, clamped to 255; X 0 gives 128; X -32767
     * gives 0. Y 32767 gives 256 − 256 = 0; Y -32767 gives 256, clamped to 255.
     */
    public static final Point toScreenPoint(int axisX, int axisY) {
        float normalizedX = (((float) axisX) / 32767.0f) + 1.0f;
        float x = 128.0f * normalizedX;
        if (x >= 256.0f) {
            x -= 1.0f;
        }
        float normalizedY = (((float) axisY) / 32767.0f) + 1.0f;
        // Subtracting from 256 flips the axis: a larger axisY gives a smaller y.
        float y = 256.0f - 128.0f * normalizedY;
        if (y >= 256.0f) {
            y -= 1.0f;
        }
        Point point = sharedPoint;
        // The cast truncates toward zero, so X -32768 gives x ≈ -0.004, which becomes 0 rather
        // than -1.
        point.set((int) x, (int) y);
        return point;
    }

    /**
     * Only writes a log line, at error level; it changes no state.
     */
    public final void logArmCheck(boolean isArmGame) {
        WLLog.e(logTag, "是否是ARM游戏 ->" + (isArmGame ? " 是" : " 不是"));
    }

    /**
     * Passing -1 or any negative value turns the override off, since it is only used when greater
     * than -1; any value above 3 makes inputGamepadKey drop every key.
     */
    public final void setUserIndex(int userIndex) {
        userIndexOverride = userIndex;
    }

    /**
     * Returns the axis value only when its magnitude is above the device's flat (dead-zone) range
     * for that axis and source, otherwise 0. Example: with flat 0.1, a value of 0.05 gives 0 and
     * -0.3 gives -0.3. A null device, or an axis the device does not report for this source, also
     * gives 0.
     */
    public static float getFilteredAxis(MotionEvent motionEvent, InputDevice inputDevice, int axis) {
        if (inputDevice == null) {
            return 0.0f;
        }
        InputDevice.MotionRange motionRange = inputDevice.getMotionRange(axis, motionEvent.getSource());
        if (motionRange != null) {
            float flat = motionRange.getFlat();
            float axisValue = motionEvent.getAxisValue(axis);
            // A strict comparison, so a value exactly at the flat edge is still treated as rest.
            if (Math.abs(axisValue) > flat) {
                return axisValue;
            }
        }
        return 0.0f;
    }
}
