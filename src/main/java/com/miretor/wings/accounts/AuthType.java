package com.miretor.wings.accounts;

/**
 * Ways a user signs in.
 */
public enum AuthType {
    EMAIL
}
