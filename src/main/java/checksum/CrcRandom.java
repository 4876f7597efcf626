package checksum;

/**
 * Key stream built from three CRC-32 based keys; each plain byte updates the keys and
 * the next stream byte is derived from the third key.
 */
public final class CrcRandom {
    // CRC-32 lookup table for the reflected polynomial 0xEDB88320
    public static final int[] crcTable = new int[256];
    public final int[] state = new int[3];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) == 1) {
                    // -306674912 is 0xEDB88320 written as a signed int, so the table holds the
                    // standard reflected CRC-32 entries.
                    crc = (crc >>> 1) ^ (-306674912);
                } else {
                    crc >>>= 1;
                }
            }
            crcTable[i] = crc;
        }
    }

    public final void update(byte b) {
        int[] keys = this.state;
        // The byte is sign-extended before the XOR, but the & 255 keeps the table index within
        // 0..255.
        keys[0] = crcTable[(keys[0] ^ b) & 255] ^ (keys[0] >>> 8);
        keys[1] = (keys[1] + (keys[0] & 255)) * 134775813 + 1;
        // Only the top byte of keys[1] feeds keys[2]. The byte cast keeps exactly bits 24..31.
        keys[2] = (keys[2] >>> 8) ^ crcTable[(keys[2] ^ ((byte) (keys[1] >> 24))) & 255];
    }

    public final byte nextByte() {
        int[] keys = this.state;
        int i = keys[2] | 2;
        // Only bits 8..15 of the product survive the byte cast, so int overflow in the multiply
        // does no harm.
        return (byte) ((i * (i ^ 1)) >>> 8);
    }
}
