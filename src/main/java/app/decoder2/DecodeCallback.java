/*
 * Callback interface with one no-argument notification method, onFinished.
 */
package app.decoder2;

public interface DecodeCallback {
    void onFinished();
}
