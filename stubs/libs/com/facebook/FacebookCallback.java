package com.facebook;

/**
 * Stand-in for Facebook's result callback: the three outcomes of a Facebook call.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
