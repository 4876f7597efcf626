/*
 * Changes a class loader's native search path by reflection. It reads pathList, moves the folder
 * to the head of nativeLibraryDirectories, and from API 23 on rebuilds nativeLibraryPathElements
 * from the app and system folders so they follow the new order. The rebuild calls
 * makePathElements, whose arguments differ by API level, and every reflective failure comes out as
 * an IllegalStateException. Call it before System.loadLibrary loads a library from the folder.
 */
package com.obrevo.utils;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a folder of native libraries first on a class loader's native search path (the pathList of Android's
 * BaseDexClassLoader), so that System.loadLibrary finds the libraries downloaded there.
 * Throws where the class loader has no such path.
 */
public class WLCGInstallNativeLibraryUtils {

    @SuppressWarnings("unchecked")
    public static void install(ClassLoader classLoader, File folder) {
        try {
            // field searches superclasses as well, because the loader passed in may be a subclass
            // of the class that declares pathList.
            Object pathList = field(classLoader.getClass(), "pathList").get(classLoader);
            Field dirsField = field(pathList.getClass(), "nativeLibraryDirectories");
            List<File> dirs = new ArrayList<>((List<File>) dirsField.get(pathList));
            // Removing the folder before adding it at index 0 keeps a single entry even when
            // install runs twice.
            dirs.remove(folder);
            dirs.add(0, folder);
            dirsField.set(pathList, dirs);
            // Below API 23 only the directory list is changed.
            if (Build.VERSION.SDK_INT >= 23) {
                // The system folders come after the app ones, so the new folder still comes before
                // them.
                List<File> all = new ArrayList<>(dirs);
                all.addAll((List<File>) field(pathList.getClass(), "systemNativeLibraryDirectories").get(pathList));
                Object elements;
                // API 26 and up take one list; 24 and 25 also take an error list and the loader;
                // 23 takes a File and an error list. All of them are static, hence the null
                // target.
                if (Build.VERSION.SDK_INT >= 26) {
                    Method make = pathList.getClass().getDeclaredMethod("makePathElements", List.class);
                    make.setAccessible(true);
                    elements = make.invoke(null, all);
                } else if (Build.VERSION.SDK_INT >= 24) {
                    Method make = pathList.getClass().getDeclaredMethod("makePathElements", List.class, List.class, ClassLoader.class);
                    make.setAccessible(true);
                    elements = make.invoke(null, all, new ArrayList<IOException>(), classLoader);
                } else {
                    Method make = pathList.getClass().getDeclaredMethod("makePathElements", List.class, File.class, List.class);
                    make.setAccessible(true);
                    elements = make.invoke(null, all, null, new ArrayList<IOException>());
                }
                // A failure before this line leaves nativeLibraryDirectories already changed while
                // the elements stay as they were.
                field(pathList.getClass(), "nativeLibraryPathElements").set(pathList, elements);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no native library path on " + classLoader, e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Walks from the given class up to Object and returns the first declaration found, made
        // accessible; if none is found it throws NoSuchFieldException with the name.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
