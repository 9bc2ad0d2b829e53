package com.miretor.wings.utility;

/**
 * Shared constants; screens implement this interface to use them unqualified.
 */
public interface Constants {

    /**
     * The market place a new registration starts in, and the one logout restores.
     */
    int DEFAULT_MARKET_PLACE_ID = 1;
}
