package com.facebook;

/**
 * Stand-in for a Graph API response: plain, since no request leaves the device and nobody reads
 * the response.
 */
public class GraphResponse {
    GraphResponse() {
    }
}
