/*
 * Small stateless helpers that fall back instead of failing: a stack trace as text, empty checks,
 * an all-true test, a reflective system-property read, and a test for password input types.
 */
package com.obrevo.utils;

import android.text.InputType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Collection;

public class WLCGCommonUtils {

    public static String getStackFromException(Throwable e) {
        if (e == null) return "";
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean allIsTrue(boolean[] values) {
        // Null or empty gives false, not the vacuous true that a plain loop would give.
        if (values == null || values.length == 0) return false;
        for (boolean value : values) {
            if (!value) return false;
        }
        return true;
    }

    /** A system property; "" when it is unset or can't be read (emptyIfNull false gives null then). */
    public static String getProperty(String key, boolean emptyIfNull) {
        String value = null;
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            // android.os.SystemProperties is not public SDK API, so it is reached by reflection,
            // and value stays null only when the lookup or the call throws.
            value = (String) get.invoke(null, key);
        } catch (Exception ignored) {
        }
        return value == null && emptyIfNull ? "" : value;
    }

    public static boolean isAnyPasswordInputType(int inputType) {
        // The mask keeps only the class and variation bits, so a flag such as
        // TYPE_TEXT_FLAG_NO_SUGGESTIONS doesn't stop a password type from matching.
        int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
