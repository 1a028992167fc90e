/*
 * Set of ints stored directly as keys in an open-addressed int array with linear probing, where 0
 * marks an empty slot. For that reason the value 0 itself is kept in the hasZero flag and counted
 * in size. add doubles the table once size reaches two thirds of len, and remove zeroes the slot
 * and repairs the chain with closeDeletion. Iter yields the table entries in slot order, followed
 * by 0 when present.
 */
package com.dravivik.util.collect;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class HashIntSet implements IntSet {

    protected static class EmptyIter implements IntIter {

        @Override
        public boolean hasNext() { return false; }

        @Override
        public int next() { throw new NoSuchElementException(); }

        @Override
        public int next(int[] dst, int ofs, int len) { return 0; }

    }

    private static final EmptyIter EMPTY_ITER = new EmptyIter();

    public HashIntSet(int initCapacity) {
        len = initCapacity;
        threshold = len * 2 / 3;
        t = new int[len];
    }

    public HashIntSet(int[] values) {
        // Capacity is half again the input length, with a floor of 1; for example, 10 values give
        // 15 slots.
        this(Math.max(values.length * 3 / 2, 1));
        for(int i = 0, n = values.length; i < n; i++) add(values[i]);
    }

    public int capacity() { return len; }

    @Override
    public void clear() {
        if(hasZero) {
            hasZero = false;
            --size;
        }
        if(size > 0) {
            Arrays.fill(t, 0);
            size = 0;
        }
    }

    // moves later entries of the probe chain back into the freed slot d
    private void closeDeletion(int d) {
        int i = next(d);
        for(int key; (key = t[i]) != 0; i = next(i)) {
            // Keys hash to themselves: with len 8, key 13 has home slot 5, and it moves into gap d
            // only if 5 lies cyclically outside (d, i].
            int r = (key & 0x7fffffff) % len;
            if(i < r && (r <= d || d <= i) || r <= d && d <= i) {
                t[d] = key;
                t[i] = 0;
                d = i;
            }
        }
    }

    public void getAll(IntSet dst) {
        for(int i = 0; i < len; i++) {
            int v = t[i];
            if(v != 0) dst.add(v);
        }
        if(hasZero) dst.add(0);
    }

    public int getUsedMemory() {
        // Estimates 4 bytes per table slot plus a fixed 12.
        int rc = capacity() * 4;
        rc += 3 * 4;
        return rc;
    }

    @Override
    public boolean contains(int id) {
        if(id == 0) return hasZero;

        // Probing stops at the first 0 slot and relies on the table never filling, which the
        // threshold check in add maintains.
        for(int i = (id & 0x7fffffff) % len, v;; i = next(i)) {
            if((v = t[i]) == 0) return false;
            if(v == id) return true;
        }
    }

    @Override
    public IntIter iterator() {
        if(size > 0) return new Iter();
        else return EMPTY_ITER;
    }

    private int next(int i) { return ++i < len ? i : 0; }

    @Override
    public boolean add(int id) {
        if(id == 0) if(!hasZero) {
            hasZero = true;
            ++size;
            return true;
        } else return false;

        for(int i = (id & 0x7fffffff) % len, v;; i = next(i)) {
            if((v = t[i]) == 0) {
                t[i] = id;
                // Triggers when size reaches threshold, so a 15-slot table doubles to 30 when its
                // tenth element is stored.
                if(++size >= threshold) resize(len * 2);
                return true;
            }
            if(v == id) return false;
        }
    }

    private void resize(int newLen) {
        if(newLen < len) return;
        int[] old = t;
        int oldLen = len;

        t = new int[newLen];
        len = newLen;
        threshold = len * 2 / 3;

        for(int j = 0; j < oldLen; j++) {
            int id = old[j];
            if(id != 0) {
                int i = (id & 0x7fffffff) % len;
                while(t[i] != 0) i = next(i);
                t[i] = id;
            }
        }
    }

    @Override
    public boolean remove(int id) {
        if(id == 0) if(hasZero) {
            hasZero = false;
            --size;
            return true;
        } else return false;

        for(int i = (id & 0x7fffffff) % len, v;; i = next(i)) {
            if((v = t[i]) == 0) return false;
            if(v == id) {
                t[i] = 0;
                --size;
                closeDeletion(i);
                return true;
            }
        }
    }

    @Override
    public int size() { return size; }

    protected class Iter implements IntIter {

        private int i;
        private boolean zero;

        public Iter() {
            i = 0;
            // Captured at creation, so a 0 added or removed later is not reflected in this
            // iterator.
            zero = hasZero;
        }

        @Override
        public int next(int[] dst, int ofs, int num) {
            int x = ofs;
            int y = ofs + num;

            // Copies nonzero slots until num values are written; i is advanced past the last
            // copied slot before breaking, so the next call resumes after it.
            for(int v; i < len; i++) if((v = t[i]) != 0) {
                dst[x++] = v;
                if(x >= y) {
                    i++;
                    break;
                }
            }

            // 0 is emitted only once the table slots are exhausted and room remains; with num 3
            // and two table entries left, the call returns both of them plus 0.
            if(zero && x < y) {
                zero = false;
                dst[x++] = 0;
            }

            return x - ofs;
        }

        @Override
        public boolean hasNext() {
            // Skips empty slots by moving i, so a next() after hasNext() starts at an occupied
            // slot.
            while(i < len) {
                if(t[i] != 0) return true;
                ++i;
            }
            return zero;
        }

        @Override
        public int next() {
            while(i < len) {
                int v = t[i];
                i++;
                if(v != 0) return v;
            }
            if(zero) {
                zero = false;
                return 0;
            }
            throw new NoSuchElementException();
        }

    }

    private int[] t;
    private int len;
    private int size = 0;
    private int threshold;
    private boolean hasZero;

}
