package com.sun.portal.search.soif;

/**
 * A SOIF stream that cannot be parsed.
 */
public class SOIFException extends Exception {
    public SOIFException(String message) {
        super(message);
    }
}
