/*
 * Filters directory entries by name, in a mode fixed at construction: type 0 keeps ".so" names
 * containing "com.qti" plus any subdirectory, type 1 keeps every ".so" name, and any other type
 * keeps names that start with the prefix followed by a dot.
 */
package com.obrevo.protocol.impl;

import java.io.File;
import java.io.FilenameFilter;

public final class LibraryFileFilter implements FilenameFilter {
    public final int filterType;
    public final Object prefix;

    @Override
    public final boolean accept(File file, String str) {
        switch (this.filterType) {
            case 0:
                if (str.contains("com.qti") && str.endsWith(".so")) {
                    return true;
                } else {
                    return new File(file, str).isDirectory();
                }
            case 1:
                return str.endsWith(".so");
            default:

                // The prefix is cast here, so a non-String prefix fails only when this mode runs.
                return str.startsWith((String) prefix + ".");
        }
    }

    public LibraryFileFilter(int filterType, Object prefix) {
        this.filterType = filterType;
        this.prefix = prefix;
    }
}
