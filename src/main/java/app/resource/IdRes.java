/*
 * Holds the single named int constant viewVirtualControl; the private constructor prevents
 * instantiation.
 */
package app.resource;

public final class IdRes {
    public static final int viewVirtualControl = 2114060288;

    private IdRes() {
    }
}
