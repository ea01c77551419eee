package com.evrerio.ats;

/**
 * The tracker server could not take the request (HTTP 503).
 */
public class ServiceUnavailableException extends RuntimeException {

    public ServiceUnavailableException(String message) {
        super(message);
    }
}
