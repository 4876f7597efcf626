/*
 * Accepts only file names ending in ".so", matched case-sensitively, so "lib.SO" is rejected.
 */
package app.sr;

import java.io.File;
import java.io.FilenameFilter;

public class SoFileFilter implements FilenameFilter {
    public SoFileFilter(RemoteSrInitializer initializer) {}

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".so");
    }
}
