package com.miretor.wings.ui;

import android.view.View;

/**
 * Visibility helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * VISIBLE when visible, else GONE.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * GONE when gone, else VISIBLE.
     */
    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }
}
