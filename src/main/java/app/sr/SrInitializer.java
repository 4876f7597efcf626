/*
 * Contract for preparing super-resolution libraries: init with a directory and file name, then
 * loadEngine with the engine path.
 */
package app.sr;

import android.content.Context;

import com.obrevo.mobile.entity.ObrevoSRInitResult;

public interface SrInitializer {

    ObrevoSRInitResult init(Context context, String path, String fileName);

    boolean loadEngine(String srEnginPath);

}
