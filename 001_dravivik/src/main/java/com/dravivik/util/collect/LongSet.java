/*
 * Declares a set of primitive long values with membership, add, remove and iteration.
 */
package com.dravivik.util.collect;

public interface LongSet {

    void clear();
    
    boolean contains(long value);

    LongIter iterator();

    boolean add(long value);

    boolean remove(long value);

    int size();
}
