/*
 * Empty interface with no members to implement.
 */
package app.game.spi;

public interface GameMarker {
}
