package at.solsavio.printer.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps as bytes for the ESC/POS printers.
 */
public class BytesUtil {

    /**
     * A square QR code of size x size pixels, one byte a pixel, row by row: 1 dark, 0 light.
     */
    public static byte[] createQRCode(String data, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, hints);
        byte[] pixels = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = (byte) (matrix.get(x, y) ? 1 : 0);
            }
        }
        return pixels;
    }

    /**
     * Packs a square bitmap from createQRCode into the raster command GS v 0, eight pixels a byte.
     */
    public static byte[] packBitmap(byte[] pixels) {
        int size = (int) Math.round(Math.sqrt(pixels.length));
        int widthBytes = (size + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{ESCUtil.GS, 0x76, 0x30, 0x00,
                (byte) (widthBytes & 0xFF), (byte) ((widthBytes >> 8) & 0xFF),
                (byte) (size & 0xFF), (byte) ((size >> 8) & 0xFF)}, 0, 8);
        for (int y = 0; y < size; y++) {
            for (int xb = 0; xb < widthBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    b <<= 1;
                    if (x < size && pixels[y * size + x] != 0) {
                        b |= 1;
                    }
                }
                out.write(b);
            }
        }
        out.write(ESCUtil.LF);
        return out.toByteArray();
    }
}
