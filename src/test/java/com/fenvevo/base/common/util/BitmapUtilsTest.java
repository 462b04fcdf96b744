/*
 * Decodes an image stream with the native graphics mode and expects null when the data stops after
 * the file signature.
 */
package com.fenvevo.base.common.util;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;

/** Decoding images with the platform's real decoder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void truncatedImageGivesNoBitmap() {
        // Eight signature bytes with no image data after them, so the decoder cannot produce a
        // bitmap.
        byte[] pngSignatureOnly = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        assertNull(new BitmapUtils().decodeStream(new ByteArrayInputStream(pngSignatureOnly)));
    }
}
