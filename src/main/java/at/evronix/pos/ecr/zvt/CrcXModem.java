/*
 * Computes a 16-bit CRC with a 256-entry table filled once at class load. Callers fold bytes in
 * with update_crc from their own start value and then append the result with getCrc.
 */
package at.evronix.pos.ecr.zvt;

import java.io.ByteArrayOutputStream;

/**
 * Table-driven CRC-XModem implementation.
 */
public class CrcXModem {

    private static final int POLYNOMIAL = 0x8408;// XModem polynomial
    private static int[] tab = new int[256];

    static {
        // fill
        for (int i = 0; i < 256; i++) {
            tab[i] = initial((byte) i);
        }
    }

    protected CrcXModem() {

    }

    public static int update_crc(int crc, byte c) {
        return ((crc >> 8)) ^
                tab[(((c & 0xff) ^ crc) & 0xff)];
    }

    /**
     * Swapping the bytes and then writing the high byte emits the CRC's low byte first, so 0x1234
     * appends 0x34 then 0x12. It returns the whole of baos, not just the two CRC bytes.
     */
    public static byte[] getCrc(ByteArrayOutputStream baos, int crc) {

        crc = swab(crc);

        baos.write((byte) ((crc & 0xff00) >> 8));
        baos.write((byte) (crc & 0xff));

        return baos.toByteArray();
    }

    /**
     * Shifting the byte nextInput sign-extends, but within eight shifts the copied sign bits never
     * reach bit 0, the only bit read.
     */
    private static int initial(byte b) {

        int result = 0;
        int c = 0;
        int per = POLYNOMIAL;
        byte nextInput = b;

        for (c = 0; c < 8; ++c) {
            int bit = (result ^ nextInput) & 1;
            result >>= 1;
            if (bit == 1) result ^= per;
            nextInput >>= 1;
        }
        return (result);
    }

    private static int swab(int c) {
        return (((c & 0xff00) >> 8) + ((c & 0xff) << 8));
    }
}
