/*
 * Filename filter that accepts only names starting with "media_codecs", whatever the directory.
 */
package codec.support;

import java.io.File;
import java.io.FilenameFilter;

public final class CodecConfigFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("media_codecs");
    }
}
