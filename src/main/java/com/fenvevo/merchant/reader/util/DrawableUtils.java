package com.fenvevo.merchant.reader.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;

import com.fenvevo.base.common.util.DrawableUtilsKt;

/** The reader screens' name for base-common's tinted drawables. */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** @return the drawable tinted with the colour of the theme attribute {@code colorAttributeResId} */
    public static Drawable getColoredDrawable(Context context, @DrawableRes int drawableResId,
            @AttrRes int colorAttributeResId) {
        // The colour attribute resolves against the theme of context. Different contexts can give
        // different tints.
        return DrawableUtilsKt.getColoredDrawable(context, drawableResId, colorAttributeResId);
    }
}
