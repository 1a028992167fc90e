package com.dravivik.util.collect;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The collection helpers that other code builds on.
 */
public class CollectTest {

    @Test
    public void hashLongSetKeepsProbeChainsOnRemove() {
        HashLongSet set = new HashLongSet(8);
        long big = 1L << 40;
        // values that hash to the same slot, plus 0 and a negative value
        long[] values = {3, 3 + 8, 3 + 16, big, -5, 0};
        for (int i = 0; i < values.length; i++) assertTrue(set.add(values[i]));
        assertFalse(set.add(3 + 8));
        assertTrue(set.remove(3));
        assertFalse(set.contains(3));
        assertTrue(set.contains(3 + 8));
        assertTrue(set.contains(3 + 16));
        assertTrue(set.contains(big));
        assertTrue(set.contains(0));
        assertEquals(5, set.size());
        long[] all = new long[5];
        assertEquals(5, set.iterator().next(all, 0, 5));
        Arrays.sort(all);
        assertArrayEquals(new long[] {-5, 0, 11, 19, big}, all);
    }

    @Test
    public void weakIdentityHashMapComparesKeysByIdentity() {
        Map m = new WeakIdentityHashMap(false);
        String a = new String("k"), b = new String("k");
        m.put(a, "A");
        m.put(b, "B");
        m.put(null, "N");
        assertEquals(3, m.size());
        assertEquals("A", m.get(a));
        assertEquals("B", m.get(b));
        assertNull(m.get("k"));
        assertEquals("N", m.remove(null));
        ((Map.Entry) m.entrySet().iterator().next()).setValue("X");
        assertTrue(m.containsValue("X"));
        assertEquals(2, m.size());
    }

    @Test
    public void hashCollectionToArrayAllocatesWhenTheArrayIsTooSmall() {
        HashCollection c = new HashCollection(8);
        c.add("a");
        c.add("b");
        String[] all = (String[]) c.toArray(new String[0]);
        Arrays.sort(all);
        assertArrayEquals(new String[] {"a", "b"}, all);
    }

    @Test
    public void hashCollectionIteratorRemoveReturnsEachEntryOnce() {
        HashCollection c = new HashCollection(8);
        c.add(Integer.valueOf(7));
        c.add(Integer.valueOf(15)); // the same slot as 7: its chain wraps to the table start
        List seen = new ArrayList();
        for (Iterator i = c.iterator(); i.hasNext();) {
            Object o = i.next();
            seen.add(o);
            if (o.equals(Integer.valueOf(7))) i.remove();
        }
        assertEquals(Arrays.asList(new Integer[] {15, 7}), seen);
        assertEquals(1, c.size());
        assertTrue(c.contains(Integer.valueOf(15)));
    }
}
