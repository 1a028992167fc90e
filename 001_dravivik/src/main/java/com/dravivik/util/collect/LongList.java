/*
 * Declares an indexed list of primitive long values with add, remove, search and iteration.
 */
package com.dravivik.util.collect;

public interface LongList {

    int size();

    boolean isEmpty();

    long get(int pos);

    void add(long value);

    long remove(int pos);

    void clear();

    LongIter iterator();

    int indexOf(long value);

}
