/*
 * Holds the single named int constant wl_edittext_transparent_bg; the private constructor prevents
 * instantiation.
 */
package app.resource;

public final class DrawableRes {
    public static final int wl_edittext_transparent_bg = 2113994752;

    private DrawableRes() {
    }
}
