/*
 * Decodes a Base64 text to bytes and lets BitmapFactory decode them as an image. A
 * RuntimeException from either step, such as malformed Base64, is caught and gives null.
 */
package com.obrevo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** A cursor image as the cloud sends it: Base64 of a PNG or JPEG. Null when it can't be decoded. */
public class WLCGStringToBitmapUtils {

    public static Bitmap stringToBitmap(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
