/*
 * Contract with one method, startClear, that takes no input.
 */
package app.game.spi;

public interface ClearTrigger {

    void startClear();
}
