/*
 * Iterates an inclusive int sequence by a fixed step through the raw Iterator interface, boxing
 * each value it returns.
 */
package range;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {
    public int current;
    public final int end;
    public boolean more;
    public final int step;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean hasElements = false;
        // A positive step needs first <= last, and any other step needs first >= last; otherwise
        // more starts false and current is parked at last.
        if (step > 0) {
            if (first <= last) {
                hasElements = true;
            }
        } else if (first >= last) {
            hasElements = true;
        }
        this.more = hasElements;
        this.current = !hasElements ? last : first;
    }

    public final Object nextInt() {
        int value = this.current;
        // Values before end are returned and then advanced by step. Reaching end returns it once
        // and clears more, so 1..3 with step 1 yields 1, 2, 3, and a further call throws.
        if (value != this.end) {
            this.current = this.step + value;
        } else {
            if (!this.more) {
                throw new NoSuchElementException();
            }
            this.more = false;
        }
        return value;
    }

    @Override
    public final boolean hasNext() {
        return this.more;
    }

    @Override
    public final Object next() {
        return nextInt();
    }

    public final void throwReadOnly() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void remove() {
        throwReadOnly();
        throw null;
    }
}
