/*
 * Callback contract that passes a numeric event code together with a text message.
 */
package game.video;

public interface ReportListener {
    void onReport(int eventCode, String message);
}
