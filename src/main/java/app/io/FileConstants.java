/*
 * Shared file constants: the UTF-8 charset, exposed as both UTF_8 and DEFAULT_CHARSET, and the
 * platform path separator.
 */
package app.io;

import java.io.File;
import java.nio.charset.Charset;

public abstract class FileConstants {
    public static final String FILE_SEPARATOR;
    public static final Charset DEFAULT_CHARSET;
    public static final Charset UTF_8;

    static {
        Charset charset = Charset.forName("UTF-8");
        UTF_8 = charset;
        DEFAULT_CHARSET = charset;
        FILE_SEPARATOR = File.separator;
    }
}
