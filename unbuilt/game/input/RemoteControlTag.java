/*
 * Implements LockKeyListener with no methods of its own and exposes a shared remote-control log
 * tag.
 */
package game.input;

import com.obrevo.utils.WLCGTAGUtils;
import contracts.LockKeyListener;

/**
 * Holds the remote-control log tag.
 */
public final class RemoteControlTag implements LockKeyListener {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("RemoteControll");
}
