package com.miretor.wings.accounts;

/**
 * Signs the user out and runs a callback when done.
 */
public interface LogoutService {

    void logout(Runnable runnable);

    void logoutAndNotify(Runnable runnable);
}
