package com.miretor.wings.utility;

import android.content.Context;
import android.widget.Toast;

import com.miretor.wings.R;
import com.miretor.wings.data.client.RequestException;

import java.io.IOException;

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

    /**
     * Tells why a request failed: the server's message, no connection, or a general error.
     */
    public static void showRequestError(Context context, Exception e) {
        if (e instanceof RequestException) {
            showText(context, e.getMessage());
        } else if (e instanceof IOException) {
            showResource(context, R.string.no_internet_con);
        } else {
            showResource(context, R.string.error);
        }
    }
}
