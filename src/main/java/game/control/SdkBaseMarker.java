/*
 * Declares an empty abstract class with no fields or methods.
 */
package game.control;

public abstract class SdkBaseMarker {
}
