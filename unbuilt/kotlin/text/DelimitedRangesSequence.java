/*
 * Holds the input text, a step, a limit and an AnyOfSearchFunction as public final fields for
 * outside code to read.
 */
package kotlin.text;

import app.iter.TextSource;
import report.GameDataSerializer;

public final class DelimitedRangesSequence implements TextSource {
    public final AnyOfSearchFunction searchFunction;
    public final int limit;
    public final CharSequence input;
    public final int step;

    /**
     * Arguments come as input, step, limit, search function; only input is null-checked.
     */
    public DelimitedRangesSequence(CharSequence input, int i, int i2, AnyOfSearchFunction anyOfSearchFunction) {
        GameDataSerializer.checkNotNullParameter(input, "input");
        this.input = input;
        this.step = i;
        this.limit = i2;
        this.searchFunction = anyOfSearchFunction;
    }
}
