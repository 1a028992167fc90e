package com.dravivik.util;

/**
 * Thrown when an {@link Injection} cannot deliver a bean.
 */
public class InjectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public InjectionException(String message) {
        super(message);
    }
}
