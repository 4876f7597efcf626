/*
 * Lowercase name prefixes that classifyCodec counts as hardware decoders.
 */
package codec.support;

import java.util.ArrayList;

public final class HardwareCodecPrefixes extends ArrayList<String> {
    public HardwareCodecPrefixes() {
        add("omx.");
        add("c2.");
    }
}
