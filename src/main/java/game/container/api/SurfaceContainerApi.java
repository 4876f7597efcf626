/*
 * Empty interface with no members; implementing it requires no methods.
 */
package game.container.api;

public interface SurfaceContainerApi {
}
