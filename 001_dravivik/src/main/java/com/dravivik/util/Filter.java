/*
 * Declares a predicate that accepts or rejects any object.
 */
package com.dravivik.util;

public interface Filter {
    boolean accept (Object object);
}
