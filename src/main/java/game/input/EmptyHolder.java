/*
 * Declares an empty final class with no fields or methods.
 */
package game.input;

public final class EmptyHolder {
}
