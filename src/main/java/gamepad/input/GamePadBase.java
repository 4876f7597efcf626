/*
 * Declares an empty abstract class with no fields or methods.
 */
package gamepad.input;

public abstract class GamePadBase {

}
