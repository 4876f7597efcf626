/*
 * Empty abstract base type in the decode package; it declares no members.
 */
package app.decode;

public abstract class CodecBase {
}
