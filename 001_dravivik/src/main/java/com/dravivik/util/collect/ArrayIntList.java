/*
 * Stores ints in a growable backing array in which only the first size slots count as elements,
 * while len mirrors the array length. add and insert first call ensureCapacity, which grows the
 * array by about half plus one and copies the live prefix, then they write or shift. remove shifts
 * the tail left, and clear only resets size. Iter reads the same array and size live, so changes
 * made during iteration are seen directly.
 */
package com.dravivik.util.collect;

public class ArrayIntList implements IntList {

    private int[] arr;
    private int size;
    private int len;

    public ArrayIntList() { this(10); }

    public ArrayIntList(int initCapacity) {
        len = initCapacity;
        arr = new int[len];
        size = 0;
    }

    @Override
    public int size() { return size; }

    @Override
    public boolean isEmpty() { return size < 1; }

    @Override
    public int get(int i) { return arr[i]; }

    @Override
    public void add(int v) {
        ensureCapacity(size + 1);
        arr[size++] = v;
    }

    public void insert(int i, int v) {
        if (i > size || i < 0) throw new IndexOutOfBoundsException("Index: "+i + ", Size: "+size);

        ensureCapacity(size + 1);
        // Shifts the size - i elements at and after i right by one; when i equals size nothing
        // moves and v is effectively appended.
        System.arraycopy(arr, i, arr, i + 1, size - i);
        arr[i] = v;
        ++size;
    }

    @Override
    public int remove(int i) {
        if(i >= size) throw new IndexOutOfBoundsException("Index: "+i+", Size: "+size);

        int v = arr[i];
        int numMoved = size - i - 1;
        if (numMoved > 0) System.arraycopy(arr, i+1, arr, i, numMoved);

        --size;
        return v;
    }

    @Override
    public void clear() { size = 0; }

    public void ensureCapacity(int minCapacity) {
        if (minCapacity > len) {
            int[] oldData = arr;
            // Example: len 10 gives 16, and len 0 gives 1, so growth from a zero-capacity list
            // still succeeds.
            int newCapacity = (len * 3)/2 + 1;
            if (newCapacity < minCapacity) newCapacity = minCapacity;
            arr = new int[newCapacity];
            len = newCapacity;
            System.arraycopy(oldData, 0, arr, 0, size);
        }
    }

    @Override
    public IntIter iterator() { return new Iter(); }

    @Override
    public int indexOf(int v) {
        for(int i = 0;i<size;++i) if(arr[i]==v) return i;
        return -1;
    }

    protected class Iter implements IntIter {

        private int i;

        public Iter() { i = 0; }

        @Override
        public boolean hasNext() { return i < size; }

        @Override
        public int next() { return arr[i++]; }

        @Override
        public int next(int[] dst,int ofs,int len) {
            int n = Math.min(size-i,len);
            System.arraycopy(arr,i,dst,ofs,n);
            i += n;
            return n;
        }
    }

}
