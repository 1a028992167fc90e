/*
 * Keeps a first-in first-out queue of object and int pairs in a chain of fixed-size ring buffers
 * (Part), held in parts from the oldest part, firstPart, to the newest, lastPart. put appends to
 * lastPart and adds another part when it is full, taking one from the recycle list of soft
 * references while any is still reachable. remove takes from firstPart, retires an exhausted first
 * part to recycle, and stores the pair's int so that a following id() call returns it. release
 * drops the recycle list, and computeCapacity sums the slot counts of live and recycled parts.
 */
package com.dravivik.util.collect;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

public class Object2IntQueue {

    /**
     * A ring buffer of len slots: head indexes the oldest element and tail the next free slot, and
     * size tells full from empty when head equals tail.
     */
    protected static class Part {

        private Object[] array;
        private int[] ids;
        private int len;
        private int size;
        private int head;
        private int tail;
        private int id;

        public Part(int partLen){
            len = partLen;
            array = new Object[len];
            ids = new int[len];
            head = 0;
            tail = 0;
            size = 0;
        }

        /**
         * The caller must ensure size > 0; the int goes to id for the queue to read. With len 4
         * and head 3, head wraps to (3+1) % 4 = 0.
         */
        protected Object remove(){
            Object o = array[head];
            id = ids[head];
            array[head] = null;
            head = ++head % len;
            size--;
            return o;
        }

        /**
         * Returns false when full, which tells the queue to move on to another part.
         */
        protected boolean put(Object o, int i){
            if (size < len){
                array[tail] = o;
                ids[tail] = i;
                tail = ++tail % len;
                size++;
                return true;
            }
            return false;
        }

        /**
         * Nulls only the occupied object slots; a full ring with head equal to tail takes the
         * wrapped branch and is cleared entirely, and both indices are then reset.
         */
        protected void clear(){
            if (size != 0){
                if (head < tail){
                    for (int i = head; i < tail; i++){
                        array[i] = null;
                    }
                } else {
                    for (int i = head; i < len; i++){
                        array[i] = null;
                    }
                    for (int i = 0; i < tail; i++){
                        array[i] = null;
                    }
                }
                size = 0;
            }
            head = 0;
            tail = 0;
        }

    }

    /**
     * Slot count of every Part this queue creates, fixed by the constructor.
     */
    private int partLen;
    private int size;
    private LinkedList parts;
    private Part firstPart;
    private Part lastPart;
    /**
     * Int of the pair last removed, read through id().
     */
    private int id;
    /**
     * Null until a part is first retired; the SoftReferences let the garbage collector reclaim
     * unused parts under memory pressure.
     */
    private LinkedList recycle = null;

    public Object2IntQueue(int incrementCapacity){
        this.partLen = incrementCapacity;
        parts = new LinkedList<>();
        Part p = new Part(partLen);
        firstPart = p;
        lastPart = p;
        parts.add(p);
    }

    public int size(){
        return size;
    }

    public boolean isEmpty(){
        return size < 1;
    }

    public void put(Object o, int i){
        if (lastPart.put(o, i)){
            size++;
        } else {
            Part p;
            // Reuses the first recycled part the collector has not cleared; if all of them were
            // cleared, the list is dropped and a new part is built.
            if (recycle != null){
                p = null;
                while (!recycle.isEmpty()){
                    p = (Part) ((Reference) recycle.removeFirst()).get();
                    if (p != null)
                        break;
                }
                if (p == null){
                    recycle = null;
                    p = new Part(partLen);
                }
                lastPart = p;
            } else {
                p = new Part(partLen);
            }
            parts.add(p);
            lastPart = p;
            p.put(o, i);
            size++;
        }
    }

    /**
     * Returns null when the queue is empty, the same as for a stored null; call id() afterwards to
     * get the matching int.
     */
    public Object remove(){
        if (size < 1)
            return null;
        if (firstPart.size > 0){
            size--;
            Object o = firstPart.remove();
            id = firstPart.id;
            return o;
        }
        // firstPart is empty while size is at least 1, so a later part holds the oldest element;
        // the empty part is retired to recycle and the next one becomes firstPart.
        if (recycle == null){
            recycle = new LinkedList<>();
        }
        recycle.add(new SoftReference(firstPart));
        Object o;
        parts.remove(0);
        firstPart = (Part) parts.getFirst();
        size--;
        o = firstPart.remove();
        id = firstPart.id;
        return o;
    }

    public int id(){
        return id;
    }

    public void clear(){
        if (size != 0){
            java.util.Iterator i = parts.iterator();
            while (i.hasNext()){
                Part p = (Part) i.next();
                p.clear();
            }
            size = 0;
        }
        // Keeps only firstPart, now empty, and retires every other part to recycle, so put can
        // reuse them.
        if (firstPart != lastPart){
            if (recycle == null){
                recycle = new LinkedList<>();
            }
            java.util.Iterator i;
            parts.removeFirst();
            i = parts.iterator();
            while (i.hasNext()){
                Part p = (Part) i.next();
                recycle.add(new SoftReference(p));
            }
            lastPart = firstPart;
            parts.clear();
            parts.add(firstPart);
        }
    }

    public void release(){
        recycle = null;
    }

    /**
     * Counts slots, not elements: with partLen 100, two live parts and one reachable recycled part
     * give 300.
     */
    public int computeCapacity(){
        java.util.Iterator i;
        int cap = 0;
        i = parts.iterator();
        while(i.hasNext()){
            Part p = (Part) i.next();
            cap += p.len;
        }
        if (recycle != null){
            i = recycle.iterator();
            while (i.hasNext()){
                Part p = (Part) ((Reference) i.next()).get();
                if (p != null)
                    cap += p.len;
            }
        }
        return cap;
    }
    
}
