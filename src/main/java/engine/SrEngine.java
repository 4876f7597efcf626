/*
 * Two-step SR engine contract: initEngine prepares library paths, then loadEngine loads from a
 * given path.
 */
package engine;

import com.obrevo.mobile.entity.ObrevoSRInitResult;

public interface SrEngine
{
    ObrevoSRInitResult initEngine(String libDir, String libName);
    boolean loadEngine(String path);
}
