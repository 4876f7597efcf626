/*
 * Static wrappers around Android framework and java.nio.file calls. Each method either passes its
 * arguments straight through or adds one fixed constant, and the class holds no state.
 */
package com.obrevo.gamepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioTrack;
import android.os.VibrationEffect;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;

public abstract class CompatUtils {
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Flag 2 is Context.RECEIVER_EXPORTED, so this receiver also accepts broadcasts sent by
        // other apps.
        context.registerReceiver(receiver, intentFilter, 2);
    }

    public static void setLowLatencyMode(AudioTrack.Builder builder) {
        // 1 is AudioTrack.PERFORMANCE_MODE_LOW_LATENCY; the builder is changed in place and the
        // caller still builds the track.
        builder.setPerformanceMode(1);
    }

    public static void setFileLastModifiedTime(Path path, FileTime fileTime) throws IOException {
        Files.setLastModifiedTime(path, fileTime);
    }

    public static void createSymbolicLinkCompat(Path path, Path path2, FileAttribute<?>[] fileAttributeArr) throws IOException {
        // path is the link to create and path2 is its target; an IOException is thrown if path
        // already exists.
        Files.createSymbolicLink(path, path2, fileAttributeArr);
    }

    public static void setFilePosixPermissions(Path path, HashSet<PosixFilePermission> hashSet) throws IOException {
        Files.setPosixFilePermissions(path, hashSet);
    }

    public static VibrationEffect createShortVibrationEffect() {
        // One 200 ms pulse; -1 is VibrationEffect.DEFAULT_AMPLITUDE, which lets the device pick
        // the strength.
        return VibrationEffect.createOneShot(200L, -1);
    }

    public static void disableDefaultFocusHighlight(ViewGroup viewGroup) {
        viewGroup.setDefaultFocusHighlightEnabled(false);
    }
}
