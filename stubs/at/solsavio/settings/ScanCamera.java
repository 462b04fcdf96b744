package at.solsavio.settings;

import android.graphics.Bitmap;

/**
 * Stand-in for the device camera that ScanActivity reads a code from: whoever holds the code (a
 * test, a start script) puts its image in front of the camera, and the scanner takes that picture.
 * There is no preview and no focus; an empty camera gives no picture.
 */
public final class ScanCamera {
    private static Bitmap image;

    private ScanCamera() {
    }

    /** Puts an image in front of the camera; null takes it away. */
    public static synchronized void show(Bitmap picture) {
        image = picture;
    }

    /** The picture the camera sees now, or null when nothing is in front of it. */
    public static synchronized Bitmap takePicture() {
        return image;
    }
}
