/*
 * Holds two shared constants, an EmptyIterator and an EmptyEnumeration instance; the private
 * constructor prevents creating instances.
 */
package com.dravivik.util.collect;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * generic iterator utilities
 */
@SuppressWarnings("rawtypes")
public class Iterators {

    private Iterators() {}

    public static final Iterator        EMPTY_ITERATOR     = new EmptyIterator();
    public static final Enumeration EMPTY_ENUMERATION  = new EmptyEnumeration<>();

}
