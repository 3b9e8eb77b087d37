/*
 * Each getter creates its Typeface from the app's assets on the first call and returns the same
 * cached object afterwards, so the context only matters for that first call.
 */
package com.torlevio.fmo.utilities;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The two Lato faces from assets, created once.
 */
public class FontUtils {

    private static Typeface titleTypeface;
    private static Typeface textTypeface;

    public static Typeface getTitleTypeface(Context context) {
        if (titleTypeface == null) {
            // The asset path is case-sensitive, and a missing file makes createFromAsset throw.
            titleTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Bold.ttf");
        }
        return titleTypeface;
    }

    public static Typeface getTextTypeface(Context context) {
        if (textTypeface == null) {
            textTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        }
        return textTypeface;
    }
}
