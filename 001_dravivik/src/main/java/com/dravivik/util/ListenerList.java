/*
 * Copy-on-write array of listeners of one runtime type. Add and remove build a new array and swap
 * it in under the lock, while array(), size() and contains read without locking. An array returned
 * earlier is never changed by later edits. Membership is tested by identity (==).
 */
package com.dravivik.util;

import java.lang.reflect.Array;

public class ListenerList<E> {
    protected final Class<E> type;

    protected E [] array;

    public ListenerList (Class<E> type) {
        this.type  = type;
        this.array = alloc(0);
    }

    public Class<E> type () {
        return type;
    }

    public E [] array () {
        return array;
    }

    public int size() {
        return array.length;
    }

    public boolean contains(E e) {
        E [] o = array;
        int n = o.length;
        for (int i = 0; i < n; i++)
            if (o[i] == e)
                return true;
        return false;
    }

    /**
     * Duplicates and null are appended as given.
     */
    public synchronized boolean add(E e) {
        E [] o = array;
        int n = o.length;
        E [] x = alloc(n + 1);
        if (n > 0)
            System.arraycopy(o, 0, x, 0, n);
        x[n] = e;
        array = x;
        return true;
    }

    /**
     * Removes only the first identical entry. For example, removing index 1 of 4 copies element 0,
     * then the two elements from index 2.
     */
    public synchronized boolean remove(E e) {
        E [] o = array;
        int n = o.length;
        for (int i = 0; i < n; i++)
            if (o[i] == e) {
                n--;
                E [] x = alloc(n);
                if (i > 0)
                    System.arraycopy(o, 0, x, 0, i);
                if (i < n)
                    System.arraycopy(o, i + 1, x, i, n - i);
                array = x;
                return true;
            }
        return false;
    }

    /**
     * Array.newInstance creates an array whose runtime type is E[], so the cast holds.
     */
    @SuppressWarnings("unchecked")
    protected E [] alloc (int n) {
        return (E []) Array.newInstance(type, n);
    }
}
