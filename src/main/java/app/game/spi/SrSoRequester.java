/*
 * Requests a library by GPU parameter and request id; toggles permission.
 */
package app.game.spi;

import android.content.Context;

public interface SrSoRequester {
    void request(Context context, String gpuParam, String requestId);

    void canRequestSrSo(boolean canRequest);
}
