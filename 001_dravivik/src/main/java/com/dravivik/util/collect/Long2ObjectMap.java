/*
 * Maps long keys to object values with an open-addressing hash table that uses linear probing over
 * two parallel arrays, id for keys and obj for values. Key 0 marks an empty slot, so a value for
 * key 0 is kept apart in zeroSet and zeroValue and never enters the arrays. Inserts use pos and
 * next to find the key or the first empty slot, and double the table once size reaches two thirds
 * of the capacity. Removals clear the slot and call closeDeletion to shift later entries back, so
 * lookups that stop at an empty slot stay correct. Values and ValueIter read the arrays directly,
 * and Iter also reports keys through getKey.
 */
package com.dravivik.util.collect;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * a primitive long to object hash map
 * 
 */
public class Long2ObjectMap<V>{

    private long[]       id;     // key id
    private V[]        obj;    // value objects
    private int          len;    // array length
    private int          size;   // size of map
    /**
     * Set to two thirds of len; the insert that brings size up to this value doubles the table, so
     * at least one slot stays empty and every probe loop ends.
     */
    private int          threshold; // if load factor is to big
    /**
     * Needed because 0 in id means an empty slot; zeroValue may be null while zeroSet is true,
     * which is why containsKey(0) reads this flag and not the value.
     */
    private boolean      zeroSet;// flag, is zero used as key?
    private V        zeroValue; // object for key 0

    /**
     * create new map
     * @param initCapacity
     */
    public Long2ObjectMap(int initCapacity){
        // initCapacity must be positive, because pos takes the key modulo len; with 16 the
        // threshold becomes 16*2/3 = 10.
        id = new long[initCapacity];
        obj = (V[]) new Object[initCapacity];
        len = initCapacity;
        threshold = len * 2 / 3;
        size = 0;
    }

    public int capacity(){
        return len;
    }

    /**
     * Backward-shift deletion after slot d was emptied: walks the probe run after d up to the
     * first empty slot, and moves an entry at i with home slot r into the hole when the hole lies
     * cyclically between r and i, after which i becomes the new hole. An entry whose home lies
     * after the hole stays put, since moving it would place it before its home slot. Example with
     * len 8 and hole 3: an entry at 4 with home 2 satisfies r <= d <= i, moves to 3, and slot 4
     * becomes the hole.
     */
    private void closeDeletion(int d){
        long key;
        for (int i = next(d); (key = id[i]) != 0; i = next(i)){
            int r = pos(key);
            // The first branch covers an entry whose probe wrapped past the end of the array (home
            // r after i); the second covers the unwrapped case.
            if ((i < r && (r <= d || d <= i)) || (r <= d && d <= i)){
                id[d] = key;
                obj[d] = obj[i];
                id[i] = 0;
                obj[i] = null;
                d = i;
            }
        }

    }

    /**
     * get the value of the key
     * @param id
     * @return value or null
     */
    public V get(long id){
        // Key 0 is never stored in the arrays; zeroValue is null when no zero key is set.
        if (id == 0)
            return zeroValue;
        int i = pos(id);
        long v;
        // Probing stops at the first empty slot; the threshold keeps at least one slot empty, so
        // the loop terminates.
        for (;;){
            v = this.id[i];
            if (v == 0)
                return null;
            if (v == id)
                return this.obj[i];
            i = next(i);
        }
    }

    /**
     * is exists a value to the specified key
     * @param id
     * @return true, if key is stored
     */
    public boolean containsKey(long id){
        // The flag is read and not zeroValue, so a zero key mapped to null still counts as
        // present.
        if (id == 0)
            return zeroSet;
        int i = pos(id);
        long v;
        for (;;){
            v = this.id[i];
            if (v == 0)
                return false;
            if (v == id)
                return true;
            i = next(i);
        }
    }

    /**
     * Estimate from capacity alone: 12 per slot plus a fixed 24, so a capacity of 16 gives
     * 16*12+24 = 216, however many entries are stored.
     */
    public int getUsedMemory(){
        int rc = this.capacity() * (4 + 8);
        rc += (1 + 1 + 4) * 4;
        return rc;
    }

    /**
     * Home slot of a key: shifts left by two, keeps the low 32 bits and clears the sign bit so the
     * modulo is non-negative. Example: id 5 with len 8 gives 20 % 8 = 4, and id 3 gives 12 % 8 = 4
     * too, so the later of the two probes on to slot 5.
     */
    protected int pos(long id) {
        return (((int) (id << 2)) & 0x7FFFFFFF) % len;
    }

