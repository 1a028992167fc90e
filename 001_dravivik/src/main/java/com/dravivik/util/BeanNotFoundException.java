package com.dravivik.util;

/**
 * Thrown when an {@link Injection} has no bean of the requested name.
 */
public class BeanNotFoundException extends InjectionException {

    private static final long serialVersionUID = 1L;

    public BeanNotFoundException(String message) {
        super(message);
    }
}
