/*
 * Callback contract for decode results, delivering either a batch of frames or an error message.
 */
package app.decoder2;

import java.util.ArrayList;

public interface DecodeListener {
    void onFramesReady(ArrayList frames);

    void onError(String errMsg);
}
