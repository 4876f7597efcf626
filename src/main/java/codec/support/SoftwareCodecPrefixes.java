/*
 * Lowercase name prefixes that classifyCodec counts as software decoders; they are checked first.
 */
package codec.support;

import java.util.ArrayList;

public final class SoftwareCodecPrefixes extends ArrayList<String> {
    public SoftwareCodecPrefixes() {
        add("omx.google.");
        add("c2.android.");
    }
}
