package com.fenvevo.merchant.reader.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Reads blocks of bytes from a stream. */
public final class InputStreamUtil {

    private InputStreamUtil() {
    }

    /**
     * @return up to {@code length} bytes read from {@code inputStream}; fewer when the stream ends
     * first, none when it is null.
     */
    public static byte[] getBytesFromInputStream(InputStream inputStream, int length) {
        // A zero or negative length also gives an empty array. The stream is never closed here;
        // the caller owns it.
        if (inputStream == null || length <= 0) {
            return new byte[0];
        }
        byte[] buffer = new byte[length];
        int read = 0;
        try {
            while (read < length) {
                // A read may return fewer bytes than asked, so the loop goes on until length is
                // reached or the stream ends.
                int count = inputStream.read(buffer, read, length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
        } catch (IOException e) {
            // An I/O error keeps the bytes read so far.
            return Arrays.copyOf(buffer, read);
        }
        // A full read returns the buffer itself. A short one is trimmed, e.g. 3 of 8 bytes gives a
        // 3-byte array.
        return read == length ? buffer : Arrays.copyOf(buffer, read);
    }
}
