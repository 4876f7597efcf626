/*
 * An empty interface in the decode package; implementers take on no methods.
 */
package app.decode;

public interface DecodeListener {}
