/*
 * Checked IOException that carries an ErrorType so callers can tell kinds of failure apart.
 * getType returns the type given to the constructor, or UNKNOWN when none was given.
 */
package archive.error;

import java.io.IOException;

public final class ArchiveException extends IOException {

    private static final long serialVersionUID = 1L;
    private ErrorType type;

    /**
     * Constructors that take no ErrorType argument record UNKNOWN.
     */
    public ArchiveException(String message) {
        super(message);
        type = ErrorType.UNKNOWN;
    }

    public ArchiveException(Exception exception) {
        super(exception);
        type = ErrorType.UNKNOWN;
    }

    public ArchiveException(String message, Exception exception) {
        super(message, exception);
        type = ErrorType.UNKNOWN;
    }

    public ArchiveException(String message, ErrorType type) {
        super(message);
        this.type = ErrorType.WRONG_PASSWORD;
        this.type = type;
    }

    public ArchiveException(String message, Throwable cause, ErrorType type) {
        super(message, cause);
        this.type = ErrorType.WRONG_PASSWORD;
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }
}
