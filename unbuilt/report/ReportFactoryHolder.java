/*
 * Holds the single ReportFactory created when this class initialises, which
 * ReportFactory.getInstance returns.
 */
package report;

public abstract class ReportFactoryHolder {

    public static final ReportFactory instance = new ReportFactory();
}
