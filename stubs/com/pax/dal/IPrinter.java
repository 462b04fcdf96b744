package com.pax.dal;

import android.graphics.Bitmap;

/** Stand-in for the PAX NeptuneLite device API (vendor SDK, not served): only the members this program calls. */
public interface IPrinter {
    void init();

    void printBitmap(Bitmap bitmap);

    void step(int step);

    int start();

    int getStatus();

    int getDotLine();

    int getCutMode();

    void cutPaper(int mode);
}
