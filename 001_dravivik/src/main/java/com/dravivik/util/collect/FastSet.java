/*
 * Open-addressing hash set of non-null T values in a typed array, using linear probing from pos
 * and matching by eq, both of which subclasses may override. A null member is tracked by the nil
 * flag; it counts toward size but is never stored. add doubles the table once size passes thresh,
 * which is two thirds of len. del clears the slot and then calls closeDel, so later probe chains
 * stay unbroken.
 */
package com.dravivik.util.collect;

import com.dravivik.util.Consumer;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;

public class FastSet<T> {

    protected FastSet(Class<T> type,T[] arr) {
        this.type = type;
        this.arr = arr;
        len = arr.length;
        thresh = arr.length*2/3;
    }

    protected T[] alloc(int n) { return (T[])Array.newInstance(type,n); }

    protected final Class<T> type;
    protected boolean nil;
    protected T[] arr;
    protected int len;
    protected int thresh;
    protected int size;

    public FastSet(Class<T> type) { this(type,16); }

    public FastSet(Class<T> type,int initCapacity) {
        assert initCapacity>4;
        this.type = type;
        arr = alloc(initCapacity);
        len = arr.length;
        thresh = arr.length*2/3;
    }

    public int threshold() { return thresh; }

    /**
     * Sizes the table so that thresh reaches at least min: for min 20, grow(31) gives len 31 and
     * thresh 20.
     */
    public void ensureThreshold(int min) { if(thresh<min) grow((min+1)*3/2); }

    public boolean isEmpty() { return size<1; }

    public int size() { return size; }

    public void list(Collection<T> c) {
        if(nil) c.add(null);
        if(size>0) for(int i = 0;i<len;++i) {
            T o = arr[i];
            if(o!=null) c.add(o);
        }
    }

    /**
     * Stops and returns false as soon as the consumer returns false; the null member, if present,
     * is offered first.
     */
    public boolean list(Consumer<T> c) {
        if(nil&&!c.invoke(null)) return false;
        if(size>0) for(int i = 0;i<len;++i) {
            T o = arr[i];
            if(o!=null&&!c.invoke(o)) return false;
        }
        return true;
    }

    public void clear() {
        if(size<1) return;

        size = 0;
        nil = false;
        Arrays.fill(arr,null);
    }

    /**
     * When thresh exceeds max, replaces the array with one of max*3/2 slots instead of
     * zero-filling the large one; for max 10 that gives len 15 and thresh 10.
     */
    public void clear(int max) {
        if(thresh>max) {
            size = 0;
            nil = false;
            len = max*3/2;
            thresh = len*2/3;
            arr = alloc(len);
        } else clear();
    }

    protected T[] clear(T[] newArr) {
        size = 0;
        nil = false;
        len = newArr.length;
        thresh = len*2/3;
        T[] old = arr;
        arr = newArr;
        return old;
    }

    protected int pos(T o) { return (o.hashCode()&0x7fffffff)%len; }

    protected boolean eq(T first,T second) { return first.equals(second); }

    public boolean has(T o) {
        if(o==null) return nil;
        if(size<1) return false;

        int i = pos(o);
        // The loop ends at the first empty slot, so a probe chain must never contain a gap;
        // closeDel keeps that true after deletions.
        for(T t = arr[i];t!=null;t = arr[i]) {
            if(eq(t,o)) return true;
            i = (i+1)%len;
        }
        return false;
    }

    public boolean add(T o) {
        if(o==null) if(nil) return false; else {
            nil = true;
            ++size;
            return true;
        }

        int i = pos(o);
        for(T t = arr[i];t!=null;t = arr[i]) {
            if(eq(t,o)) return false;
            i = (i+1)%len;
        }
        arr[i] = o;
        if(++size>thresh) grow(len<<1);
        return true;
    }

    public boolean del(T o) {
        if(o==null) if(nil) {
            nil = false;
            --size;
            return true;
        } else return false;
        if(size<1) return false;

        int i = pos(o);
        for(T t = arr[i];t!=null;t = arr[i]) {
            if(eq(t,o)) {
                arr[i] = null;
                closeDel(i);
                --size;
                return true;
            }
            i = (i+1)%len;
        }
        return false;
    }

    protected void grow(int newLen) {
        int oldLen = len;
        T[] newArr = alloc(newLen);
        // len is set from the new array before pos is called, because pos reduces modulo len and
        // each entry must land in a slot of the new table.
        newLen = newArr.length;
        len = newLen;
        if(size>0) for(int j = 0;j<oldLen;++j) {
            T t = arr[j];
            if(t!=null) {
                int i = pos(t);
                while(newArr[i]!=null) i = (i+1)%newLen;
                newArr[i] = t;
            }
        }
        arr = newArr;
        thresh = newLen*2/3;
    }

    // moves later entries of the probe chain back into the freed slot d
    private void closeDel(int d) {
        for(int i = (d+1)%len;;i = (i+1)%len) {
            T t = arr[i];
            if(t==null) return;

            int r = pos(t);
            // Moves t back to d only when its home slot r is not cyclically within (d, i];
            // otherwise t is still reachable from r and stays. Example with len 8, d 2 and i 4: r
            // 3 keeps t in place, while r 1 moves it.
            if(i<r&&(r<=d||d<=i)||r<=d&&d<=i) {
                arr[d] = t;
                arr[i] = null;
                d = i;
            }
        }
    }

}
