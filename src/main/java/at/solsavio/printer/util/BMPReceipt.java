package at.solsavio.printer.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.zxing.WriterException;

import java.util.ArrayList;

/**
 * A receipt drawn as one black-on-white Bitmap for printers that print images (PAX). Lines are
 * collected with addText, addQR and addFeed; getReceipt draws them.
 */
public class BMPReceipt {
    public enum Font {Small, Normal, Fett, Big}

    public enum Align {Left, Center, Right}

    /** Paper width in pixels (58 mm paper: 380 dots, the widest image the PAX printers take). */
    private static final int WIDTH = 380;
    private static final int QR_SIZE = 240;
    private static final int FEED = 32;

    private static class Line {
        String left;
        String right;
        Font font;
        Align align;
        byte[] qr;
        int height;
    }

    private final ArrayList<Line> _lines = new ArrayList<>();

    public BMPReceipt() {
    }

    public void addText(String text, Font font, Align align) {
        Line line = new Line();
        line.left = text;
        line.font = font;
        line.align = align;
        line.height = (int) (textSize(font) * 1.3f);
        _lines.add(line);
    }

    /** Left text at the left edge and right text at the right edge of one line. */
    public void addText(String left, String right, Font font) {
        Line line = new Line();
        line.left = left;
        line.right = right;
        line.font = font;
        line.align = Align.Left;
        line.height = (int) (textSize(font) * 1.3f);
        _lines.add(line);
    }

    public void addQR(String data) {
        Line line = new Line();
        try {
            line.qr = BytesUtil.createQRCode(data, QR_SIZE);
        } catch (WriterException e) {
            return;
        }
        line.height = QR_SIZE;
        _lines.add(line);
    }

    public void addFeed() {
        Line line = new Line();
        line.height = FEED;
        _lines.add(line);
    }

    public Bitmap getReceipt() {
        int height = 1;
        for (Line line : _lines) {
            height += line.height;
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        int y = 0;
        for (Line line : _lines) {
            if (line.qr != null) {
                int x0 = (WIDTH - QR_SIZE) / 2;
                for (int qy = 0; qy < QR_SIZE; qy++) {
                    for (int qx = 0; qx < QR_SIZE; qx++) {
                        if (line.qr[qy * QR_SIZE + qx] != 0) {
                            bitmap.setPixel(x0 + qx, y + qy, Color.BLACK);
                        }
                    }
                }
            } else if (line.left != null) {
                paint.setTextSize(textSize(line.font));
                paint.setTypeface(line.font == Font.Fett || line.font == Font.Big ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                float baseline = y + textSize(line.font);
                float width = paint.measureText(line.left);
                float x;
                switch (line.align) {
                    case Center:
                        x = (WIDTH - width) / 2f;
                        break;
                    case Right:
                        x = WIDTH - width;
                        break;
                    default:
                        x = 0;
                }
                canvas.drawText(line.left, Math.max(0, x), baseline, paint);
                if (line.right != null) {
                    canvas.drawText(line.right, WIDTH - paint.measureText(line.right), baseline, paint);
                }
            }
            y += line.height;
        }
        return bitmap;
    }

    private static float textSize(Font font) {
        switch (font) {
            case Small:
                return 18f;
            case Big:
                return 34f;
            default:
                return 22f;
        }
    }
}
