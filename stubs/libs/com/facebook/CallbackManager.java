package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook's callback manager: plain, since no Facebook screen ever answers here,
 * so no activity result is Facebook's.
 */
public interface CallbackManager {

    /** Answers whether the result was Facebook's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
