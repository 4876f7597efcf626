/*
 * Sorts Android input devices into gamepad, keyboard, D-pad, mouse or unknown, reports their
 * capabilities, and also derives a video size from a codec format. Source checks mask
 * InputDevice.getSources() and need every bit of the mask set. Key and axis checks query hasKeys
 * and getMotionRange. The isX tests and getDeviceType share DeviceInputConstants.cache, keyed by
 * the device id as a string, so the first type stored for an id decides every later answer for it.
 * getDeviceInfo combines all of this into nested maps for one device.
 */
package app.msg;

import android.graphics.Point;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.InputDevice;

import com.obrevo.gamepad.entity.DeviceType;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.log.WLLog;

import gamepad.input.DeviceInputConstants;
import app.service.ServiceUtils;
import stream.DataWriter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class InputDeviceClassifier implements DataWriter {

    /**
     * Needs both the gamepad source bits (1025, labelled gamepad in getDeviceInfo) and a positive
     * WLCGCommonUtils.allIsTrue over hasKeys for keyCodesGroupA. The result is logged but never
     * cached, and a null device gives false.
     */
    public static boolean isGamepadSupported(InputDevice inputDevice) {
        if (inputDevice == null) {

            return false;
        } else {
            boolean supportGamePadSource;
            boolean hasGamePadButton = false;

            if ((inputDevice.getSources() & 1025) == 1025) {
                supportGamePadSource = true;
            } else {
                supportGamePadSource = false;
            }

            hasGamePadButton = WLCGCommonUtils.allIsTrue(inputDevice.hasKeys(DeviceInputConstants.keyCodesGroupA));
            WLLog.d(DeviceInputConstants.LOG_TAG, "hasGamepadButtons:" + inputDevice + "--supportGamePadSource:" + supportGamePadSource + "--hasGamePadButton:" + hasGamePadButton);
            if (supportGamePadSource && hasGamePadButton) {
                return true;
            }

            return false;
        }
    }

    /**
     * Needs the joystick source bits (16777232) plus motion ranges for axes 0 and 1, which
     * getDeviceInfo labels LX and LY. Like isGamepadSupported, it neither reads nor writes the
     * cache.
     */
    public static boolean hasJoystickAxes(InputDevice inputDevice) {
        if (inputDevice == null) {

            return false;
        } else {
            boolean supportjoystickSource;
            InputDevice.MotionRange hasAXISX = null;
            InputDevice.MotionRange hasAXISY = null;

            if ((inputDevice.getSources() & 16777232) == 16777232) {
                supportjoystickSource = true;
            } else {
                supportjoystickSource = false;
            }

            // Each axis is looked up under the joystick source first and, if it is absent there,
            // under the gamepad source. A device that exposes the axes only on the gamepad source
            // still passes this part.
            hasAXISX = inputDevice.getMotionRange(0, 16777232);
            if (hasAXISX == null) {
                hasAXISX = inputDevice.getMotionRange(0, 1025);
            }
            hasAXISY = inputDevice.getMotionRange(1, 16777232);
            if (hasAXISY == null) {
                hasAXISY = inputDevice.getMotionRange(1, 1025);

            }

            WLLog.d(DeviceInputConstants.LOG_TAG, "hasJoystickAxis:" + inputDevice + "--supportjoystickSource:" + supportjoystickSource + "--hasAXISX:" + hasAXISX + "--hasAXISY:" + hasAXISY);
            // A missing joystick source bit fails the check even when both axes were found.
            return supportjoystickSource && hasAXISX != null && hasAXISY != null;
        }
    }


    /**
     * A cached type answers at once, so an id already stored as another type returns false without
     * re-checking. Otherwise the device must have the dpad source bits (513), every keyCodesGroupD
     * key, not every keyCodesGroupB key, and none of the listed axes.
     */
    public static boolean isDpad(InputDevice inputDevice) {
        if (inputDevice == null) {
            return false;
        } else {
            DeviceType deviceType = (DeviceType) DeviceInputConstants.cache.get(String.valueOf(inputDevice.getId()));
            if (deviceType != null) {
                return deviceType == DeviceType.DPAD;
            } else {
                boolean supportDpadSource;
                boolean deviceHasDPADKeys = false;
                boolean deviceHasKeyboardGameKeyCodes = false;
                List<InputDevice.MotionRange> devicesMotionRange = inputDevice.getMotionRanges();

                //是否含有方向键帽、摇杆等轴
                boolean hasMotionRange = false;
                // The loop stops at the first matching axis. getDeviceInfo labels 11 as LZ, 14 as
                // RZ, 15 and 16 as the hat and 23 as brake, and a device with any listed axis is
                // never a D-pad.
                for (InputDevice.MotionRange element : devicesMotionRange) {
                    if (element.getAxis() == 22 || element.getAxis() == 23
                            || element.getAxis() == 11 || element.getAxis() == 15
                            || element.getAxis() == 16 || element.getAxis() == 14) {
                        hasMotionRange = true;
                        break;
                    }
                }

                if ((inputDevice.getSources() & 513) == 513) {
                    supportDpadSource = true;
                } else {
                    supportDpadSource = false;
                }

                deviceHasDPADKeys = hasAllKeys(inputDevice, DeviceInputConstants.keyCodesGroupD);
                deviceHasKeyboardGameKeyCodes = hasAllKeys(inputDevice, DeviceInputConstants.keyCodesGroupB);
                WLLog.d(DeviceInputConstants.LOG_TAG, "isDPADDevice:" + inputDevice + "--supportDpadSource:" + supportDpadSource + "--hasMotionRange:" + hasMotionRange + "--deviceHasDPADKeys:" + deviceHasDPADKeys + "--deviceHasKeyboardGameKeyCodes:" + deviceHasKeyboardGameKeyCodes);
                boolean isDpad = false;

                // Example: a device with dpad bits and all group D keys, but lacking one group B
                // key and having no listed axis, is a D-pad. Adding hat axis 15 to it makes the
                // result false.
                if (!hasMotionRange && supportDpadSource && deviceHasDPADKeys && !deviceHasKeyboardGameKeyCodes) {
                    isDpad = true;
                }

                // Only a positive result is cached, so a false answer repeats the key and axis
                // queries on every call. The same holds for isKeyboard and isMouse.
                if (isDpad) {
                    DeviceInputConstants.cache.put(String.valueOf(inputDevice.getId()), DeviceType.DPAD);
                }

                return isDpad;
            }
        }
    }


    /**
     * Follows the same cache-first pattern as isDpad. An uncached device is a keyboard when it has
     * the keyboard source bits (257) and reports every key of either keyCodesGroupB or
     * keyCodesGroupC.
     */
    public static boolean isKeyboard(InputDevice inputDevice) {
        if (inputDevice == null) {
            return false;
        } else {
            ConcurrentHashMap cache = DeviceInputConstants.cache;
            DeviceType deviceType = (DeviceType) cache.get(String.valueOf(inputDevice.getId()));
            if (deviceType != null) {
                return deviceType == DeviceType.KEYBOARD;
            } else {
                boolean supportKeyboardSource;
                boolean deviceHasGameKeyCodes = false;
                boolean deviceHasNumKeyCodes = false;

                if ((inputDevice.getSources() & 257) == 257) {
                    supportKeyboardSource = true;
                } else {
                    supportKeyboardSource = false;
                }

                deviceHasGameKeyCodes = hasAllKeys(inputDevice, DeviceInputConstants.keyCodesGroupB);
                deviceHasNumKeyCodes = hasAllKeys(inputDevice, DeviceInputConstants.keyCodesGroupC);
                WLLog.d(DeviceInputConstants.LOG_TAG, "isKeyboardDevice:" + inputDevice + "--supportKeyboardSource:" + supportKeyboardSource + "--deviceHasGameKeyCodes:" + deviceHasGameKeyCodes + "--deviceHasNumKeyCodes:" + deviceHasNumKeyCodes);
                boolean isKeyboard = false;

                // Either key group alone is enough: a device with the source bits and all group C
                // keys, but missing one group B key, still qualifies.
                if (supportKeyboardSource && (deviceHasGameKeyCodes || deviceHasNumKeyCodes)) {
                    isKeyboard = true;
                }

                if (isKeyboard) {
                    cache.put(String.valueOf(inputDevice.getId()), DeviceType.KEYBOARD);
                }

                return isKeyboard;
            }
        }
    }

    /**
     * Checks the cache first, then joystick axes together with gamepad buttons. On API 30, a
     * device with id -1 gets a second chance: its descriptor is matched against each connected
     * device.
     */
    public static boolean isGamepad(InputDevice inputDevice) {
        if (inputDevice == null) {
            return false;
        } else {
            ConcurrentHashMap cache = DeviceInputConstants.cache;
            DeviceType deviceType = (DeviceType) cache.get(String.valueOf(inputDevice.getId()));
            if (deviceType != null) {
                return deviceType == DeviceType.GAMEPAD;
            } else if (hasJoystickAxes(inputDevice) && isGamepadSupported(inputDevice)) {
                cache.put(String.valueOf(inputDevice.getId()), DeviceType.GAMEPAD);
                return true;
            } else {
                //Android 11 上设备 id 为 -1 时，按描述符在已连接设备中查找同一设备
                if (Build.VERSION.SDK_INT == 30) {
                    if (inputDevice.getId() == -1) {
                        int[] ids = InputDevice.getDeviceIds();

                        for (int id : ids) {
                            InputDevice current = InputDevice.getDevice(id);
                            if (current != null && TextUtils.equals(inputDevice.getDescriptor(), current.getDescriptor()) && hasJoystickAxes(current) && isGamepadSupported(current)) {
                                // The key comes from the original device's id, so this entry is
                                // stored under "-1" and later lookups for any device reporting id
                                // -1 read GAMEPAD.
                                DeviceInputConstants.cache.put(String.valueOf(inputDevice.getId()), DeviceType.GAMEPAD);
                                return true;
                            }
                        }
                    }
                }

                return false;
            }
        }
    }

    /**
     * With no cached type, a device is a mouse when its sources hold all bits of either 8194 or
     * 131076, which getDeviceInfo labels mouse and mouse_relative.
     */
    public static boolean isMouse(InputDevice inputDevice) {
        if (inputDevice == null) {
            return false;
        } else {
            ConcurrentHashMap cache = DeviceInputConstants.cache;
            DeviceType deviceType = (DeviceType) cache.get(String.valueOf(inputDevice.getId()));
            if (deviceType != null) {
                return deviceType == DeviceType.MOUSE;
            } else {
                boolean ismouse = false;

                ismouse = (inputDevice.getSources() & 8194) == 8194 || (inputDevice.getSources() & 131076) == 131076;
                if (ismouse) {
                    cache.put(String.valueOf(inputDevice.getId()), DeviceType.MOUSE);
                }

                return ismouse;
            }
        }
    }



    /**
     * Derives the shown frame size from a decoder output format and prefers the crop rectangle
     * when both edges of a dimension are present.
     */
    public static Point getVideoSize(MediaFormat format) {
        int width = format.getInteger("width");
        if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
            // Crop edges are inclusive, hence the +1: crop-left 0 and crop-right 1919 give a width
            // of 1920.
            width = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
        }

        int height = format.getInteger("height");
        if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
            height = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
        }

        // If either cropped dimension is zero or negative, both fall back to the raw width and
        // height, so cropped and uncropped values are never mixed.
        if (width <= 0 || height <= 0) {
            width = format.getInteger("width");
            height = format.getInteger("height");
        }

        return new Point(width, height);
    }

    /**
     * Example: label "dpad", code 513 and source 513 give "--dpad"; a source missing any bit of
     * code gives "".
     */
    public static String getSourceLabel(String label, int code, int source) {
        return (source & code) == code ? "--" + label : "";
    }

    /**
     * Returns the cached type when there is one. Otherwise it tries gamepad, keyboard, D-pad and
     * mouse in that order, keeps the first match and caches the result.
     */
    public static DeviceType getDeviceType(InputDevice inputDevice) {
        if (inputDevice == null) {
            return DeviceType.UNKNOW;
        } else {
            WLLog.debug_d(DeviceInputConstants.LOG_TAG, "getDeviceType----" + inputDevice);
            ConcurrentHashMap cache = DeviceInputConstants.cache;
            DeviceType deviceType = (DeviceType) cache.get(String.valueOf(inputDevice.getId()));
            DeviceType type = deviceType;
            // Order matters: a device passing both the keyboard and D-pad tests is stored as
            // KEYBOARD, and isDpad then returns false for its id.
            if (deviceType == null) {
                if (isGamepad(inputDevice)) {
                    type = DeviceType.GAMEPAD;
                } else if (isKeyboard(inputDevice)) {
                    type = DeviceType.KEYBOARD;
                } else if (isDpad(inputDevice)) {
                    type = DeviceType.DPAD;
                } else if (isMouse(inputDevice)) {
                    type = DeviceType.MOUSE;
                } else {
                    type = DeviceType.UNKNOW;
                }

                // UNKNOW is cached too, so a device that failed every test stays UNKNOW for that
                // id, and every isX call then returns false for it.
                cache.put(String.valueOf(inputDevice.getId()), type);
            }

            return type;
        }
    }

    /**
     * Passes a copy of keys to hasKeys and reduces the returned flags with
     * WLCGCommonUtils.allIsTrue. A null device gives false.
     */
    public static boolean hasAllKeys(InputDevice inputDevice, int[] keys) {
        if (inputDevice == null) {
            return false;
        } else {
            return WLCGCommonUtils.allIsTrue(inputDevice.hasKeys(Arrays.copyOf(keys, keys.length)));
        }
    }

    /**
     * A Boolean becomes its own value and any other object becomes a presence flag: null gives
     * "false", and a non-null MotionRange gives "true".
     */
    public static String boolToString(Object value) {
        return value instanceof Boolean ? (((Boolean) value).booleanValue() ? "true" : "false") : (value == null ? "false" : "true");
    }

    /**
     * Returns null for an unknown id, a virtual device, or, on API 29 and later, a device that is
     * not external. Only other devices get the nested capability maps.
     */
    public static HashMap getDeviceInfo(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device != null) {
            if (device.isVirtual()) {
                return null;
            } else if (Build.VERSION.SDK_INT >= 29 && !device.isExternal()) {
                return null;
            } else {
                // Adds a "--label" for each source mask that is fully present. For example, a
                // device with only the keyboard and dpad bits set yields "--keyboard--dpad".
                String source = (new StringBuffer()).append(getSourceLabel("joystick", 16777232, device.getSources())).append(getSourceLabel("gamepad", 1025, device.getSources())).append(getSourceLabel("keyboard", 257, device.getSources())).append(getSourceLabel("dpad", 513, device.getSources())).append(getSourceLabel("touchscreen", 4098, device.getSources())).append(getSourceLabel("mouse", 8194, device.getSources())).append(getSourceLabel("stylus", 16386, device.getSources())).append(getSourceLabel("trackball", 65540, device.getSources())).append(getSourceLabel("mouse_relative", 131076, device.getSources())).append(getSourceLabel("touchpad", 1048584, device.getSources())).toString();
                HashMap supportGamepadButtons = new HashMap();
                // hasKeys returns one flag per argument in order, so btns[i] belongs to the i-th
                // key code. btns is reused for each group, and each group's indices must stay
                // aligned with its own argument list.
                boolean[] btns = device.hasKeys(96, 97, 99, 100, 102, 104, 103, 105, 106, 107);
                ServiceUtils.putBoolean(btns[0], supportGamepadButtons, "BUTTON_A");
                ServiceUtils.putBoolean(btns[1], supportGamepadButtons, "BUTTON_B");
                ServiceUtils.putBoolean(btns[2], supportGamepadButtons, "BUTTON_X");
                ServiceUtils.putBoolean(btns[3], supportGamepadButtons, "BUTTON_Y");
                ServiceUtils.putBoolean(btns[4], supportGamepadButtons, "L1");
                ServiceUtils.putBoolean(btns[5], supportGamepadButtons, "L2");
                ServiceUtils.putBoolean(btns[6], supportGamepadButtons, "R1");
                ServiceUtils.putBoolean(btns[7], supportGamepadButtons, "R2");
                ServiceUtils.putBoolean(btns[8], supportGamepadButtons, "THUMBL");
                // The last flag of each group is stored as a "true" or "false" string through
                // boolToString instead of through ServiceUtils.putBoolean.
                String supported = boolToString(btns[9]);
                supportGamepadButtons.put("THUMBR", supported);
                HashMap suppoprtDPADKeycodes = new HashMap();
                btns = device.hasKeys(19, 20, 21, 22, 23, 82, 4);
                ServiceUtils.putBoolean(btns[0], suppoprtDPADKeycodes, "DPAD_UP");
                ServiceUtils.putBoolean(btns[1], suppoprtDPADKeycodes, "DPAD_DOWN");
                ServiceUtils.putBoolean(btns[2], suppoprtDPADKeycodes, "DPAD_LEFT");
                ServiceUtils.putBoolean(btns[3], suppoprtDPADKeycodes, "DPAD_RIGHT");
                ServiceUtils.putBoolean(btns[4], suppoprtDPADKeycodes, "DPAD_CENTER");
                ServiceUtils.putBoolean(btns[5], suppoprtDPADKeycodes, "MENU");
                supported = boolToString(btns[6]);
                suppoprtDPADKeycodes.put("BACK", supported);
                HashMap supportKeyboardKeyCodes = new HashMap();
                btns = device.hasKeys(29, 47, 51, 32, 111, 144, 145);
                ServiceUtils.putBoolean(btns[0], supportKeyboardKeyCodes, "A");
                ServiceUtils.putBoolean(btns[1], supportKeyboardKeyCodes, "S");
                ServiceUtils.putBoolean(btns[2], supportKeyboardKeyCodes, "W");
                ServiceUtils.putBoolean(btns[3], supportKeyboardKeyCodes, "D");
                ServiceUtils.putBoolean(btns[4], supportKeyboardKeyCodes, "ESC");
                ServiceUtils.putBoolean(btns[5], supportKeyboardKeyCodes, "NUMPAD_0");
                supported = boolToString(btns[6]);
                supportKeyboardKeyCodes.put("NUMPAD_1", supported);
                HashMap supportRange = new HashMap();
                // Each axis is queried on the joystick source only, and boolToString records only
                // whether a range exists.
                InputDevice.MotionRange lx = device.getMotionRange(0, 16777232);
                InputDevice.MotionRange ly = device.getMotionRange(1, 16777232);
                InputDevice.MotionRange lz = device.getMotionRange(11, 16777232);
                supported = boolToString(lx);
                supportRange.put("LX", supported);
                supported = boolToString(ly);
                supportRange.put("LY", supported);
                supported = boolToString(lz);
                supportRange.put("LZ", supported);
                InputDevice.MotionRange rx = device.getMotionRange(12, 16777232);
                InputDevice.MotionRange ry = device.getMotionRange(13, 16777232);
                InputDevice.MotionRange rz = device.getMotionRange(14, 16777232);
                supported = boolToString(rx);
                supportRange.put("RX", supported);
                supported = boolToString(ry);
                supportRange.put("RY", supported);
                supported = boolToString(rz);
                supportRange.put("RZ", supported);
                InputDevice.MotionRange hatX = device.getMotionRange(15, 16777232);
                InputDevice.MotionRange hatY = device.getMotionRange(16, 16777232);
                supported = boolToString(hatX);
                supportRange.put("hatX", supported);
                supported = boolToString(hatY);
                supportRange.put("hatY", supported);
                InputDevice.MotionRange LTrigger = device.getMotionRange(17, 16777232);
                InputDevice.MotionRange RTrigger = device.getMotionRange(18, 16777232);
                supported = boolToString(LTrigger);
                supportRange.put("LTrigger", supported);
                supported = boolToString(RTrigger);
                supportRange.put("RTrigger", supported);
                InputDevice.MotionRange brake = device.getMotionRange(23, 16777232);
                InputDevice.MotionRange throttle = device.getMotionRange(19, 16777232);
                supported = boolToString(brake);
                supportRange.put("brake", supported);
                supported = boolToString(throttle);
                supportRange.put("throttle", supported);
                HashMap result = new HashMap();
                HashMap info = new HashMap();
                info.put("name", device.getName());
                info.put("id", device.getId());
                info.put("vendorId", device.getVendorId());
                info.put("productId", device.getProductId());
                info.put("isVirtual", device.isVirtual());
                // isExternal is added only on API 29 and later, and isEnabled only on API 27 and
                // later, so readers of this map must handle either key being absent.
                if (Build.VERSION.SDK_INT >= 29) {
                    info.put("isExternal", device.isExternal());
                }

                if (Build.VERSION.SDK_INT >= 27) {
                    info.put("isEnabled", device.isEnabled());
                }

                // getDeviceType runs first and caches a type for this id. The four flags below
                // then read that cached type, so at most one of them is true.
                info.put("deviceType", getDeviceType(device));
                info.put("isGamePad", isGamepad(device));
                info.put("isDPAD", isDpad(device));
                info.put("isKeyboard", isKeyboard(device));
                info.put("isMouse", isMouse(device));
                info.put("source", source);
                result.put("deviceInfo", info);
                result.put("supportGamepadButtons", supportGamepadButtons);
                result.put("suppoprtDPADKeycodes", suppoprtDPADKeycodes);
                result.put("supportKeyboardKeyCodes", supportKeyboardKeyCodes);
                result.put("supportRange", supportRange);
                result.put("toString", device.toString());
                return result;
            }
        } else {
            return null;
        }
    }

    /**
     * Reports all len bytes as written without reading buff or off, so data sent to this writer is
     * discarded.
     */
    @Override
    public int write(byte[] buff, int off, int len) {
        return len;
    }
}
