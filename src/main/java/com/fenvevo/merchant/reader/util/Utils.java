package com.fenvevo.merchant.reader.util;

import com.fenvevo.merchant.reader.ReaderModuleCoreState;

/** Small conversions and the reader library's texts outside a screen. */
public final class Utils {

    private Utils() {
    }

    /** The number in {@code value}, 0 when it holds none. */
    public static int asInt(String value) {
        try {
            // Surrounding spaces are ignored; "12a" or "" give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A text of the reader library, from the context its graph was built with. */
    public static String getString(int resId) {
        // ReaderModuleCoreState must hold a context before the first call.
        return ReaderModuleCoreState.Instance().getContext().getString(resId);
    }
}
