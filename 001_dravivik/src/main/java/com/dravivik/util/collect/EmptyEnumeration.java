/*
 * Enumeration that never has more elements; nextElement returns null instead of throwing.
 */
package com.dravivik.util.collect;

import java.util.Enumeration;

public final class EmptyEnumeration<E> implements Enumeration {

    @Override
    public boolean hasMoreElements() { return false; }

    @Override
    public E nextElement() { return null; }

}
