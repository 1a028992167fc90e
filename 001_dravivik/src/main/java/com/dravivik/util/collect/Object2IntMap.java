/*
 * Maps object keys to int values with an open-addressing hash table that uses linear probing over
 * the parallel arrays obj and ids, where null in obj marks an empty slot. The null key is kept
 * apart in nullSet and nullValue, and lookups of missing keys return the notFound value given to
 * the constructor. put probes from hash(key) % len and doubles the table once size reaches two
 * thirds of len, while remove calls closeDeletion to pull later entries back into the hole. hash
 * and compare are protected, so subclasses can change how keys are matched.
 */
package com.dravivik.util.collect;

/**
 * key is object like string, value is 4 byte value
 * std. put(), get() functions
 */
public class Object2IntMap<K> {

    /**
     * Returned by get and remove for absent keys, so callers can only tell a missing key apart
     * when no stored value equals it.
     */
    private int notFound;
    private K[] obj;
    private int[] ids;
    private int len;
    private int size;
    private int threshold;
    private boolean nullSet;
    private int nullValue;

    public Object2IntMap(int initCapacity, int notFoundValue) {
        notFound = notFoundValue;
        obj = (K[]) new Object[initCapacity];
        ids = new int[initCapacity];
        len = initCapacity;
        threshold = len * 2 / 3;
        nullSet = false;
        size = 0;
    }

    /**
     * Example: a hashCode of -1 becomes 0x7FFFFFFF, which with len 16 gives home slot 15.
     */
    protected int hash(K object){
        // non-negative, used as array index modulo len
        return object.hashCode() & 0x7FFFFFFF;
    }

    /**
     * Used by every probe; it must agree with hash, since equal keys need the same home slot to be
     * found.
     */
    protected boolean compare(K o1, K o2){
        return o1.equals(o2);
    }

    public int size(){
        return size;
    }

    public boolean isEmpty(){
        return size < 1;
    }

    private int next(int pos){
        return (++pos < len) ? pos : 0;
    }

    /**
     * @param key
     * @return true, if key is stored
     */
    public boolean containsKey(K key){
        if (key == null)
            return nullSet;
        int i = hash(key) % len;

        // Probing stops at the first null slot; the threshold keeps at least one slot null, so the
        // loop ends.
        for (K t = obj[i]; t != null; t = obj[i = next(i)])
            if (compare(t, key))
                return true;
        return false;
    }

    /**
     * get value for key
     * @param key
     * @return value for key or notFound, if key is missing
     */
    public int get(K key){
        if (key == null)
            return nullSet ? nullValue : notFound;
        int i = hash(key) % len;
        K t;
        while ((t = obj[i]) != null){
            if (compare(t, key))
                return ids[i];
            i = next(i);
        }
        return notFound;
    }

    /**
     * set a new value for a key
     * @param key
     * @param value
     */
    public void put(K key, int value){
        if (key == null){
            if (nullSet)
                nullValue = value;
            else {
                nullSet = true;
                nullValue = value;
                size++;
            }
            return;
        }
        K t;
        int i = hash(key) % len;
        do {
            t = obj[i];
            if (t == null){
                obj[i] = key;
                ids[i] = value;
                // size includes the null key; with capacity 12 the threshold is 8, and the insert
                // that reaches size 8 grows the table to 24.
                if (++size >= threshold)
                    resize(len * 2);
                return;
            } else if (compare(t, key)){
                ids[i] = value;
                return;
            }
            i = next(i);
        } while (true);
    }

    /**
     * Every key is rehashed because its home slot depends on len; each value moves with its key,
     * and the null key is unaffected.
     */
    private void resize(int newLen){
        if (newLen < len)
            return; // not allowed
        int[] old_id = ids;
        K[] old_obj = obj;
        int oldLen = len;
        ids = new int[newLen];
        obj = (K[]) new Object[newLen];
        len = newLen;
        threshold = len * 2 / 3;
        K t;
        for (int j = 0; j < oldLen; j++){
            t = old_obj[j];
            if (t != null){
                int i = hash(t) % len;
                while (obj[i] != null)
                    i = next(i);
                obj[i] = t;
                ids[i] = old_id[j];
            }
        }
    }

    /**
     * remove a key
     * @param key
     * @return removed value or notFound, if key is not in map
     */
    public int remove(K key){
        if (key == null){
            if (nullSet){
                int rc = nullValue;
                nullSet = false;
                size--;
                return rc;
            }
            return notFound;
        }
        K t;
        int i = hash(key) % len;
        while ((t = obj[i]) != null){
            if (compare(t, key)){
                int rc = ids[i];
                obj[i] = null;
                ids[i] = 0;
                size--;
                // Without this shift, the emptied slot would end probes early and hide keys placed
                // after it in the same run.
                closeDeletion(i);
                return rc;
            }
            i = next(i);
        }
        return notFound;
    }

    /**
     * Moves each later entry of the probe run into the hole when the hole lies cyclically between
     * the entry's home slot r and its position i, then treats the vacated position as the new
     * hole; it stops at the first null slot.
     */
    private void closeDeletion(int d){
        K t;
        for (int i = next(d); (t = obj[i]) != null; i = next(i)){
            int r = hash(t) % len;
            if ((i < r && (r <= d || d <= i)) || (r <= d && d <= i)){
                obj[d] = t;
                ids[d] = ids[i];
                obj[i] = null;
                ids[i] = 0;
                d = i;
            }
        }
    }

    /**
     * clear all content
     */
    public void clear(){
        // Only obj is reset, because a slot counts as empty by its key alone; nullValue stays but
        // is ignored once nullSet is false.
        if (nullSet){
            nullSet = false;
            size--;
        }
        if (size == 0)
            return;
        for (int i = 0; i < len; i++){
            obj[i] = null;
        }
        size = 0;
    }
}
