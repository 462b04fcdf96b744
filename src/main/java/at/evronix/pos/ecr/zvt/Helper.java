/*
 * Static helpers for building and reading terminal messages as hex strings and byte arrays. They
 * cover hex-to-byte conversion, length prefixes for APDU, TLV and LLVAR/LLLVAR fields, amounts as
 * doubles or 12-digit BCD strings, BCD packing, and decoding receipt lines in CP437 or ISO-8859-1.
 * Only encodeReceipt(List) touches shared state: it may clear the flag ZVTResponse.isCodePage437
 * before decoding with it. Charset failures are logged through the class logger and answered with
 * an empty or one-byte result instead of an exception.
 */
package at.evronix.pos.ecr.zvt;

import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class Helper
{
    /**
     * Set once by the static initializer when the class loads, before any method can use it.
     */
    private static ILogger log;
    static
    {
        Helper.log = LogManager.getLogger();
    }
    
    /**
     * Turns each pair of hex characters into one byte, e.g. "0A1F" becomes {0x0A, 0x1F}; a non-hex
     * character makes Integer.parseInt throw NumberFormatException.
     */
    protected static byte[] hexStringToByteArray(final String s) {
        final int len = s.length();
        final byte[] data = new byte[len / 2];
        // a trailing odd hex digit is ignored
        for (int i = 0; i + 1 < len; i += 2) {
            data[i / 2] = (byte)(Integer.parseInt(s.substring(i, i + 2), 16) & 0xFF);
        }
        return data;
    }
    
    /**
     * If the runtime lacks the CP437 charset, it logs the error and returns "".
     */
    protected static String byteArrayToCP437(final byte[] bar) {
        try {
            return new String(bar, "CP437");
        }
        catch (UnsupportedEncodingException e) {
            Helper.log.error(e.getMessage());
            return "";
        }
    }
    
    protected static String encodeReceipt(final List<byte[]> bcl) {
        // a receipt line containing this byte sequence is encoded in ISO-8859-1, not CP437
        final byte[] checkForISO8859 = { 72, -60, 78, 68, 76, 69, 82, 66, 69, 76, 69, 71 };
        // Stops at the first line that contains the sequence; this method only clears the flag and
        // never sets it back to true, so its value carries into later calls.
        for (final byte[] barReceipt : bcl) {
            if (Contains(barReceipt, checkForISO8859)) {
                ZVTResponse.isCodePage437 = false;
                break;
            }
        }
        return encodeReceipt(bcl, ZVTResponse.isCodePage437);
    }
    
    /**
     * Decodes every line with one charset and appends the platform line separator after each, the
     * last one included. An empty list gives "". If decoding fails, the lines collected so far are
     * dropped and "" is returned.
     */
    protected static String encodeReceipt(final List<byte[]> bcl, final boolean isCP437) {
        String charsetName = "ISO-8859-1";
        if (isCP437) {
            charsetName = "CP437";
        }
        String errorMessage = "";
        for (final byte[] barReceipt : bcl) {
            try {
                errorMessage = errorMessage + new String(barReceipt, charsetName) + System.lineSeparator();
            }
            catch (UnsupportedEncodingException e) {
                Helper.log.error(e.getMessage());
                return "";
            }
        }
        return errorMessage;
    }
    
    /**
     * Reverses encodeReceipt line by line: one byte array per string, in the same order, built by
     * decodeString.
     */
    protected static List<byte[]> decodeReceipt(final List<String> encodedReceipt,final boolean isCP437) {
        final List<byte[]> barReceipt = new LinkedList<>();
        for (final String receiptLine : encodedReceipt) {
            barReceipt.add(decodeString(receiptLine, isCP437));
        }
        return barReceipt;
    }
    
    /**
     * On a missing charset it logs and returns a one-element array holding 0 rather than throwing.
     */
    protected static byte[] decodeString(final String toDecode,final boolean isCP437) {
        String charsetName = "ISO-8859-1";
        if (isCP437) {
            charsetName = "CP437";
        }
        try {
            return toDecode.getBytes(charsetName);
        }
        catch (UnsupportedEncodingException e) {
            Helper.log.error(e.getMessage());
            return new byte[1];
        }
    }
    
    /**
     * At each start index whose byte equals the pattern's first byte, compares the rest from the
     * end back to index 1; reaching j == 0 means every byte matched. When input is shorter than
     * pattern, the bound l is zero or less and the result is false.
     */
    private static boolean Contains(final byte[] input, final byte[] pattern) {
        for (int l = input.length - pattern.length + 1, i = 0; i < l; ++i) {
            if (input[i] == pattern[0]) {
                int j;
                for (j = pattern.length - 1; j >= 1 && input[i + j] == pattern[j]; --j) {}
                if (j == 0) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Counts bytes as hex characters divided by two. Up to 127 bytes the result is one hex byte,
     * e.g. 20 chars give "0A". Above that it is "FF" plus two bytes, low byte first: 300 chars
     * give 150, "0096" is swapped to "9600", and the result is "FF9600".
     */
    protected static String calcAPDULength(final String transaction) {
        if (transaction.length() / 2 > 127) {
            char[] length = String.format("%04X", transaction.length() / 2).toCharArray();
            final char o1 = length[0];
            final char o2 = length[1];
            length[0] = length[2];
            length[1] = length[3];
            length[2] = o1;
            length[3] = o2;
            return "FF".concat(new String(length));
        }
        return String.format("%02X", transaction.length() / 2);
    }
    
    /**
     * Below 128 bytes it reuses calcAPDULength's single byte. From 128 to 254 it uses prefix 81
     * and one byte, so 200 bytes give "81C8". From 255 up it uses 82 and two bytes, high byte
     * first, so 300 gives "82012C".
     */
    protected static String calcTLVLength(final String tlvObject) {
        if (tlvObject.length() / 2 < 128) {
            return calcAPDULength(tlvObject);
        }
        if (tlvObject.length() / 2 >= 128 && tlvObject.length() / 2 < 255) {
            return "81" + String.format("%02X", tlvObject.length() / 2);
        }
        if (tlvObject.length() / 2 >= 255) {
            return "82" + String.format("%04X", tlvObject.length() / 2);
        }
        return "";
    }
    
    /**
     * Writes the byte count as two decimal digits, each preceded by F: 12 bytes give "12", which
     * becomes "F1F2".
     */
    protected static String calcLLVARLength(final String transactionData) {
        final char[] length = String.format("%02d", transactionData.length() / 2).toCharArray();
        return "F" + length[0] + "F" + length[1];
    }
    
    /**
     * Writes the byte count as three decimal digits, each preceded by F: 123 bytes give "F1F2F3",
     * and 5 bytes give "005", which becomes "F0F0F5".
     */
    protected static String calcLLLVARLength(final String transactionData) {
        final char[] length = String.format("%03d", transactionData.length() / 2).toCharArray();
        return "F" + length[0] + "F" + length[1] + "F" + length[2];
    }
    
    /**
     * Masks each byte with 255 so negative bytes print as two digits, e.g. -1 as "FF"; the result
     * is upper case.
     */
    protected static String byteArrayToHex(final byte[] a) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : a) {
            sb.append(String.format("%02x", b & 255));
        }
        return sb.toString().toUpperCase();
    }
    
    protected static byte[] byteListToByteArray(final List<Byte> bytes) {
        final byte[] ba = new byte[bytes.size()];
        for (int i = 0; i < ba.length; ++i) {
            ba[i] = bytes.get(i);
        }
        return ba;
    }
    
    /**
     * Each two-character pair becomes one char with that code, so "414243" gives "ABC"; an
     * odd-length string throws at the last pair.
     */
    protected static String hexToASCII(final String hex) {
        final StringBuilder output = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            final String str = hex.substring(i, i + 2);
            output.append((char)Integer.parseInt(str, 16));
        }
        return output.toString();
    }
    
    /**
     * Scales to hundredths and formats with at least 12 digits and no fraction, so 12.34 becomes
     * 1234 and then "000000001234". DecimalFormat rounds any leftover fraction (HALF_EVEN by
     * default), so 0.29 * 100 = 28.999999999999996 still gives 29.
     */
    protected static String getBCDAmount(final double amount) {
        final BigDecimal amountDecimal = BigDecimal.valueOf(amount * 100.0);
        final DecimalFormat df = new DecimalFormat("#000000000000");
        df.setDecimalSeparatorAlwaysShown(false);
        return df.format(amountDecimal);
    }
    
    /**
     * Inserts a decimal point before the last two digits, so "000000001234" becomes
     * "0000000012.34", which is 12.34. A one-digit input is padded first: "5" becomes "05", then
     * ".05", which is 0.05.
     */
    public static Double bcdAmountToDouble(final String amount) {
        final String tmp = (amount.length() < 2) ? ("0" + amount) : amount;
        final StringBuilder amountSB = new StringBuilder(tmp);
        amountSB.insert(amountSB.length() - 2, ".");
        return Double.parseDouble(amountSB.toString());
    }
    
    /**
     * Packs decimal digits two per byte, putting the least significant digit first into the low
     * nibble, then reverses the bytes so the most significant byte comes first. For 12345 there
     * are 5 digits and 3 bytes: the loop builds {0x45, 0x23, 0x01}, which is reversed to {0x01,
     * 0x23, 0x45}. Zero has no digits and gives an empty array.
     */
    protected static byte[] DecToBCDArray(long num) {
        int digits = 0;
        for (long temp = num; temp != 0L; temp /= 10L, ++digits) {}
        final int nibbles = digits % 2;
        int byteSize;
        if (nibbles == 0) {
            byteSize = digits / 2;
        }
        else {
            byteSize = (digits + 1) / 2;
        }
        final boolean oddNibbles = nibbles != 0;
        final byte[] bytes = new byte[byteSize];
        for (int i = 0; i < digits; ++i) {
            final byte b = (byte)(num % 10L);
            // With an odd digit count, the last and most significant digit sits alone in the low
            // nibble of the final byte, with a zero high nibble.
            storeDigit: {
                if (i != digits - 1 || !oddNibbles) {
                    if (i % 2 == 0) {
                        bytes[i / 2] = b;
                    }
                    else {
                        bytes[i / 2] |= (byte)(b << 4);
                    }
                    break storeDigit;
                }
                bytes[i / 2] = b;
            }
            num /= 10L;
        }
        for (int i = 0; i < byteSize / 2; ++i) {
            final byte a = bytes[i];
            bytes[i] = bytes[byteSize - i - 1];
            bytes[byteSize - i - 1] = a;
        }
        return bytes;
    }
    
    protected static String BCDtoString(final byte bcd) {
        byte b = 0;
        byte c = 0;
        // Masks after the shift because the byte is widened with its sign. For 0x98, (byte)0x90 is
        // negative, >>> 4 followed by the byte cast leaves 0xF9, and & 0xF turns it into 9.
        c = (byte)((byte)(bcd & 0xF0) >>> 4);
        c = (byte)(c & 0xF);
        b = (byte)(bcd & 0xF);
        final StringBuffer out = new StringBuffer();
        // Each nibble is appended as a decimal number, so 0x98 gives "98" and a nibble above 9
        // gives two characters, e.g. 0x1A gives "110".
        out.append(c);
        out.append(b);
        return out.toString();
    }
    
    /**
     * Concatenates two digits per byte and keeps leading zeros, so {0x01, 0x23, 0x45} gives
     * "012345".
     */
    protected static String BCDtoString(final byte[] bcd) {
        final StringBuffer out = new StringBuffer();
        for (int i = 0; i < bcd.length; ++i) {
            out.append(BCDtoString(bcd[i]));
        }
        return out.toString();
    }
    
    /**
     * Same point insertion as bcdAmountToDouble: "000000000100" becomes "0000000001.00", which is
     * 1.0.
     */
    public static Double BCDAmountToDouble(final String amount) {
        final String tmp = (amount.length() < 2) ? ("0" + amount) : amount;
        final StringBuilder amountSB = new StringBuilder(tmp);
        amountSB.insert(amountSB.length() - 2, ".");
        return Double.parseDouble(amountSB.toString());
    }
    
    /**
     * Gives 0 to 255, e.g. (byte)0x9A becomes 154; ErrorMessages relies on this to match its codes
     * above 127.
     */
    protected static int getUnsignedByte(final byte data) {
        return data & 0xFF;
    }
}
