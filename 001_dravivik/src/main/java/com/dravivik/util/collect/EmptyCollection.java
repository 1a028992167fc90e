/*
 * Collection that always reports size 0 and isEmpty true, and that iterates through
 * Iterators.EMPTY_ITERATOR.
 */
package com.dravivik.util.collect;

import java.util.AbstractCollection;
import java.util.Iterator;

public final class EmptyCollection<E> extends AbstractCollection {

    @Override
    public Iterator<E> iterator() { return Iterators.EMPTY_ITERATOR; }

    @Override
    public int size() { return 0; }

    @Override
    public boolean isEmpty() { return true; }

}
