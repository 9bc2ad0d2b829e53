package com.miretor.wings.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Long toasts. showText shows a text and showResource a string resource; every other name
 * delegates to one of them.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showResource(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String message) {
        showText(context, message);
    }

    public static void showToastMessage(Context context, String message) {
        showText(context, message);
    }

    public static void showErrorMessage(Context context, String message) {
        showText(context, message);
    }

    public static void show(Context context, int resId) {
        showResource(context, resId);
    }

    public static void showToast(Context context, int resId) {
        showResource(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        showResource(context, resId);
    }

    public static void showMessageResource(Context context, int resId) {
        showResource(context, resId);
    }

    /**
     * Shows the given resource; the exception's own message is not shown.
     */
    public static void showErrorToast(Context context, Exception e, int resId) {
        showResource(context, resId);
    }
}
