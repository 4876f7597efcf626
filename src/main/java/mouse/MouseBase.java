/*
 * Declares an empty abstract class, which can be subclassed but never instantiated directly.
 */
package mouse;

public abstract class MouseBase {

}
