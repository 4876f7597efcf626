/*
 * File and asset helpers: making and deleting folders, a file's MD5, reading and writing UTF-8
 * text, copying assets to disk, and closing streams quietly. Most report failure through their
 * return value (false, "" or null) rather than by throwing, so callers must check it.
 */
package com.obrevo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class WLCGFileUtils {

    public static boolean createOrExistsDir(File dir) {
        // Also false when a plain file already has that name, since it is neither a folder nor can
        // one be made there.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean createDir(File dir) {
        return createOrExistsDir(dir);
    }

    /** A folder under the app's files folder, made if it is missing. */
    public static File getParentDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // A failed mkdirs is not reported; the File comes back anyway.
        createOrExistsDir(dir);
        return dir;
    }

    public static boolean deleteDir(File file) {
        // A missing file counts as deleted.
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first because a folder with content can't be deleted; the result only
            // tells whether the top one went.
            for (File child : children) deleteDir(child);
        }
        return file.delete();
    }

    public static boolean isAccessableFile(File file) {
        // An empty file counts as not accessible.
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }

    /** Free bytes of the file system that holds path. */
    public static long getAvailableSpace(String path) {
        StatFs stat = new StatFs(path);
        return stat.getAvailableBytes();
    }

    /** Lower-case hex MD5 of a file's bytes; "" when it can't be read. */
    public static String getFileMD5ToString(File file) {
        if (file == null || !file.isFile()) return "";
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) md5.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            // %02x prints a byte unsigned in two digits, so -1 gives "ff" and the result is always
            // 32 characters.
            for (byte b : md5.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkMd5(File file, String md5) {
        // Case is ignored, so an upper-case expected hash still matches; a null md5 gives false.
        return md5 != null && md5.equalsIgnoreCase(getFileMD5ToString(file));
    }

    public static String readInfoFromFile(File file) {
        try {
            // Any failure, a missing file included, gives "", the same as an empty file.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean writeInfo2File(File file, String content) {
        // The parent folders are made first, and an existing file is overwritten.
        createOrExistsDir(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies an asset (a file, or a folder with its files) into a folder; the copy's path, or null on failure. */
    public static String copyAssets(AssetManager assets, String name, String toDir) {
        try {
            String[] children = assets.list(name);
            // A folder lists its children; a file, or an empty folder, lists none and is copied as
            // a file below.
            if (children != null && children.length > 0) {
                for (String child : children) {
                    // Each child goes into a subfolder named after this one, so copying "libs"
                    // holding "a.so" to D writes D/libs/a.so and returns D/libs. The first failing
                    // child ends the copy with null, and files already copied stay in place.
                    if (copyAssets(assets, name + "/" + child, toDir + "/" + new File(name).getName()) == null) return null;
                }
                return new File(toDir, new File(name).getName()).getAbsolutePath();
            }
            File target = new File(toDir, new File(name).getName());
            createOrExistsDir(target.getParentFile());
            try (InputStream in = assets.open(name); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            // Returns the copied file's path; the try has already closed both streams.
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static void closeIo(Closeable... closeables) {
        for (Closeable c : closeables) {
            // Null entries are skipped, and a failing close doesn't stop the rest from being
            // closed.
            if (c == null) continue;
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
