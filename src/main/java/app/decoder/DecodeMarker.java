/*
 * Declares an empty interface with no members, so implementing it requires no methods.
 */
package app.decoder;

public interface DecodeMarker {
}
