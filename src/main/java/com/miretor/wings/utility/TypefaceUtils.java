package com.miretor.wings.utility;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets a font from the app's assets (a path such as "fonts/Blogger_Sans.otf") on text views.
 * applyFont and setTypeface delegate to applyTypeface.
 */
public final class TypefaceUtils {

    private TypefaceUtils() {
    }

    /**
     * The font is loaded through the first view's context.
     */
    public static void applyTypeface(String fontPath, TextView... views) {
        Typeface typeface = Typeface.createFromAsset(views[0].getContext().getAssets(), fontPath);
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }

    public static void applyFont(String fontPath, TextView... views) {
        applyTypeface(fontPath, views);
    }

    public static void setTypeface(String fontPath, TextView... views) {
        applyTypeface(fontPath, views);
    }
}
