/*
 * An empty final class with no fields, methods or explicit constructor.
 */
package app.mouse;

public final class MouseStub {
}
