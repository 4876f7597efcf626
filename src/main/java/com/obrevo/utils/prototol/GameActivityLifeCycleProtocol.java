/*
 * Four callbacks without arguments; WLCGProtocolService.getLifecycleProtocols collects the
 * registered services that implement them.
 */
package com.obrevo.utils.prototol;

/** The game activity's life, told to every registered service that implements it. */
public interface GameActivityLifeCycleProtocol {
    void onStart();

    void onResume();

    void onPause();

    void onStop();
}
