/*
 * Iterable over a DelimitedRangesSequence; each iterator call casts the stored source back and
 * wraps it in a new pcguka_2.
 */
package app.iter;

import java.util.Iterator;

import kotlin.text.DelimitedRangesSequence;
import kotlin.text.pcguka_2;

public final class TextIterable implements Iterable{
    public final TextSource source;

    public TextIterable(DelimitedRangesSequence source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        DelimitedRangesSequence source = (DelimitedRangesSequence) this.source;
        // Throws NullPointerException here when the source is null.
        source.getClass();
        return new pcguka_2(source);
    }
}
