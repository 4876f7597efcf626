/*
 * Takes an int status code and its error message text.
 */
package app.game.spi;

public interface ErrorReporter {

    void report(int statusCode, String errorMsg);
}
