package checksum;

public final class Crc32Checksum {
    public static final int[] crcTable = new int[256];

    // Lookup table for the reflected CRC-32 polynomial.
    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) == 1) {
                    crc = crc >>> 1 ^ 0xedb88320;
                } else {
                    crc >>>= 1;
                }
            }
            crcTable[i] = crc;
        }
    }

    public final int[] state = new int[3];

    // Mixes one byte into the three keys.
    public final void update(byte b) {
        int[] state = this.state;
        state[0] = crcTable[(b ^ state[0]) & 0xff] ^ state[0] >>> 8;

        // Int multiplication wraps modulo 2^32, so key 1 always stays a 32-bit value.
        state[1] += state[0] & 0xff;
        state[1] = state[1] * 134775813 + 1;

        // Only the top byte of key 1 reaches key 2; the byte cast's sign extension is removed by &
        // 0xff.
        state[2] = crcTable[(state[2] ^ (byte) (state[1] >> 24)) & 0xff] ^ state[2] >>> 8;
    }

    // Derives the next keystream byte from the third key.
    public final byte nextUpdate() {
        // Returns bits 8 to 15 of the product.
        int t = state[2] | 2;

        return (byte) (t * (t ^ 1) >>> 8);
    }
}
