package com.miretor.wings.data.client;

/**
 * The server found no customer for the request (status 404, "customer not found").
 */
public class CustomerNotFoundException extends RequestException {

    public CustomerNotFoundException(int status, String message) {
        super(status, message);
    }
}
