/*
 * Empty interface with no parents; an implementer gains only the type.
 */
package game.protocol;

public interface GameLayoutMarker {
}
