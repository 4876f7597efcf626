/*
 * Callback contract with a single no-argument method for signaling a timeout.
 */
package game.video;

public interface TimeoutListener {
    void onTimeout();
}
