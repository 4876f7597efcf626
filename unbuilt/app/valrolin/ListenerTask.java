/*
 * Adds nothing to ForwardingGameListener and only passes the SDK listener to its constructor.
 */
package app.valrolin;

import com.eldanex.bridge.listener.WLCGListener;
import listener.ForwardingGameListener;

public final class ListenerTask extends ForwardingGameListener {

    public ListenerTask(final WLCGListener sdkListener) {
        super(sdkListener);
    }
}
