/*
 * Accepts only files whose names end in ".so"; the loader uses it to list extracted libraries.
 */
package app.superresolution;

import java.io.File;
import java.io.FileFilter;

public final class SoFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.getName().endsWith(".so");
    }
}
