/*
 * Static conversions for terminal messages: hex text to bytes and back, length prefixes counted in
 * bytes from hex strings, packed BCD amounts, and receipt text in CP437 or ISO-8859-1. The
 * one-argument encodeReceipt shares state through the static flag ZVTResponse.isCodePage437, which
 * it only ever sets to false and then reads to pick the charset. Charset failures are logged and
 * give empty or one-byte results instead of exceptions.
 */
package at.elteria.pos.ecr.zvt;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class Helper {
    private static final String LOGTAG = Helper.class.getSimpleName();

    protected static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // An odd trailing character is dropped, so 0A1 gives the single byte 0x0A; a non-hex pair
        // makes parseInt throw NumberFormatException.
        for (int i = 0; i + 1 < len; i += 2) {
            data[i / 2] = (byte) (Integer.parseInt(s.substring(i, i + 2), 16) & 0xff);
        }
        return data;
    }

    protected static String byteArrayToCP437(byte[] chars) {
        try {
            return new String(chars, "CP437");
        }
        catch (UnsupportedEncodingException e) {
            Log.e(LOGTAG, e.getMessage());
            return "";
        }
    }

    protected static String encodeReceipt(List<byte[]> output) {
        for (byte[] line :
                output) {
            byte[] HERR = {(byte) 0x48, (byte) 0xC4, (byte) 0x4E, (byte) 0x44, (byte) 0x4C, (byte) 0x45, (byte) 0x52,
                    (byte) 0x42, (byte) 0x45, (byte) 0x4C, (byte) 0x45, (byte) 0x47};
            
            // The first line that holds the fixed 12-byte sequence HERR switches the flag to
            // ISO-8859-1 and ends the scan; nothing here sets the flag back to true.
            if (Contains(line, HERR))
            {
                ZVTResponse.isCodePage437 = false;
                break;
            }
        }
        return encodeReceipt(output, ZVTResponse.isCodePage437);
    }

    protected static String encodeReceipt(List<byte[]> output, boolean isCP437) {
        String charset = "ISO-8859-1";

        if (isCP437) {
            charset = "CP437";
        }

        String receipt = "";
        for (byte[] line :
                output) {
            try {
                receipt += new String(line, charset) + System.lineSeparator();
            }  catch (UnsupportedEncodingException e) {
                Log.e(LOGTAG, e.getMessage());
                // A failure discards the lines already joined and returns an empty string.
                return "";
            }
        }
        return receipt;
    }

    protected static List<byte[]> decodeReceipt(List<String> output, boolean isCP437) {
        List<byte[]> receipt = new LinkedList<>();
        for (String line :
                output) {
            receipt.add(decodeString(line, isCP437));
        }
        return receipt;
    }

    protected static byte[] decodeString(String output, boolean isCP437) {
        String charset = "ISO-8859-1";

        if (isCP437) {
            charset = "CP437";
        }

        try {
            return output.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            Log.e(LOGTAG, e.getMessage());
            // On failure the result is a single zero byte.
            return new byte[1];
        }
    }

    private static boolean Contains( byte[] a, byte[] b )
    {
        // If a is shorter than b, no start position exists and the result is false.
        for( int aStart = 0, aEnd = a.length - b.length + 1; aStart < aEnd; aStart++ )
            if( a[aStart] == b[0] )
            {
                int aStartTmp = aStart, k = b.length - 1;
                // After the first byte matches, the rest of b is compared from its end down to
                // index 1; k reaches 0 only if every byte matched.
                while( k >= 1 && a[aStartTmp + k] == b[k] )
                    k--;

                if( k == 0 )
                    return true;
            }
        return false;
    }

    protected static String calcAPDULength(String APDU) {
        // Over 127 bytes the length is written as FF plus two bytes, low byte first: for 300 bytes
        // %04X gives 012C, the swap gives 2C01, and the result is FF2C01.
        if (APDU.length()/2 > 127) {
            char[] buf = String.format("%04X", APDU.length() / 2).toCharArray();
            char a = buf[0];
            char b = buf[1];
            buf[0] = buf[2];
            buf[1] = buf[3];
            buf[2] = a;
            buf[3] = b;
            return ("FF" + (new String(buf)));
        }
        return String.format("%02X", APDU.length() / 2);
    }

    protected static String calcTLVLength(String TLV) {
        // Below 128 bytes this is one plain length byte; 128 to 254 bytes use 81 plus one byte
        // (200 gives 81C8); from 255 bytes up, 82 plus two bytes with the high byte first (255
        // gives 8200FF).
        if (TLV.length()/2 < 128) {
            return calcAPDULength(TLV);
        }
        else if (TLV.length()/2 >= 128 && TLV.length()/2 < 255) {
            return ("81" + (String.format("%02X",TLV.length()/2)));
        }
        else if (TLV.length()/2 >= 255) {
            return ("82" + (String.format("%04X",TLV.length()/2)));
        }
        return "";
    }

    protected static String calcLLVARLength(String string) {
        // Each decimal digit of the byte count follows an F, so 24 bytes give F2F4; two digits
        // cover counts from 0 to 99.
        char[] buf = String.format("%02d", string.length() / 2).toCharArray();
        return ("F" + buf[0] + "F" + buf[1]);
    }

    protected static String calcLLLVARLength(String string) {
        // Three digits this time: 5 bytes give F0F0F5.
        char[] buf = String.format("%03d", string.length() / 2).toCharArray();
        return ("F" + buf[0] + "F" + buf[1] + "F" + buf[2]);
    }

    protected static String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder();
        for (byte b : a) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return (sb.toString()).toUpperCase();
    }

    protected static byte[] byteListToByteArray(List<Byte> in) {
        final byte[] ret = new byte[in.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = in.get(i);
        }
        return ret;
    }

    protected static String hexToASCII(String hexValue)
    {
        StringBuilder output = new StringBuilder();
        // Each hex pair becomes one char with that code; an input of odd length makes the last
        // substring call throw.
        for (int i = 0; i < hexValue.length(); i += 2)
        {
            String str = hexValue.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    protected static String getBCDAmount(double amount) {
        // Converts to cents, padded to at least 12 digits: 12.34 gives 000000001234. The pattern
        // has no fraction digits, so 0.29 times 100, which is 28.999999999999996, rounds to 29.
        BigDecimal bd = BigDecimal.valueOf(amount * 100.0);
        DecimalFormat formatter = new DecimalFormat("#000000000000");
        formatter.setDecimalSeparatorAlwaysShown(false);
        return formatter.format(bd);
    }

    public static Double bcdAmountToDouble(String amount) {
        if (amount.length() < 2) {
            amount = "0" + amount;
        }

        StringBuilder builder = new StringBuilder(amount);
        // Puts the point before the last two digits, so 000000001234 becomes 12.34; a one-digit
        // input such as 5 is first padded to 05 and gives 0.05.
        builder.insert(builder.length()-2, ".");
        return Double.parseDouble(builder.toString());
    }

    protected static byte[] DecToBCDArray(long num) {
    	int digits = 0;

        long temp = num;
        while (temp != 0) {
            digits++;
            temp /= 10;
        }

        int byteLen;
        boolean isOdd;
        if (digits % 2 != 0) {
            byteLen = (digits+1)/2;
            isOdd = true;
        } else {
            byteLen = digits/2;
            isOdd = false;
        }

        byte[] bcd = new byte[byteLen];

        // Digits go in from the least significant end, each low digit in the low nibble, and an
        // odd count leaves the top digit alone in its byte; 12345 builds 45 23 01.
        for (int i = 0; i < digits; i++) {
            byte tmp = (byte)(num % 10);
            if (i == digits-1 && isOdd) {
                bcd[i / 2] = tmp;
            } else if (i % 2 == 0) {
                bcd[i / 2] = tmp;
            } else {
                bcd[i / 2] |= (byte) (tmp << 4);
            }
            num /= 10;
        }

        // Reversing the bytes puts the top digits first: 45 23 01 becomes 01 23 45.
        for (int i = 0; i < byteLen / 2; i++) {
            byte tmp = bcd[i];
            bcd[i] = bcd[byteLen - i - 1];
            bcd[byteLen - i - 1] = tmp;
        }
        return bcd;
    }

	protected static String BCDtoString(byte bcd) {
		StringBuffer s = new StringBuffer();
		byte high;
		byte low;

		high = (byte) (bcd & 0xf0);
		high >>>= (byte) 4;
		// The shift works on a sign-extended int, so a high nibble of 8 or more leaves extra set
		// bits; for 0x95 the shift gives 0xF9, and this mask leaves 9.
		high = (byte) (high & 0x0f);
		low = (byte) (bcd & 0x0f);
		// Nibbles are appended as decimal numbers, so a nibble above 9 adds two characters: 0x0A
		// gives 010.
		s.append(high);
		s.append(low);

		return s.toString();
	}

	protected static String BCDtoString(byte[] bcd) {
		StringBuffer s = new StringBuffer();

		for (int i = 0; i < bcd.length; i++) {
			s.append(BCDtoString(bcd[i]));
		}
		return s.toString();
	}
	
    public static Double BCDAmountToDouble(String amount) {
        if (amount.length() < 2) {
            amount = "0" + amount;
        }

        StringBuilder builder = new StringBuilder(amount);
        builder.insert(builder.length()-2, ".");
        return Double.parseDouble(builder.toString());
    }

    protected static int getUnsignedByte(byte data){
        // A byte of -1 gives 255.
        return (data  & 0xFF);
    }
}
