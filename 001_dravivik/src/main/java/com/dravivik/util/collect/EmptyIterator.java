package com.dravivik.util.collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing.
 */
@SuppressWarnings("rawtypes")
public class EmptyIterator implements Iterator {

    @Override
    public boolean hasNext() { return false; }

    @Override
    public Object next() { throw new NoSuchElementException(); }

    @Override
    public void remove() { throw new IllegalStateException(); }

}
