/*
 * Keeps four player slots, indexes 0 to 3, as shared static state and assigns each input device a
 * user index. getGamePadUserIndex sends devices that are not gamepads to user 0 and returns the
 * slot of a device already stored. Otherwise it takes the first free slot, which
 * insertGamePadToCache fills and classifies by vendor id, product id, lowercased name and joystick
 * axis counts. Class loading reads several system properties, keeps a model check and one version
 * string, builds four key-code lookup tables, and creates a bean for every slot.
 */
package gamepad.input;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.InputDevice;

import com.obrevo.gamepad.entity.WLCGGamePadBean;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.log.WLLog;

import app.msg.InputDeviceClassifier;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public abstract class GamePadRegistry {

    /**
     * Lowercased value of the ro.vivo.os.version property, read once when the class loads.
     */
    public static final String vivoOsVersion;
    /**
     * True when Build.MODEL, lowercased, contains the substring tested at its assignment; fixed at
     * class load.
     */
    public static final boolean isMiTv;
    /**
     * Indexed by user index. Each element is created in the static block, so entries are never
     * null, and a slot counts as free when its bean's getInputDevice() returns null.
     */
    public static final WLCGGamePadBean[] gamePads = new WLCGGamePadBean[4];
    public static final String logTag = "WLCGGamePacUtility";
    /**
     * Descriptors of every device stored by insertGamePadToCache; getGamePadUserIndex skips its
     * source-bit test for devices found here.
     */
    public static final HashSet descriptors = new HashSet();
    /**
     * Created on the first getGamePadUserIndex call that gets past the source test.
     */
    public static GamePadUtils hotplugState;
    public static Boolean pendingFlag = null;
    public static Boolean cachedFlag = null;
    public static String cachedValue = null;
    /**
     * These tables are keyed by Android key codes and filled once below. SparseIntArray.get(key)
     * returns 0 for a missing key, so the keyCodeToAxisIndex entry 19 → 0 reads the same as an
     * absent key unless a default is passed.
     */
    public static final SparseIntArray keyCodeToButtonMask;
    public static final SparseIntArray keyCodeToAxisIndex;
    public static final SparseIntArray keyCodeToDeviceKey;
    public static final SparseIntArray keyCodeToEventCode;

    static {
        String hwVersion = WLCGCommonUtils.getProperty("hw_sc.build.platform.version", true).toLowerCase();
        hwVersion.startsWith("3.");
        WLCGCommonUtils.getProperty("ro.build.version.magic", true).toLowerCase(Locale.ROOT);
        // isMiTv comes from Build.MODEL rather than from a system property.
        String model = Build.MODEL;
        isMiTv = model.toLowerCase().contains("mitv");
        WLCGCommonUtils.getProperty("ro.build.version.emui", true).toLowerCase(Locale.ROOT);
        vivoOsVersion = WLCGCommonUtils.getProperty("ro.vivo.os.version", true).toLowerCase(Locale.ROOT);
        WLCGCommonUtils.getProperty("ro.mi.os.version.name", true).toLowerCase(Locale.ROOT);
        // Key code lookup tables
        keyCodeToButtonMask = new SparseIntArray();
        keyCodeToAxisIndex = new SparseIntArray();
        keyCodeToDeviceKey = new SparseIntArray();
        keyCodeToEventCode = new SparseIntArray();
        // Values here are powers of two except 1048577, which is 1048576 + 1. Keys 188 to 199
        // reuse masks already given to lower keys; for example, 188 and 100 both give 32768, and
        // 197 and 108 both give 16.
        keyCodeToButtonMask.append(19, 1);
        keyCodeToButtonMask.append(20, 2);
        keyCodeToButtonMask.append(21, 4);
        keyCodeToButtonMask.append(22, 8);
        keyCodeToButtonMask.append(108, 16);
        keyCodeToButtonMask.append(109, 32);
        keyCodeToButtonMask.append(106, 64);
        keyCodeToButtonMask.append(107, 128);
        keyCodeToButtonMask.append(102, 256);
        keyCodeToButtonMask.append(103, 512);
        keyCodeToButtonMask.append(104, 1048576);
        keyCodeToButtonMask.append(105, 1048577);
        keyCodeToButtonMask.append(96, 4096);
        keyCodeToButtonMask.append(97, 8192);
        keyCodeToButtonMask.append(99, 16384);
        keyCodeToButtonMask.append(100, 32768);
        keyCodeToButtonMask.append(188, 32768);
        keyCodeToButtonMask.append(189, 8192);
        keyCodeToButtonMask.append(190, 4096);
        keyCodeToButtonMask.append(191, 16384);
        keyCodeToButtonMask.append(192, 256);
        keyCodeToButtonMask.append(193, 512);
        keyCodeToButtonMask.append(194, 1048576);
        keyCodeToButtonMask.append(195, 1048577);
        keyCodeToButtonMask.append(196, 32);
        keyCodeToButtonMask.append(197, 16);
        keyCodeToButtonMask.append(198, 64);
        keyCodeToButtonMask.append(199, 128);
        // The char literals in this table act as their code points: 32, 64, 16, 128 and 256 (for
        // example '@' is 64), so 96 maps to 32 and 97 to 64.
        keyCodeToAxisIndex.append(19, 0);
        keyCodeToAxisIndex.append(20, 4);
        keyCodeToAxisIndex.append(21, 6);
        keyCodeToAxisIndex.append(22, 2);
        keyCodeToAxisIndex.append(108, 32);
        keyCodeToAxisIndex.append(109, 16);
        keyCodeToAxisIndex.append(106, 64);
        keyCodeToAxisIndex.append(107, 128);
        keyCodeToAxisIndex.append(102, 1);
        keyCodeToAxisIndex.append(103, 2);
        keyCodeToAxisIndex.append(104, 4);
        keyCodeToAxisIndex.append(105, 8);
        keyCodeToAxisIndex.append(96, '\u0020');
        keyCodeToAxisIndex.append(97, '@');
        keyCodeToAxisIndex.append(99, '\u0010');
        keyCodeToAxisIndex.append(100, '\u0080');
        keyCodeToAxisIndex.append(188, 0x8000);
        keyCodeToAxisIndex.append(189, 0x2000);
        keyCodeToAxisIndex.append(190, 0x1000);
        keyCodeToAxisIndex.append(191, 0x4000);
        keyCodeToAxisIndex.append(192, '\u0100');
        keyCodeToAxisIndex.append(193, 512);
        keyCodeToAxisIndex.append(194, 1048576);
        keyCodeToAxisIndex.append(195, 1048577);
        keyCodeToAxisIndex.append(196, '\u0020');
        keyCodeToAxisIndex.append(197, '\u0010');
        keyCodeToAxisIndex.append(198, '@');
        keyCodeToAxisIndex.append(199, '\u0080');
        // Seven keys map to the consecutive codes 301 to 307 in the order appended.
        keyCodeToEventCode.append(19, 301);
        keyCodeToEventCode.append(20, 302);
        keyCodeToEventCode.append(21, 303);
        keyCodeToEventCode.append(22, 304);
        keyCodeToEventCode.append(23, 305);
        keyCodeToEventCode.append(4, 306);
        keyCodeToEventCode.append(82, 307);
        // Several keys share a value: 111 and 4 both give 27, and 23 and 66 both give 13. Keys are
        // not appended in ascending order, so SparseIntArray.append falls back to a sorted put,
        // which affects build cost but not lookups.
        keyCodeToDeviceKey.append(111, 27);
        keyCodeToDeviceKey.append(4, 27);
        keyCodeToDeviceKey.append(7, 48);
        keyCodeToDeviceKey.append(8, 49);
        keyCodeToDeviceKey.append(9, 50);
        keyCodeToDeviceKey.append(10, 51);
        keyCodeToDeviceKey.append(11, 52);
        keyCodeToDeviceKey.append(12, 53);
        keyCodeToDeviceKey.append(13, 54);
        keyCodeToDeviceKey.append(14, 55);
        keyCodeToDeviceKey.append(15, 56);
        keyCodeToDeviceKey.append(16, 57);
        keyCodeToDeviceKey.append(69, 189);
        keyCodeToDeviceKey.append(70, 187);
        keyCodeToDeviceKey.append(67, 8);
        keyCodeToDeviceKey.append(61, 9);
        keyCodeToDeviceKey.append(71, 219);
        keyCodeToDeviceKey.append(72, 221);
        keyCodeToDeviceKey.append(23, 13);
        keyCodeToDeviceKey.append(66, 13);
        keyCodeToDeviceKey.append(113, 162);
        keyCodeToDeviceKey.append(74, 186);
        keyCodeToDeviceKey.append(75, 222);
        keyCodeToDeviceKey.append(68, 192);
        keyCodeToDeviceKey.append(59, 160);
        keyCodeToDeviceKey.append(73, 220);
        keyCodeToDeviceKey.append(55, 188);
        keyCodeToDeviceKey.append(56, 190);
        keyCodeToDeviceKey.append(76, 191);
        keyCodeToDeviceKey.append(60, 161);
        keyCodeToDeviceKey.append(57, 164);
        keyCodeToDeviceKey.append(62, 32);
        keyCodeToDeviceKey.append(115, 20);
        keyCodeToDeviceKey.append(131, 112);
        keyCodeToDeviceKey.append(132, 113);
        keyCodeToDeviceKey.append(133, 114);
        keyCodeToDeviceKey.append(134, 115);
        keyCodeToDeviceKey.append(135, 116);
        keyCodeToDeviceKey.append(136, 117);
        keyCodeToDeviceKey.append(137, 118);
        keyCodeToDeviceKey.append(138, 119);
        keyCodeToDeviceKey.append(139, 120);
        keyCodeToDeviceKey.append(140, 121);
        keyCodeToDeviceKey.append(141, 122);
        keyCodeToDeviceKey.append(142, 123);
        keyCodeToDeviceKey.append(143, 144);
        keyCodeToDeviceKey.append(116, 145);
        keyCodeToDeviceKey.append(151, 103);
        keyCodeToDeviceKey.append(152, 104);
        keyCodeToDeviceKey.append(153, 105);
        keyCodeToDeviceKey.append(156, 45);
        keyCodeToDeviceKey.append(148, 100);
        keyCodeToDeviceKey.append(149, 101);
        keyCodeToDeviceKey.append(150, 102);
        keyCodeToDeviceKey.append(157, 107);
        keyCodeToDeviceKey.append(144, 96);
        keyCodeToDeviceKey.append(145, 97);
        keyCodeToDeviceKey.append(146, 98);
        keyCodeToDeviceKey.append(147, 99);
        keyCodeToDeviceKey.append(158, 110);
        keyCodeToDeviceKey.append(160, 108);
        keyCodeToDeviceKey.append(159, 95);
        keyCodeToDeviceKey.append(114, 163);
        keyCodeToDeviceKey.append(58, 165);
        keyCodeToDeviceKey.append(120, 44);
        keyCodeToDeviceKey.append(122, 36);
        keyCodeToDeviceKey.append(123, 35);
        keyCodeToDeviceKey.append(19, 38);
        keyCodeToDeviceKey.append(21, 37);
        keyCodeToDeviceKey.append(22, 39);
        keyCodeToDeviceKey.append(20, 40);
        keyCodeToDeviceKey.append(93, 34);
        keyCodeToDeviceKey.append(92, 33);
        keyCodeToDeviceKey.append(124, 45);
        keyCodeToDeviceKey.append(112, 46);
        keyCodeToDeviceKey.append(127, 19);
        keyCodeToDeviceKey.append(29, 65);
        keyCodeToDeviceKey.append(30, 66);
        keyCodeToDeviceKey.append(31, 67);
        keyCodeToDeviceKey.append(32, 68);
        keyCodeToDeviceKey.append(33, 69);
        keyCodeToDeviceKey.append(34, 70);
        keyCodeToDeviceKey.append(35, 71);
        keyCodeToDeviceKey.append(36, 72);
        keyCodeToDeviceKey.append(37, 73);
        keyCodeToDeviceKey.append(38, 74);
        keyCodeToDeviceKey.append(39, 75);
        keyCodeToDeviceKey.append(40, 76);
        keyCodeToDeviceKey.append(41, 77);
        keyCodeToDeviceKey.append(42, 78);
        keyCodeToDeviceKey.append(43, 79);
        keyCodeToDeviceKey.append(44, 80);
        keyCodeToDeviceKey.append(45, 81);
        keyCodeToDeviceKey.append(46, 82);
        keyCodeToDeviceKey.append(47, 83);
        keyCodeToDeviceKey.append(48, 84);
        keyCodeToDeviceKey.append(49, 85);
        keyCodeToDeviceKey.append(50, 86);
        keyCodeToDeviceKey.append(51, 87);
        keyCodeToDeviceKey.append(52, 88);
        keyCodeToDeviceKey.append(53, 89);
        keyCodeToDeviceKey.append(54, 90);
        keyCodeToDeviceKey.append(155, 106);
        keyCodeToDeviceKey.append(156, 109);
        keyCodeToDeviceKey.append(154, 111);
        keyCodeToDeviceKey.append(143, 144);
        // Filling every slot here lets the finders call getInputDevice() on any element without a
        // null check.
        for(int i = 0; i < 4; ++i) {
            gamePads[i] = new WLCGGamePadBean();
        }

    }
    /**
     * The index must be -1 or 0 to 3. A null device, -1 and anything above 3 only log and return,
     * while an index below -1 passes the checks and fails at the array access. On success the
     * slot's device is set, its descriptor is recorded, and the bean's pad type and axis flags are
     * set by the steps below.
     */
    public static void insertGamePadToCache(final InputDevice inputDevice, int index) {
        if (inputDevice == null) {
            WLLog.w("pcgcoq", "when insertGamePad2Cache found device is null");
        } else if (index == -1) {
            WLLog.w("pcgcoq", "when insertGamePad2Cache found index is -1");
        } else if (index > 3) {
            WLLog.w("pcgcoq", "when insertGamePad2Cache found index is greater than 4");
        } else {
            gamePads[index].setInputDevice(inputDevice);
            descriptors.add(inputDevice.getDescriptor());
            String nameLowerCase = inputDevice.getName().toLowerCase();
            if (nameLowerCase == null) {
                nameLowerCase = "";
            }
            // Counters for three axis groups, filled by the loop below.
            int rxryrzCount = 0;
            int ltrtCount = 0;
            int gasBrakeThrottleCount = 0;

            // Counts the axes reported by joystick sources
            Iterator iterator = inputDevice.getMotionRanges().iterator();
            // The outer loop runs once: the inner loop drains the iterator, and the code after it
            // always returns.
            while(true) {
                while(iterator.hasNext()) {
                    InputDevice.MotionRange range = (InputDevice.MotionRange)iterator.next();
                    if ((range.getSource() & 16) != 0) {
                        WLLog.v("AXIS>>>>", "===" + range.getAxis());
                        // Axes 12 to 14 are MotionEvent's RX, RY and RZ, 17 and 18 are its left
                        // and right triggers, and 19, 22 and 23 are throttle, gas and brake; any
                        // other axis is not counted. A pad reporting RX, RY, RZ and both triggers
                        // ends with counts 3, 2 and 0.
                        if (range.getAxis() != 12 && range.getAxis() != 13 && range.getAxis() != 14) {
                            if (range.getAxis() != 17 && range.getAxis() != 18) {
                                if (range.getAxis() == 23 || range.getAxis() == 22 || range.getAxis() == 19) {
                                    ++gasBrakeThrottleCount;
                                }
                            } else {
                                ++ltrtCount;
                            }
                        } else {
                            ++rxryrzCount;
                        }
                    }
                }

                int vendorId = inputDevice.getVendorId();
                int productId = inputDevice.getProductId();
                // Vendor 1118 gets type 30 with the brake on the left and gas/brake kept. Both
                // axis flags start false and turn true only on exact counts, 3 for RX/RY/RZ and 2
                // for the triggers, so a pad with one trigger axis ends with hasLTRT false.
                if (vendorId == 1118) {
                    gamePads[index].setPadType(30);
                    gamePads[index].setBrakeOnLeft(true);
                    gamePads[index].setDropGasBrake(false);
                    gamePads[index].setHasRXRYRZ(false);
                    gamePads[index].setHasLTRT(false);
                    if (rxryrzCount == 3) {
                        gamePads[index].setHasRXRYRZ(true);
                    }

                    if (ltrtCount == 2) {
                        gamePads[index].setHasLTRT(true);
                    }
                } else if (vendorId == 1356) {
                    if (productId == 2508 || productId == 1476) {
                        gamePads[index].setPadType(60);
                        gamePads[index].setDropGasBrake(true);
                    } else if (productId != 3302 && productId != 3570) {
                        gamePads[index].setPadType(60);
                    } else {
                        gamePads[index].setPadType(70);
                    }
                } else {
                    // For other vendors with no throttle, gas or brake axis and neither of the two
                    // excluded names, the pad is type 50 for one named device or type 20
                    // otherwise. A pad with any such axis, or with either excluded name, becomes
                    // type 40.
                    if (gasBrakeThrottleCount < 1 && !nameLowerCase.contains("flydigi motionelf x9") && !nameLowerCase.contains("broadcom bluetooth hid")) {
                        if (nameLowerCase.contains("logitech g920")) {
                            gamePads[index].setPadType(50);
                            WLLog.e("罗技G920>>>", "rxryrz_count===" + rxryrzCount + "    ltrt_count==" + ltrtCount + "   gas_break_throttle_count==" + gasBrakeThrottleCount);
                            gamePads[index].setBrakeOnLeft(true);
                            gamePads[index].setDropGasBrake(false);
                            gamePads[index].setHasRXRYRZ(false);
                            gamePads[index].setHasLTRT(true);
                            if (rxryrzCount == 3) {
                                gamePads[index].setHasRXRYRZ(true);
                            }

                            if (ltrtCount == 2) {
                                gamePads[index].setHasLTRT(true);
                            }
                        } else {
                            gamePads[index].setPadType(20);
                            gamePads[index].setHasRXRYRZ(false);
                            gamePads[index].setHasLTRT(false);
                            gamePads[index].setBrakeOnLeft(true);
                            gamePads[index].setDropGasBrake(false);
                        }
                    } else {
                        // The name rules for type 40 run in order: one substring clears
                        // brake-on-left, and two substrings set dropGasBrake. The exact name
                        // checked last contains one of those substrings, so it is first set to
                        // drop and then reset; the exact check has to stay after the substring
                        // check.
                        gamePads[index].setPadType(40);
                        gamePads[index].setHasRXRYRZ(false);
                        gamePads[index].setHasLTRT(false);
                        gamePads[index].setBrakeOnLeft(true);
                        gamePads[index].setDropGasBrake(false);
                        if (nameLowerCase.contains("wamo")) {
                            gamePads[index].setBrakeOnLeft(false);
                        }

                        if (nameLowerCase.contains("betop") || nameLowerCase.contains("memsart")) {
                            gamePads[index].setDropGasBrake(true);
                        }

                        if (nameLowerCase.equals("betop 2585n2 bfm")) {
                            gamePads[index].setDropGasBrake(false);
                        }
                    }
                }

                WLLog.debug_w("pcgcoq", "手柄问题 insertGamePad, rxryrz_count= " + rxryrzCount + ", ltrt_count=" + ltrtCount + ", gas_break_throttle_count = " + gasBrakeThrottleCount + ",类型:" + gamePads[index].getPadType());
                return;
            }
        }
    }

    /**
     * Returns -1 for a null device and 0 for devices treated as non-gamepads. Otherwise it returns
     * the slot index from findRealGamePadUserIndex or, for a new device, from
     * findInsertGamePadUserIndex, which is -1 when all four slots are taken.
     */
    public static int getGamePadUserIndex(InputDevice inputDevice) {
        if (inputDevice == null) {
            WLLog.e(logTag, "getGamePadUserIndex: device is null");
            return -1;
        } else {
            String nameLowerCase;
            try {
                // A StackOverflowError from getName is caught and the name is treated as empty, so
                // the later substring test does not match.
                nameLowerCase = inputDevice.getName() != null ? inputDevice.getName().toLowerCase() : "";
            } catch (StackOverflowError e) {
                nameLowerCase = "";
            }

            // Only devices not yet recorded face the source test. Bit 16 (joystick class) must be
            // set, plus at least one bit of 1025, which is 1024 (SOURCE_GAMEPAD) plus 1
            // (SOURCE_CLASS_BUTTON). Example: sources 257 lack bit 16, so the device returns 0
            // here.
            if (!descriptors.contains(inputDevice.getDescriptor())) {
                boolean srcGamepad = (inputDevice.getSources() & 16) != 0 && (inputDevice.getSources() & 1025) != 0;
                if (!srcGamepad) {
                    WLLog.i("getGamePadUserIndex", "not joystick. treat as user 0.");
                    return 0;
                }
            }

            if (hotplugState == null) {
                hotplugState = new GamePadUtils(null);
            }

            String tag = GamePadConstants.TAG;
            // Devices the classifier rejects, and names containing the tested substring, also get
            // 0, so they share user index 0 with whichever pad holds slot 0.
            if (!InputDeviceClassifier.isGamepad(inputDevice)) {
                return 0;
            } else if (nameLowerCase.contains("gpio-keys")) {
                return 0;
            } else {
                // A new device is inserted right away. If no slot is free the index is -1,
                // insertGamePadToCache only logs, and -1 is returned at the range check.
                int index = findRealGamePadUserIndex(inputDevice);
                if (index == -1) {
                    index = findInsertGamePadUserIndex();
                    insertGamePadToCache(inputDevice, index);
                }

                // Returns before gamePads is indexed, so -1 never reaches the array.
                if (index < 0 || index >= 4) {
                    return index;
                }

                int deviceId = inputDevice.getId();
                String deviceName = inputDevice.getName();
                WLCGGamePadBean gamePadBean = gamePads[index];
                WLLog.i("getGamePadUserIndex", "device:" + deviceId + " device:" + deviceName + " realGamePadUserIndex:" + index + " mode:" + gamePadBean.getPadType() + " rxryrz:" + gamePadBean.hasRXRYRZ() + " ltrt:" + gamePadBean.hasLTRT());
                return index;
            }
        }
    }

    /**
     * Scans slots from 0 upward and returns the first whose device is null, or -1 when all four
     * hold devices; with slots 0 and 2 taken it returns 1.
     */
    public static int findInsertGamePadUserIndex() {
        int index = -1;
        for (int i = 0; i < 4; ++i) {
            if (gamePads[i].getInputDevice() == null) {
                index = i;
                break;
            }
        }
        WLLog.debug_w("pcgcoq", "findInsertGamePadUserIndex = " + index);
        return index;
    }

    /**
     * Matches on getId() of the stored and given device, not on the descriptor, so a device object
     * with another id is not found even if its descriptor is recorded. Returns -1 when no slot
     * matches.
     */
    public static int findRealGamePadUserIndex(InputDevice inputDevice) {
        int index = -1;
        for (int i = 0; i < 4; ++i) {
            if (gamePads[i].getInputDevice() != null
                    && gamePads[i].getInputDevice().getId() == inputDevice.getId()) {
                index = i;
                break;
            }
        }
        WLLog.debug_w("pcgcoq", "findRealGamePadUserIndex = " + index);
        return index;
    }
}
