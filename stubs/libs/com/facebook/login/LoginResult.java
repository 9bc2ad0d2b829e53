package com.facebook.login;

/**
 * Stand-in for a Facebook login result: plain, since no Facebook login completes here.
 */
public class LoginResult {
    LoginResult() {
    }
}
