/*
 * Inclusive int range with step 1, built on IntProgression's first and last; EMPTY is 1..0.
 */
package range;

public final class IntRange extends IntProgression {

    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, so 1..0 equals 5..2; non-empty
            // ranges must match on both ends.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                if (this.first != ((IntRange) other).first || this.last != ((IntRange) other).last) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Every empty range hashes to -1 to stay consistent with equals, while 1..3 hashes to 31 *
        // 1 + 3 = 34.
        if (isEmpty()) {
            return -1;
        }

        return 31 * this.first + this.last;
    }

    public final boolean isEmpty() {
        return first > last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
