package com.iplanet.jato.model;

/**
 * Stand-in for the web framework's checked model exception.
 */
public class ModelControlException extends Exception {
    public ModelControlException(String message) {
        super(message);
    }
}
