/*
 * Declares an empty interface that carries a type only, with no methods.
 */
package app.input.contracts;

public interface InputReceiver {
}
