/*
 * An abstract class with no members, so subclasses inherit no state or behavior.
 */
package app.decode;

public abstract class DecoderBase {}
