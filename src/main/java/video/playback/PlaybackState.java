/*
 * Empty marker interface in this package, with no methods or constants.
 */
package video.playback;

public interface PlaybackState {
}
