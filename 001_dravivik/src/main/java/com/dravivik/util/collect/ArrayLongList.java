/*
 * Holds longs in a growable array where only indices below size are elements and len tracks the
 * array length. Appends and inserts go through ensureCapacity, which copies the live prefix into
 * an array about one and a half times larger. Removal shifts the tail left, and clear just zeroes
 * size. Iter walks the same array against the current size, so it sees later changes.
 */
package com.dravivik.util.collect;

public class ArrayLongList implements LongList {

    private long[] arr;
    private int size;
    private int len;

    public ArrayLongList() { this(10); }

    public ArrayLongList(int initCapacity) {
        len = initCapacity;
        arr = new long[len];
        size = 0;
    }

    @Override
    public int size() { return size; }

    @Override
    public boolean isEmpty() { return size < 1; }

    @Override
    public long get(int i) { return arr[i]; }

    @Override
    public void add(long v) {
        ensureCapacity(size + 1);
        arr[size++] = v;
    }

    public void insert(int i, long v) {
        if (i > size || i < 0) throw new IndexOutOfBoundsException("Index: "+i + ", Size: "+size);

        ensureCapacity(size + 1);
        System.arraycopy(arr, i, arr, i + 1, size - i);
        arr[i] = v;
        ++size;
    }

    @Override
    public long remove(int i) {
        if(i >= size) throw new IndexOutOfBoundsException("Index: "+i+", Size: "+size);

        long v = arr[i];
        // Counts the elements after i that slide left by one; for the last element it is zero and
        // no copy is done.
        int numMoved = size - i - 1;
        if (numMoved > 0) System.arraycopy(arr, i+1, arr, i, numMoved);

        --size;
        return v;
    }

    @Override
    public void clear() { size = 0; }

    public void ensureCapacity(int minCapacity) {
        if (minCapacity > len) {
            long[] oldData = arr;
            int newCapacity = (len * 3)/2 + 1;
            if (newCapacity < minCapacity) newCapacity = minCapacity;
            arr = new long[newCapacity];
            len = newCapacity;
            System.arraycopy(oldData, 0, arr, 0, size);
        }
    }

    @Override
    public LongIter iterator() { return new Iter(); }

    @Override
    public int indexOf(long v) {
        for(int i = 0;i<size;++i) if(arr[i]==v) return i;
        return -1;
    }

    protected class Iter implements LongIter {

        private int i;

        public Iter() { i = 0; }

        @Override
        public boolean hasNext() { return i < size; }

        @Override
        public long next() { return arr[i++]; }

        @Override
        public int next(long[] dst,int ofs,int len) {
            // Copies at most len remaining elements; with 7 elements, i at 5 and len 4, n is 2 and
            // the cursor ends at 7.
            int n = Math.min(size-i,len);
            System.arraycopy(arr,i,dst,ofs,n);
            i += n;
            return n;
        }

    }

}
