/*
 * Thin static wrappers around java.nio.file.Files calls and Android VibrationEffect and ViewGroup
 * calls, each passing its arguments straight through.
 */
package com.obrevo.protocol.impl;

import android.os.VibrationEffect;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileTime;
import java.util.HashSet;

public abstract class PlatformUtils {
    public static void setLastModifiedTime(Path path, FileTime fileTime) throws IOException {
        Files.setLastModifiedTime(path, fileTime);
    }

    public static VibrationEffect createWaveformEffect(long[] jArr, int[] iArr) {
        // A repeat index of -1 plays the waveform once without looping.
        return VibrationEffect.createWaveform(jArr, iArr, -1);
    }

    public static VibrationEffect createOneShotVibration(long j) {
        // -1 is VibrationEffect.DEFAULT_AMPLITUDE, so only the duration in milliseconds varies.
        return VibrationEffect.createOneShot(j, -1);
    }

    public static void createSymbolicLink(Path path, Path path2, FileAttribute[] fileAttributeArr) throws IOException {
        Files.createSymbolicLink(path, path2, fileAttributeArr);
    }

    /**
     * The raw set is passed on as the permission set, so it must hold PosixFilePermission values.
     */
    public static void setFilePermissions(Path path, HashSet hashSet) throws IOException {
        Files.setPosixFilePermissions(path, hashSet);
    }

    public static VibrationEffect createDefaultVibration() {
        // A fixed 200 ms pulse at the device's default amplitude.
        return VibrationEffect.createOneShot(200L, -1);
    }

    public static void disableFocusHighlight(ViewGroup viewGroup) {
        viewGroup.setDefaultFocusHighlightEnabled(false);
    }
}
