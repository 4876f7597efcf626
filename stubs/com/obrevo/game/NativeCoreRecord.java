package com.obrevo.game;

/**
 * Part of the stand-in native core (stubs/native/wlcgcore.c, not the real core): reads back what the
 * stand-in was last sent, for tests.
 */
public final class NativeCoreRecord {

    private NativeCoreRecord() {
    }

    /** "command arg1 arg2 arg3" of the last AndroidCmd, e.g. "SET_FPS 30  ", of the last switchAVC, "switchAVC 1 0 0", or of the last InputString, "InputString text". */
    public static native String lastCommand();

    /** The last input packet (Input, InputV2, InputSensor, InputSensorV2) as it was encoded, or the last camera stream
     * (SendVideo) or microphone samples (SendAudio, in the machine's byte order). */
    public static native byte[] lastInput();
}
