package obrevo.report;

/**
 * 描述     : ReportFactory 构造参数类型
 */

public class ReportToken {
    /**
     * Holds no state; the ReportFactory constructor accepts it and ignores it.
     */
    public ReportToken() {
    }
}
