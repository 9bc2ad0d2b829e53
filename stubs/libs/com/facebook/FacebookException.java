package com.facebook;

/**
 * Stand-in for Facebook's error: plain, nothing here raises it.
 */
public class FacebookException extends RuntimeException {
}
