/*
 * Wraps one StringBuilder. build, begin, start and newBuilder differ only in name and all delegate
 * to create(String). The varargs create and concat return a finished String instead of a builder.
 */
package app.base.util.log;

/** Builds a log message from its parts: LogMessageBuilder.create("a=").append(a).toString(). */
public final class LogMessageBuilder {

    private final StringBuilder sb;

    private LogMessageBuilder(String start) {
        // String.valueOf turns a null start into "null", where new StringBuilder(null) would
        // throw.
        sb = new StringBuilder(String.valueOf(start));
    }

    public static LogMessageBuilder create(String start) {
        return new LogMessageBuilder(start);
    }

    /** The message at once, where there is nothing to append later. */
    public static String create(String start, Object... more) {
        // For example, create("a=", 1, ", b=", 2) gives "a=1, b=2".
        return concat(start, concat(more));
    }

    public static LogMessageBuilder build(String start) {
        return create(start);
    }

    public static LogMessageBuilder begin(String start) {
        return create(start);
    }

    public static LogMessageBuilder start(String start) {
        return create(start);
    }

    public static LogMessageBuilder newBuilder(String start) {
        return create(start);
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        // StringBuilder.append(Object) writes "null" for a null part, so null parts never throw.
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    public LogMessageBuilder append(Object part) {
        sb.append(part);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
