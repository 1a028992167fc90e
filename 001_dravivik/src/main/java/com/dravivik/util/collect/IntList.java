package com.dravivik.util.collect;

/** The {@code int} counterpart of {@code LongList}. */
public interface IntList {

    int size();

    boolean isEmpty();

    int get(int pos);

    void add(int value);

    int remove(int pos);

    void clear();

    IntIter iterator();

    int indexOf(int value);

}
