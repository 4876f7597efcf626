/*
 * Declares a final class with no fields, constructors or methods of its own.
 */
package app.input.control;

public final class ReservedHolder {
}