    /**
     * Advances a probe index by one, wrapping from len-1 back to 0.
     */
    private int next(int pos){
        pos++;
        return pos < len ? pos : 0;
    }

    /**
     * delete key without return deleted value --> faster
     * @param id
     */
    public void delete(long id){
        // Same as remove but without returning the value; a missing key leaves the map unchanged.
        if (id == 0){
            if (zeroSet){
                zeroSet = false;
                zeroValue = null;
                size--;
            }
            return;
        }
        long test;
        int i = pos(id);
        while ((test = this.id[i]) != 0){
            if (test == id){
                this.id[i] = 0;
                obj[i] = null;
                size--;
                // Must follow clearing the slot: otherwise the new empty slot would cut off the
                // probe runs of later keys whose home lies before it.
                closeDeletion(i);
                return;
            }
            i = next(i);
        }
    }

    /**
     * remove key and return value
     * @param id
     * @return deleted value
     */
    public V remove(long id){
        // The zero key is handled first, since its value lives outside the arrays; a missing key
        // returns null, as does a key stored with a null value.
        if (id == 0){
            if (zeroSet){
                V o = zeroValue;
                zeroSet = false;
                zeroValue = null;
                size--;
                return o;
            }
            return null;
        }
        long test;
        int i = pos(id);
        while ((test = this.id[i]) != 0){
            if (test == id){
                V o = obj[i];
                this.id[i] = 0;
                obj[i] = null;
                size--;
                closeDeletion(i);
                return o;
            }
            i = next(i);
        }
        return null;
    }

    /**
     * Ignores any length below the current one. Rehashes every non-zero key into the new arrays by
     * linear probing, since pos depends on len; the zero key needs no move, and size is unchanged.
     */
    private void resize(int newLen){
        if (newLen < len)
            return;
        long[] oldid = id;
        V[] oldobj = obj;
        int oldlen = len;
        id = new long[newLen];
        obj = (V[]) new Object[newLen];
        len = newLen;
        // With newLen 32 the threshold becomes 32*2/3 = 21.
        threshold = len * 2 / 3;
        for (int j = 0; j < oldlen; j++){
            long id = oldid[j];
            if (id != 0){
                int i = pos(id);
                while (this.id[i] != 0)
                    i = next(i);
                this.id[i] = id;
                obj[i] = oldobj[j];
            }
        }
    }

    /**
     * set value for key
     * @param id
     * @param value
     */
    public void set(long id, V value){

        // Overwrites the value of an existing key or inserts a new one; unlike put, nothing is
        // returned.
        if (id == 0){
            if (zeroSet)
                zeroValue = value;
            else {
                zeroSet = true;
                zeroValue = value;
                size++;
            }
            return;
        }
        long v;
        int i = pos(id);
        for (;;){
            v = this.id[i];
            if (v == 0){
                this.id[i] = id;
                obj[i] = value;
                // size also counts the zero key, so it counts toward the threshold. Example:
                // capacity 16 gives threshold 10, and the insert that makes size 10 doubles the
                // table to 32.
                if (++size >= threshold)
                    resize(len * 2);
                return;
            } else if (v == id){
                obj[i] = value;
                return;
            }
            i = next(i);
        }
    }

    /**
     * set value for key and return old value if exists, null else
     * @param id
     * @param value
     * @return old value
     */
    public V put(long id, V value){
        // Same probe as set, but returns the previous value, or null when the key was new, which
        // is also what a key previously mapped to null returns.
        if (id == 0){
            if (zeroSet){
                V old = zeroValue;
                zeroValue = value;
                return old;
            }
            zeroSet = true;
            zeroValue = value;
            size++;
            return null;
        }
        long v;
        int i = pos(id);
        for (;;){
            v = this.id[i];
            if (v == 0){
                this.id[i] = id;
                obj[i] = value;
                if (++size >= threshold)
                    resize(len * 2);
                return null;
            } else if (v == id){
                V old = obj[i];
                obj[i] = value;
                return old;
            }
            i = next(i);
        }
    }

