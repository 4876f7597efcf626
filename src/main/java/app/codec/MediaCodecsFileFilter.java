/*
 * Accepts a directory entry only when its name begins with "media_codecs"; the directory argument
 * is ignored.
 */
package app.codec;

import java.io.File;
import java.io.FilenameFilter;

public final class MediaCodecsFileFilter implements FilenameFilter {
    public MediaCodecsFileFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        if (name.startsWith("media_codecs")) {
            return true;
        }
        return false;
    }
}
