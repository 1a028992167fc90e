package com.dravivik.util.collect;

/** The {@code int} counterpart of {@code LongIter}. */
public interface IntIter {

    boolean hasNext();

    int next();

    int next(int[] buffer, int offset, int len);
}
