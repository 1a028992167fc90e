package com.dravivik.util.collect;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A map that compares its keys with {@code ==} and hashes them with
 * {@link System#identityHashCode(Object)}. With weak keys an entry goes away
 * once its key is no longer strongly reachable elsewhere; without them it is a
 * plain identity map.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class WeakIdentityHashMap extends AbstractMap {

    private static final Object NULL_KEY = new Object();

    /** Key wrapper: identity hash and equality, weak or strong reference. */
    private static class IdKey extends WeakReference {
        private final int hash;
        private final Object strong;

        IdKey(Object key, ReferenceQueue queue, boolean weak) {
            super(key, weak ? queue : null);
            hash = System.identityHashCode(key);
            strong = weak ? null : key;
        }

        Object key() { return strong != null ? strong : get(); }

        @Override
        public int hashCode() { return hash; }

        @Override
        public boolean equals(Object o) {
            if(o == this) return true;
            if(!(o instanceof IdKey)) return false;
            Object k = key();
            return k != null && k == ((IdKey)o).key();
        }
    }

    private final HashMap map = new HashMap();
    private final ReferenceQueue queue = new ReferenceQueue();
    private final boolean weakKeys;

    /**
     * Creates the map.
     * @param weakKeys true to hold the keys through weak references
     */
    public WeakIdentityHashMap(boolean weakKeys) {
        this.weakKeys = weakKeys;
    }

    private IdKey wrap(Object key) {
        return new IdKey(key == null ? NULL_KEY : key, queue, weakKeys);
    }

    // drops the entries whose keys were collected
    private void purge() {
        for(Object ref; (ref = queue.poll()) != null;) map.remove(ref);
    }

    @Override
    public Object put(Object key, Object value) {
        purge();
        return map.put(wrap(key), value);
    }

    @Override
    public Object get(Object key) {
        purge();
        return map.get(wrap(key));
    }

    @Override
    public boolean containsKey(Object key) {
        purge();
        return map.containsKey(wrap(key));
    }

    @Override
    public Object remove(Object key) {
        purge();
        return map.remove(wrap(key));
    }

    @Override
    public int size() {
        purge();
        return map.size();
    }

    @Override
    public void clear() {
        map.clear();
        while(queue.poll() != null);
    }

    @Override
    public Set entrySet() {
        purge();
        return new AbstractSet() {
            @Override
            public int size() { return map.size(); }

            @Override
            public Iterator iterator() {
                final Iterator it = map.entrySet().iterator();
                return new Iterator() {
                    private Map.Entry nextEntry;
                    private Object nextKey;

                    @Override
                    public boolean hasNext() {
                        while(nextEntry == null && it.hasNext()) {
                            Map.Entry e = (Map.Entry)it.next();
                            Object k = ((IdKey)e.getKey()).key();
                            if(k != null) {
                                nextEntry = e;
                                nextKey = k == NULL_KEY ? null : k;
                            }
                        }
                        return nextEntry != null;
                    }

                    @Override
                    public Object next() {
                        if(!hasNext()) throw new NoSuchElementException();
                        final Map.Entry e = nextEntry;
                        final Object k = nextKey;
                        nextEntry = null;
                        nextKey = null;
                        return new SimpleEntry(k, e.getValue()) {
                            @Override
                            public Object setValue(Object v) {
                                super.setValue(v);
                                return e.setValue(v);
                            }
                        };
                    }

                    @Override
                    public void remove() { it.remove(); }
                };
            }
        };
    }

}
