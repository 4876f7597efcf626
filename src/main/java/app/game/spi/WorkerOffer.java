/*
 * Receives a worker's details packed in an Android Bundle.
 */
package app.game.spi;

import android.os.Bundle;

public interface WorkerOffer {

    void offerWorker(Bundle bundle);
}
