/*
 * Turns text into Base64 of its gzipped UTF-8 bytes, and back. Both directions use NO_WRAP, so
 * neither can change without the other. Null or empty input passes through unchanged.
 */
package com.obrevo.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Report texts gzipped and Base64-encoded for the report post, and back. */
public class WLCGCompressUtils {

    public static String compressString(String text) {
        if (text == null || text.isEmpty()) return text;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream at the end of the try writes its trailer, which is why the bytes
        // are only read after the try, at the return below.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed compress hands back the plain text, while a failed uncompress gives "".
            return text;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static String unCompressString(String compressed) {
        if (compressed == null || compressed.isEmpty()) return compressed;
        // Bad Base64 throws IllegalArgumentException and a bad gzip stream throws IOException;
        // both are caught below.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(compressed, Base64.NO_WRAP)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = gzip.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
