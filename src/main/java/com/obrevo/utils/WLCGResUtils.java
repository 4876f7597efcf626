/*
 * A shared holder of one context, used by getString to resolve string resources. setContext must
 * run before strings are read; until then getString gives "".
 */
package com.obrevo.utils;

import android.content.Context;

/** The plug-in's strings, from the context that init hands over. */
public class WLCGResUtils {

    public static final WLCGResUtils INSTANCE = new WLCGResUtils();

    private Context context;

    public void setContext(Context context) {
        // The application context is kept when there is one, so the holder doesn't keep an
        // Activity alive; a null context throws.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getString(int id, Object... args) {
        if (context == null) return "";
        // With no arguments the plain string is returned, so a literal % in it is never treated as
        // a format.
        return args.length == 0 ? context.getString(id) : context.getString(id, args);
    }
}
