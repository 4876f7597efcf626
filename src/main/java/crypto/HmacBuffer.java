/*
 * Collects bytes in an in-memory buffer and feeds them to a Mac built from the given algorithm
 * name. feedMac pushes all but a trailing count of bytes into the Mac and then empties the buffer,
 * so the held-back bytes are dropped as well.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

public final class HmacBuffer {
    public final Mac mac;
    public final int macLength;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);
    public HmacBuffer(String str) {
        try {
            mac = Mac.getInstance(str);
            macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name is rethrown unchecked, so a constructed instance always
            // has a usable Mac.
            throw new RuntimeException(e);
        }
    }
    // feeds the buffered bytes, except the last i bytes, into the MAC in 16-byte chunks
    public final void feedMac(int i) {
        byte[] byteArray = buffer.toByteArray();
        // If i is at least the buffered size, length is zero or negative, the loop is skipped, and
        // the buffer is still reset.
        int length = byteArray.length - i;
        int i2 = 0;
        while (i2 < length) {
            int i3 = i2 + 16;
            int i4 = 16;
            // The last chunk may be shorter: for 40 bytes with i=0, the updates cover 16, 16 and 8
            // bytes.
            if (i3 > length) {
                i4 = length - i2;
            }
            mac.update(byteArray, i2, i4);
            i2 = i3;
        }
        buffer.reset();
    }
}
