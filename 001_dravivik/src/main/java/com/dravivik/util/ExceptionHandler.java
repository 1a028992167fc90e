/*
 * Declares a handler that takes a throwable and returns an object result.
 */
package com.dravivik.util;

public interface ExceptionHandler {
    Object handleException (Throwable t);
}
