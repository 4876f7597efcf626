package com.aliott.agileplugin.redirect;

/**
 * Stand-in for the plug-in framework's class-name redirection (not in this repository): the plug-in's classes are
 * named as they are, with no host mapping.
 */
public final class Class {
    public static String getSimpleName(java.lang.Class<?> type) {
        return type.getSimpleName();
    }
}
