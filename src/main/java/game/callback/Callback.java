/*
 * Single-method callback that takes and returns an untyped Object, so implementers cast the
 * argument themselves.
 */
package game.callback;

public interface Callback {
    public abstract Object invoke(Object it);
}
