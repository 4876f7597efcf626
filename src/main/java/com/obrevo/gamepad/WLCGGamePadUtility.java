/*
 * Keeps the four gamepad slots shared by the whole process, and the tables that translate Android
 * key codes. A new device reaches a slot through getGamePadUserIndex. It looks the device up by id
 * and otherwise calls insertGamePad, which claims the first free slot and marks its kind by the
 * USB vendor and product ids. The slot's index is then the user index sent to the cloud, until
 * resetValue frees every slot. Key events pass through getCorrectKeyCode before a table is
 * consulted.
 */
package com.obrevo.gamepad;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.obrevo.gamepad.entity.WLCGGamePadInfo;

/**
 * The four gamepad slots (the cloud's user indexes 0-3) and the key tables that turn Android key codes into what the
 * cloud understands: XInput button bits, PlayStation button bits and the remote control's Windows key codes.
 */
public class WLCGGamePadUtility {

    /** Sony's USB vendor id: its pads are PlayStation pads */
    private static final int SONY_VENDOR_ID = 0x054c;

    /** the DualSense (PlayStation 5) product ids; other Sony pads are taken as PlayStation 4 */
    private static final int[] PS5_PRODUCT_IDS = {0x0ce6, 0x0df2};

    /**
     * Fixed at four entries; a slot is free while its m_Device is null, and slots are reused
     * rather than replaced.
     */
    public static final WLCGGamePadInfo[] m_GamePads = {
            new WLCGGamePadInfo(), new WLCGGamePadInfo(), new WLCGGamePadInfo(), new WLCGGamePadInfo()};

    /** the kernel of the device, which decides how some pads' triggers are read; read once a session starts */
    public static String KERNEL_OS_VERSION;

    /**
     * Boxed, so it stays null until something assigns it.
     */
    public static Boolean IS_KERNEL_3;

    public static Boolean IS_KERNEL_4;

    /**
     * Decided once when the class loads, from the build's manufacturer and model; a null
     * manufacturer or model gives false.
     */
    public static boolean IS_MITV_OS = android.os.Build.MANUFACTURER != null
            && android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && android.os.Build.MODEL != null
            && android.os.Build.MODEL.toUpperCase().contains("MITV");

    /** key code -> XInput button bit; the triggers map to the two codes that carry an analog value instead */
    public static final SparseIntArray m_GamePadMap = new SparseIntArray();

    /** key code -> PlayStation button bit: face buttons and D-pad (wButtons), the other keys (wButtons2) */
    public static final SparseIntArray m_PS5GamePadMap = new SparseIntArray();

    /** remote-control key code -> Windows virtual key code */
    public static final SparseIntArray m_RemoteComtrolKeyMap = new SparseIntArray();

    static {
        // SparseIntArray.get gives 0 for a key that is not in a table, so an unmapped key code
        // reads as no button.
        m_GamePadMap.put(KeyEvent.KEYCODE_DPAD_UP, 0x0001);
        m_GamePadMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 0x0002);
        m_GamePadMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 0x0004);
        m_GamePadMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0x0008);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_START, 0x0010);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_SELECT, 0x0020);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 0x0040);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 0x0080);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_L1, 0x0100);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_R1, 0x0200);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_A, 0x1000);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_B, 0x2000);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_X, 0x4000);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_Y, 0x8000);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_L2, 0x00100000);
        m_GamePadMap.put(KeyEvent.KEYCODE_BUTTON_R2, 0x00100001);

        // Values such as 0x0001 appear twice (DPAD_UP and L1). The table does not store which word
        // a bit belongs to, so a caller has to tell the two groups apart by key code.
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_DPAD_UP, 0x0001);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 0x0002);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 0x0004);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0x0008);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_A, 0x0010);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_B, 0x0020);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_X, 0x0040);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_Y, 0x0080);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_L1, 0x0001);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_R1, 0x0002);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_L2, 0x0004);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_R2, 0x0008);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_SELECT, 0x0010);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_START, 0x0020);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 0x0040);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 0x0080);
        m_PS5GamePadMap.put(KeyEvent.KEYCODE_BUTTON_MODE, 0x0100);

        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_DPAD_UP, 0x26);
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 0x28);
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 0x25);
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0x27);
        // The D-pad centre and ENTER give the same code, so a remote's select key and a keyboard's
        // Enter act alike.
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_DPAD_CENTER, 0x0D);
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_ENTER, 0x0D);
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_BACK, 0x1B);
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_MENU, 0x5D);
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_MOVE_HOME, 0x24);
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_VOLUME_UP, 0xAF);
        m_RemoteComtrolKeyMap.put(KeyEvent.KEYCODE_VOLUME_DOWN, 0xAE);
    }

    /** The slot of a device, or -1 when it has none. */
    public static int findRealGamePadUserIndex(InputDevice device) {
        // Matching is by InputDevice id, so a device seen under a different id is treated as new.
        if (device == null) return -1;
        for (int i = 0; i < m_GamePads.length; i++) {
            if (m_GamePads[i].isTheDeviceID(device.getId())) return i;
        }
        return -1;
    }

    /** Puts a device in the first free slot; its slot, or -1 when all four are taken. */
    public static synchronized int insertGamePad(InputDevice device) {
        // Looked up again inside the lock, so that two threads adding the same device cannot give
        // it two slots.
        int index = findRealGamePadUserIndex(device);
        if (index != -1) return index;
        for (int i = 0; i < m_GamePads.length; i++) {
            WLCGGamePadInfo pad = m_GamePads[i];
            if (pad.m_Device != null) continue;
            // Clearing first drops any state a previous pad left in the slot.
            pad.clear();
            pad.m_Device = device;
            boolean sony = device.getVendorId() == SONY_VENDOR_ID;
            // A device with SONY_VENDOR_ID and product 0x0ce6 gets mode 3 and mISp4 false. The
            // same vendor with any other product gets mode 2 and mISp4 true. Every other vendor
            // gets mode 1.
            boolean ps5 = sony && java.util.Arrays.stream(PS5_PRODUCT_IDS).anyMatch(id -> id == device.getProductId());
            pad.mISp4 = sony && !ps5;
            pad.m_mode = ps5 ? 3 : sony ? 2 : 1;
            return i;
        }
        // All four slots hold devices, so the new pad gets no user index.
        return -1;
    }

    /** The slot of the device an event came from, taking a free slot for a new pad; -1 when there is none. */
    public static int getGamePadUserIndex(InputDevice device) {
        int index = findRealGamePadUserIndex(device);
        // A null device gives -1 without trying to insert.
        return index != -1 || device == null ? index : insertGamePad(device);
    }

    /** The event's key code; a gamepad's BACK is its B button, as many pads report B. */
    public static int getCorrectKeyCode(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // All bits of SOURCE_GAMEPAD must be set, so a plain keyboard's BACK stays BACK.
        boolean fromGamepad = (event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
        return fromGamepad && keyCode == KeyEvent.KEYCODE_BACK ? KeyEvent.KEYCODE_BUTTON_B : keyCode;
    }

    /** Frees every slot. */
    public static void resetValue() {
        // Each slot's clear also nulls its device, so all four become free for insertGamePad.
        for (WLCGGamePadInfo pad : m_GamePads) pad.clear();
    }
}
