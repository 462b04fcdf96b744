package at.solsavio.printer.util;

import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * ESC/POS command bytes for the Bluetooth receipt printers.
 */
public class ESCUtil {
    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;
    public static final byte LF = 0x0A;

    /** ESC @: reset the printer. */
    public static byte[] init_printer() {
        return new byte[]{ESC, 0x40};
    }

    /** ESC R 2: the German national character set. */
    public static byte[] GermanChar() {
        return new byte[]{ESC, 0x52, 0x02};
    }

    public static byte[] alignLeft() {
        return new byte[]{ESC, 0x61, 0x00};
    }

    public static byte[] alignCenter() {
        return new byte[]{ESC, 0x61, 0x01};
    }

    public static byte[] alignRight() {
        return new byte[]{ESC, 0x61, 0x02};
    }

    public static byte[] boldOn() {
        return new byte[]{ESC, 0x45, 0x01};
    }

    public static byte[] boldOff() {
        return new byte[]{ESC, 0x45, 0x00};
    }

    /** Double width and height. */
    public static byte[] doubleOn() {
        return setSize(1, 1);
    }

    public static byte[] doubleOff() {
        return setSize(0, 0);
    }

    /** GS !: character width and height, each 0 (normal) to 7 (eight times). */
    public static byte[] setSize(int width, int height) {
        return new byte[]{GS, 0x21, (byte) (((width & 0x07) << 4) | (height & 0x07))};
    }

    public static byte[] invertOn() {
        return new byte[]{GS, 0x42, 0x01};
    }

    public static byte[] invertOff() {
        return new byte[]{GS, 0x42, 0x00};
    }

    public static byte[] underlineWithOneDotWidthOn() {
        return new byte[]{ESC, 0x2D, 0x01};
    }

    public static byte[] underlineWithTwoDotWidthOn() {
        return new byte[]{ESC, 0x2D, 0x02};
    }

    public static byte[] underlineOff() {
        return new byte[]{ESC, 0x2D, 0x00};
    }

    public static byte[] printLF() {
        return new byte[]{LF};
    }

    /** ESC J n: print and feed n dots. */
    public static byte[] printAndPaper(int dots) {
        return new byte[]{ESC, 0x4A, (byte) dots};
    }

    /** ESC d n: print and feed n lines. */
    public static byte[] printAndLines(int lines) {
        return new byte[]{ESC, 0x64, (byte) lines};
    }

    /** ESC 3 n: line spacing of n dots. */
    public static byte[] setspacingLine(int dots) {
        return new byte[]{ESC, 0x33, (byte) dots};
    }

    /** ESC 2: default line spacing. */
    public static byte[] setspacingDefault() {
        return new byte[]{ESC, 0x32};
    }

    public static byte[] setLineSpace(int dots) {
        return setspacingLine(dots);
    }

    /** ESC ! 0: the default print mode. */
    public static byte[] printmode() {
        return new byte[]{ESC, 0x21, 0x00};
    }

    /** GS ( k: store the data as a QR code (model 2, module size 6, level M) and print it. */
    public static byte[] generateQR(String data) {
        byte[] content = data.getBytes(StandardCharsets.ISO_8859_1);
        int len = content.length + 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{GS, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00}, 0, 9);
        out.write(new byte[]{GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06}, 0, 8);
        out.write(new byte[]{GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31}, 0, 8);
        out.write(new byte[]{GS, 0x28, 0x6B, (byte) (len & 0xFF), (byte) ((len >> 8) & 0xFF), 0x31, 0x50, 0x30}, 0, 8);
        out.write(content, 0, content.length);
        out.write(new byte[]{GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30}, 0, 8);
        return out.toByteArray();
    }

    /** 1 for a dark pixel (printed), 0 for a light or transparent one. */
    public static int getBitfromColor(int color) {
        if (Color.alpha(color) < 128) {
            return 0;
        }
        int gray = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
        return gray < 128 ? 1 : 0;
    }
}
