package com.iplanet.jato.model;

/**
 * Stand-in for the web framework's unchecked validation exception.
 */
public class ValidationException extends RuntimeException {
    public ValidationException(String message) {
        super(message);
    }
}
