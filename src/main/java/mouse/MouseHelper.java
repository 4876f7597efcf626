/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package mouse;

public final class MouseHelper {

}
