/*
 * Declares iteration over primitive long values, singly or into an array.
 */
package com.dravivik.util.collect;

public interface LongIter {

    boolean hasNext();

    long next();

    int next(long[] buffer, int offset, int len);
}
