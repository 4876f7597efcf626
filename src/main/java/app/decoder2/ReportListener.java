/*
 * Receives reports made of an integer report type and a string message.
 */
package app.decoder2;

public interface ReportListener {
    void report(int reportType, String jsonMsg);
}
