/*
 * An empty abstract class that declares no fields or methods.
 */
package app.mouse;

public abstract class MouseBase {
}
