/*
 * Two-argument function object: the generic invoke unboxes its arguments and hands them to the
 * typed invoke, which picks one of two search paths. A case-sensitive search for exactly one
 * delimiter goes to TextUtilsKt.indexOf. Any other search tries every position in turn and, at
 * each position, tries the delimiters in list order.
 */
package kotlin.text;

import java.util.List;
import java.util.NoSuchElementException;

import common.Pair;
import functions.Lambda;
import range.IntProgression;
import range.IntRange;
import report.GameDataSerializer;

/**
 * Finds the first of the delimiters at or after the given index and returns
 * its index together with the delimiter's length, or null if none occurs.
 */
public final class AnyOfSearchFunction extends Lambda {
    final List<String> $delimitersList;
    final boolean $ignoreCase;

    /**
     * A first argument that is not a CharSequence throws ClassCastException; the second may be any
     * Number.
     */
    public Object invoke(Object o, Object o1) {
        return invoke((CharSequence) o, ((Number) o1).intValue());
    }

    public final Pair invoke(CharSequence charSequence, int i) {
        int i2 = i;
        GameDataSerializer.checkNotNullParameter(charSequence, "$this$$receiver");
        List<String> list = $delimitersList;
        boolean z = $ignoreCase;
        Pair result = null;
        Pair match;
        search:
        {
            // Fast path only when matching case-sensitively with exactly one delimiter, so the
            // size checks below always pass here.
            if (!z && list.size() == 1) {
                int length = list.size();
                if (length == 0) {
                    throw new NoSuchElementException("List is empty.");
                }
                if (length != 1) {
                    throw new IllegalArgumentException("List has more than one element.");
                }
                String str = list.get(0);
                int indexOf = TextUtilsKt.indexOf(i, charSequence, str, false);
                if (indexOf >= 0) {
                    match = new Pair(Integer.valueOf(indexOf), str);
                } else {
                    match = null;
                }
            } else {
                // A negative start is clamped to 0 before the range up to the text length is
                // built, e.g. start -3 on "a,b" begins at 0.
                IntProgression intRange = new IntRange(i2 = i2 < 0 ? 0 : i2, charSequence.length());
                int step = intRange.step;
                int last = intRange.last;
                if (charSequence instanceof String) {
                    // The loop is skipped when the range is empty, e.g. start 5 on a 3-character
                    // text with step 1, and the result is then null.
                    if (step > 0 && i2 <= last || step < 0 && last <= i2) {
                        while (true) {
                            String str2 = null;
                            // The first delimiter in list order that matches wins, even if a
                            // longer one also matches; list [",", ",,"] at ",," picks ",".
                            for (String str : list) {
                                int length = str.length();
                                // regionMatches is false when the delimiter runs past the text
                                // end, so a delimiter longer than the remaining text never matches
                                // there.
                                if (!z ? str.regionMatches(0, (String) charSequence, i2, length) : str.regionMatches(z, 0, (String) charSequence, i2, length)) {
                                    str2 = str;
                                    break;
                                }
                            }
                            if (str2 != null) {
                                match = new Pair(Integer.valueOf(i2), str2);
                                break search;
                            }
                            // Checking last before stepping stops the scan at the range end
                            // instead of stepping past it.
                            if (i2 == last) {
                                break;
                            }
                            i2 += step;
                        }
                    }
                    match = null;
                } else {
                    if (step > 0 && i2 <= last || step < 0 && last <= i2) {
                        while (true) {
                            String str2 = null;
                            for (String str : list) {
                                // Non-String CharSequences go through regionMatchesImpl, which
                                // takes the ignoreCase flag directly.
                                if (TextUtilsKt.regionMatchesImpl(str, charSequence, i2, str.length(), z)) {
                                    str2 = str;
                                    break;
                                }
                            }
                            if (str2 != null) {
                                match = new Pair(Integer.valueOf(i2), str2);
                                break search;
                            }
                            if (i2 == last) {
                                break;
                            }
                            i2 += step;
                        }
                    }
                    match = null;
                }
            }
        }
        // Turns (index, delimiter) into (index, delimiter length); "--" found at 4 gives (4, 2).
        if (match != null) {
            result = new Pair(match.getFirst(), Integer.valueOf(((String) match.getSecond()).length()));
        }
        return result;
    }

    /**
     * super(2) gives the Lambda an arity of two, matching invoke's two arguments.
     */
    public AnyOfSearchFunction(List<String> list, boolean z) {
        super(2);
        this.$delimitersList = list;
        this.$ignoreCase = z;
    }
}
