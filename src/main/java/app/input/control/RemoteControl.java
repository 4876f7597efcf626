/*
 * Implements the surface container interface with no members beyond a log tag built once when the
 * class loads.
 */
package app.input.control;

import com.obrevo.utils.WLCGTAGUtils;
import game.container.api.SurfaceContainerApi;

public final class RemoteControl implements SurfaceContainerApi {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("RemoteControll");
}
