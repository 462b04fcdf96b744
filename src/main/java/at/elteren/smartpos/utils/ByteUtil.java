package at.elteren.smartpos.utils;

public class ByteUtil {

    /**
     * Two lower-case hex digits a byte, no separator: {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String bytes2HexStr_2(byte[] bytes) {
        // A null array gives an empty string rather than an exception.
        if (bytes == null)
            return "";
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            hex.append(String.format("%02x", b & 0xFF));
        return hex.toString();
    }
}
