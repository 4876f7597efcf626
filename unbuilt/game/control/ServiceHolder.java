/*
 * Holds a single ReportWorkManager, created when the class loads, as INSTANCE.
 */
package game.control;

public abstract class ServiceHolder {
    public static final ReportWorkManager INSTANCE = new ReportWorkManager();
}
