package com.dravivik.util.collect;

import java.util.Iterator;

/**
 * fast iterator for long key / object value map
 *
 */
public interface Long2ObjectIter extends Iterator {

    /**
     * @return the key of the value last returned by next()
     */
    long getKey();
}
