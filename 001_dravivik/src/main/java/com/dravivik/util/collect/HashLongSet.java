package com.dravivik.util.collect;

import java.util.Arrays;
import java.util.NoSuchElementException;

/** An open-addressing hash set of {@code long} values, the counterpart of {@code HashIntSet}. */
public class HashLongSet implements LongSet {

    protected static class EmptyIter implements LongIter {

        @Override
        public boolean hasNext() { return false; }

        @Override
        public long next() { throw new NoSuchElementException(); }

        @Override
        public int next(long[] dst, int ofs, int len) { return 0; }

    }

    private static final EmptyIter EMPTY_ITER = new EmptyIter();

    public HashLongSet(int initCapacity) {
        len = initCapacity;
        threshold = len * 2 / 3;
        t = new long[len];
    }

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
        for(long key; (key = t[i]) != 0; i = next(i)) {
            int r = hash(key);
            if(i < r && (r <= d || d <= i) || r <= d && d <= i) {
                t[d] = key;
                t[i] = 0;
                d = i;
            }
        }
    }

    @Override
    public boolean contains(long id) {
        if(id == 0) return hasZero;

        long v;
        for(int i = hash(id);; i = next(i)) {
            if((v = t[i]) == 0) return false;
            if(v == id) return true;
        }
    }

    @Override
    public LongIter iterator() {
        if(size > 0) return new Iter();
        else return EMPTY_ITER;
    }

    private int hash(long v) { return ((int)(v ^ v >>> 32) & 0x7fffffff) % len; }

    private int next(int i) { return ++i < len ? i : 0; }

    @Override
    public boolean add(long id) {
        if(id == 0) if(!hasZero) {
            hasZero = true;
            ++size;
            return true;
        } else return false;

        long v;
        for(int i = hash(id);; i = next(i)) {
            if((v = t[i]) == 0) {
                t[i] = id;
                if(++size >= threshold) resize(len * 2);
                return true;
            }
            if(v == id) return false;
        }
    }

    private void resize(int newLen) {
        if(newLen < len) return;
        long[] old = t;
        int oldLen = len;

        t = new long[newLen];
        len = newLen;
        threshold = len * 2 / 3;

        for(int j = 0; j < oldLen; j++) {
            long id = old[j];
            if(id != 0) {
                int i = hash(id);
                while(t[i] != 0) i = next(i);
                t[i] = id;
            }
        }
    }

    @Override
    public boolean remove(long id) {
        if(id == 0) if(hasZero) {
            hasZero = false;
            --size;
            return true;
        } else return false;

        long v;
        for(int i = hash(id);; i = next(i)) {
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

    protected class Iter implements LongIter {

        private int i;
        private boolean zero;

        public Iter() {
            i = 0;
            zero = hasZero;
        }

        @Override
        public int next(long[] dst, int ofs, int num) {
            int x = ofs;
            int y = ofs + num;

            for(long v; i < len; i++) if((v = t[i]) != 0) {
                dst[x++] = v;
                if(x >= y) {
                    i++;
                    break;
                }
            }

            if(zero && x < y) {
                zero = false;
                dst[x++] = 0;
            }

            return x - ofs;
        }

        @Override
        public boolean hasNext() {
            while(i < len) {
                if(t[i] != 0) return true;
                ++i;
            }
            return zero;
        }

        @Override
        public long next() {
            while(i < len) {
                long v = t[i];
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

    private long[] t;
    private int len;
    private int size = 0;
    private int threshold;
    private boolean hasZero;

}
