/*
 * Holds one SharedComponent, created when the class is initialised and shared through a static
 * final field.
 */
package app.valrolin;

public abstract class SharedHolder {
    public static final SharedComponent instance = new SharedComponent();
}
