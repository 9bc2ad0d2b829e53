package com.miretor.wings.data.client;

/**
 * The server refused an order placed after the service's cut-off time.
 */
public class CutOffTimeException extends RequestException {

    public CutOffTimeException(int status, String message) {
        super(status, message);
    }
}
