/*
 * A single-method unit of work that ObreVoAsyncCreateCodecTask runs on its worker thread.
 */
package com.obrevo.media;

public interface IObreVoWork {
    void WorkThread();
}
