/*
 * Holds the single named int constant layout_vc_container; the private constructor prevents
 * instantiation.
 */
package app.resource;

public final class LayoutRes {
    public static final int layout_vc_container = 2114125825;

    private LayoutRes() {
    }
}
