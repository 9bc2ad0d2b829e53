package com.miretor.wings.data.client;

import java.io.IOException;

/**
 * A request the server answered with an error status; the message is the server's own.
 */
public class RequestException extends IOException {

    private final int status;

    public RequestException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
