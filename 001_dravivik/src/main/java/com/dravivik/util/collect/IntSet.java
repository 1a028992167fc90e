package com.dravivik.util.collect;

/** The {@code int} counterpart of {@code LongSet}. */
public interface IntSet {

    void clear();
    
    boolean contains(int value);

    IntIter iterator();

    boolean add(int value);

    boolean remove(int value);

    int size();
}
