/*
 * Keeps a set of non-null objects in one array using open addressing with linear probing. Each
 * object is placed at its hash modulo the table length, or at the next free slot after it,
 * wrapping to slot 0. The table doubles once the count reaches two thirds of its length. Removal
 * empties a slot and then pulls later members of the same probe chain back, so lookups that stop
 * at the first empty slot still find them. Equality and hashing go through two overridable
 * methods, and the iterator removes entries through the same shifting step.
 */
package com.dravivik.util.collect;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

public class HashCollection implements Collection,Set {

    private Object[] tab;
    private int len;
    private int threshold;
    private int size;

    public HashCollection() { this(256); }

    public HashCollection(int initCapacity) {
        tab = new Object[initCapacity];
        len = tab.length;
        // With 256 slots the threshold is 170, so the 170th add doubles the table to 512.
        threshold = len * 2 / 3;
        size = 0;
    }

    @Override
    public boolean add(Object o) {
        if(o == null) throw new NullPointerException();
        // Masking the sign bit keeps the index non-negative: a hash of -5 becomes 2147483643,
        // which gives slot 251 of 256.
        int i = (hash(o) & 0x7fffffff) % len;

        for( ; ; ) {
            Object v = tab[i];

            if(v == null) {
                tab[i] = o;
                if(++size >= threshold) resize(len * 2);
                return true;
            }

            // A duplicate, as judged by compare, leaves the set unchanged.
            if(compare(v, o)) return false;
            i = next(i);
        }
    }

    @Override
    public boolean addAll(Collection c) {
        boolean rc = false;
        Iterator i = c.iterator();
        while(i.hasNext()) rc |= add(i.next());
        return rc;
    }

    @Override
    public void clear() {
        // The table keeps its current length; only the slots are emptied.
        size = 0;
        Arrays.fill(tab, null);
    }

    // moves later entries of the probe chain back into the freed slot d
    private void closeDeletion(int d) {
        int i = next(d);
        for(Object item; (item = tab[i]) != null; i = next(i)) {
            int r = (hash(item) & 0x7fffffff) % len;
            // The entry at i may move to d only if d lies cyclically between its home r and i, so
            // it is still reached from r without crossing an empty slot. Example with 8 slots: d=6
            // and an entry at i=1 with home 5 wraps around, and r<=d holds, so it moves to 6.
            if(i < r && (r <= d || d <= i) || r <= d && d <= i) {
                tab[d] = item;
                tab[i] = null;
                d = i;
            }
        }
    }

    /**
     * Subclasses that override this must keep hash consistent with it.
     */
    protected boolean compare(Object a, Object b) { return a.equals(b); }

    @Override
    public boolean contains(Object o) {
        if(o == null) return false;
        int i = (hash(o) & 0x7fffffff) % len;

        for( ; ; ) {
            Object v = tab[i];
            if(v == null) return false;
            if(compare(v, o)) return true;
            i = next(i);
        }
    }

    @Override
    public boolean containsAll(Collection c) {
        Iterator i = c.iterator();
        while(i.hasNext()) if(!contains(i.next())) return false;
        return true;
    }

    protected int hash(Object o) { return o.hashCode(); }

    @Override
    public boolean isEmpty() { return size < 1; }

    @Override
    public Iterator iterator() { return new HashIterator(); }

    private int next(int i) { return ++i < len ? i : 0; }

    @Override
    public boolean remove(Object o) {
        if(o == null) return false;
        int i = (hash(o) & 0x7fffffff) % len;

        for( ; ; ) {
            Object v = tab[i];
            if(v == null) return false;
            if(compare(v, o)) {
                tab[i] = null;
                --size;
                closeDeletion(i);
                return true;
            }
            i = next(i);
        }
    }

    @Override
    public boolean removeAll(Collection c) {
        boolean rc = false;
        Iterator i = c.iterator();
        while(i.hasNext()) if(remove(i.next())) rc = true;
        return rc;
    }

    private void resize(int newLen) {
        // The table never shrinks.
        if(newLen < len) return;
        Object[] old = tab;
        int oldLen = len;

        tab = new Object[newLen];
        len = newLen;
        threshold = len * 2 / 3;

        // Every entry is placed again because its home slot depends on len.
        for(int j = 0; j < oldLen; j++) {
            Object o = old[j];
            if(o != null) {
                int i = (hash(o) & 0x7fffffff) % len;
                while(tab[i] != null) i = next(i);
                tab[i] = o;
            }
        }
    }

    @Override
    public boolean retainAll(Collection c) {
        boolean rc = false;
        Iterator i = iterator();
        // Removing through the iterator lets it rescan the slot that the shifting refills.
        while(i.hasNext()) if(!c.contains(i.next())) {
            i.remove();
            rc = true;
        }
        return rc;
    }

    @Override
    public int size() { return size; }

    @Override
    public Object[] toArray() { return toArray(new Object[size]); }

    @Override
    public Object[] toArray(Object[] a) {
        int count = 0;
        Iterator i = iterator();
        // A replacement array keeps the component type of the one passed in.
        if(a.length < size) a = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);

        while(i.hasNext()) {
            a[count] = i.next();
            ++count;
        }

        return a;
    }

    protected class HashIterator implements Iterator {

        private int i;
        // slot of the element last returned by next()
        private int last = -1;
        // returned entries of the table start, which a chain wrapping past the end may move back into a later slot
        // (made by the first remove, so iterators that only read allocate nothing more)
        private Set returned;

        public HashIterator() {
            i = 0;
            scan();
        }

        private void scan() {
            // Leaves i on the next live, not yet returned slot, or at len.
            for( ; i < len; i++) if(tab[i] != null && (returned == null || !returned.contains(tab[i]))) return;
        }

        @Override
        public boolean hasNext() { return i < len ? tab[i] != null : false; }

        @Override
        public Object next() {
            last = i;
            Object rc = tab[i++];
            scan();
            return rc;
        }

        @Override
        public void remove() {
            // Calling remove without a fresh next() does nothing.
            if(last < 0) return;
            if(returned == null) returned = Collections.newSetFromMap(new IdentityHashMap());
            // Only the unbroken run from slot 0 can belong to a chain that wraps into the freed
            // slot, so the loop stops at the first empty slot. Identity is used so that equal but
            // distinct objects are kept apart.
            for(int j = 0; j < last && tab[j] != null; j++) returned.add(tab[j]);
            tab[last] = null;
            --size;
            closeDeletion(last);
            // entries may have been moved back into the freed slot
            i = last;
            last = -1;
            scan();
        }

    }

}