    /**
     * add information without overwriting
     * @param id
     * @param value
     * @return old stored value
     */
    public Object add(long id, V value){
        // Inserts only when the key is absent; an existing value is kept and returned, and null is
        // returned after an insert.
        if (id == 0){
            if (zeroSet)
                return zeroValue;
            zeroSet = true;
            zeroValue = value;
            size++;
            return null;
        }
        long v;
        int i = pos(id);
        for (;;){
            v = this.id[i];
            if (v == 0){
                this.id[i] = id;
                obj[i] = value;
                if (++size >= threshold)
                    resize(len * 2);
                return null;
            } else if (v == id){
                return obj[i];
            }
            i = next(i);
        }
    }

    /**
     * The zero key is removed first, so size then counts array entries only; when that is 0 the
     * slot wipe is skipped, otherwise every slot is reset and the capacity stays the same.
     */
    public void clear(){
        if (zeroSet){
            zeroSet = false;
            zeroValue = null;
            size--;
        }
        if (size == 0)
            return;
        for (int i = 0; i < len; i++){
            id[i] = 0;
            obj[i] = null;
        }
        size = 0;
    }

    public int size(){
        return size;
    }

    public boolean isEmpty(){
        return size < 1;
    }

    /**
     * A live view: size and iteration read the map's current fields on each call.
     */
    protected class Values extends AbstractCollection{

        public Values(){

        }

        public boolean isEmpty(){
            return size < 1;
        }

        public int size(){
            return size;
        }

        public java.util.Iterator iterator(){
            return new ValueIter();
        }
    }

    /**
     * Walks the slots in array order and then returns zeroValue last, if a zero key existed when
     * the iterator was created. i is the next slot to inspect, and r is the slot last removed, or
     * Integer.MAX_VALUE once the zero value has been returned.
     */
    protected class ValueIter implements Iterator{

        private int     i;
        private boolean zero;
        private int     r;

        public ValueIter(){
            this.i = 0;
            this.zero = zeroSet;
            this.r = -1;
        }

        /**
         * Skipping empty slots here moves i forward, so the following next() starts at a filled
         * slot.
         */
        public boolean hasNext(){
            while (i < len){
                if (id[i] != 0)
                    return true;
                i++;
            }

            return zero;
        }

        public V next(){
            while (i < len){
                if (id[i] != 0)
                    return obj[i++];
                i++;
            }
            if (zero){
                zero = false;
                r = Integer.MAX_VALUE;
                return zeroValue;
            }
            // Past the end, next() returns null and does not throw.
            return null;
        }

        /**
         * Removes the entry last returned by next(); since a remove leaves i equal to r, the check
         * rejects a second remove of the same entry.
         */
        public void remove(){
            if (i == r)
                throw new IllegalStateException("Current entry already removed: " + i);
            // The zero value was returned last; setting i to Integer.MAX_VALUE as well makes the
            // check above reject any further remove.
            if (r == Integer.MAX_VALUE){
                if (zeroSet){
                    zeroSet = false;
                    zeroValue = null;
                    size--;
                }
                i = r;
                return;
            }

            // next() left i one past the returned slot, so stepping back finds it; i stays at r,
            // so an entry that closeDeletion shifts into r is visited next.
            r = --i;

            id[r] = 0;
            obj[r] = null;

            size--;

            closeDeletion(r);
        }
    }

    public Collection values(){
        return new Values();
    }

    public Iterator valueIter(){
        return new ValueIter();
    }

    /**
     * @return key / value map iterator
     */
    public Long2ObjectIter iterator(){
        return new Iter();
    }

    /**
     * Same traversal as ValueIter, but each next() records the returned key in key for getKey,
     * with 0 for the zero entry; removal through this iterator throws
     * UnsupportedOperationException.
     */
    protected class Iter implements Long2ObjectIter{

        private int     i;
        private boolean zero;
        private long    key;

        public Iter(){
            this.i = 0;
            this.zero = zeroSet;
        }

        public boolean hasNext(){
            while (i < len){
                if (id[i] != 0)
                    return true;
                i++;
            }
            return zero;
        }

        public V next(){
            while (i < len){
                if (id[i] != 0){
                    key = id[i];
                    return obj[i++];
                }
                i++;
            }
            if (zero){
                zero = false;
                key = 0;
                return zeroValue;
            }
            return null;
        }

        public long getKey(){
            return this.key;
        }

        public void remove(){
            throw new UnsupportedOperationException("currently not supported!");
        }
    }

    /**
     * Drops the arrays and the zero value; afterwards any call that reads id or obj throws
     * NullPointerException, so the map must not be used again.
     */
    public void dispose(){
        zeroValue = null;
        id = null;
        obj = null;
    }
}
