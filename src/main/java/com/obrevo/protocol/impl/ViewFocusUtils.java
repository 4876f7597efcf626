/*
 * Removes the system's default focus highlight from a view.
 */
package com.obrevo.protocol.impl;

import android.os.Build;
import android.view.View;

/** The game container takes focus for keys and mouse; this keeps the system from drawing a focus highlight on it. */
public class ViewFocusUtils {

    public static void disableFocusHighlight(View view) {
        // The API exists only from Android O, so earlier versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) view.setDefaultFocusHighlightEnabled(false);
    }
}
