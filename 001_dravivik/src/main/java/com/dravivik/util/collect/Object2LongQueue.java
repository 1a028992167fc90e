package com.dravivik.util.collect;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * FIFO of objects each paired with a long id, kept in fixed-size ring-buffer parts. Drained parts
 * are held through soft references and reused.
 */
public class Object2LongQueue {
	
	/* ---------- protected static class Part ---------- */

	protected static class Part {
		private Object[] array;
		private long[] ids;
		private int len;
		private int size;
		
		private int head;
		private int tail;
		
		private long id;

		//  ---
		
		public Part(int partLen) {
			len = partLen;
			array = new Object[len];
			ids = new long[len];

			head = 0;
			tail = 0;
			size = 0;
		}
		
		/**
		 * Caller ensures size > 0. The slot's id is saved in id and the slot is nulled.
		 */
		protected Object remove() {
			Object o = array[head];
			id = ids[head];
			array[head] = null;
			head = ++head % len;
			--size;
			return o;
		}
		
		protected boolean put(Object o, long id) {
			if (size < len) {
				array[tail] = o;
				ids[tail] = id;
				tail = ++tail % len;
				++size;
				return true;
			} else {
				return false;
			}
		}
		
		protected void clear() {
			if (size != 0) {
				if (head < tail) {
					for (int i = head; i < tail; ++i) {
						array[i] = null;
					}
				} else {
					for (int i = head; i < len; ++i) {
						array[i] = null;
					}
					for (int i = 0; i < tail; ++i) {
						array[i] = null;
					}
				}
				size = 0;
			}
			
			head = 0;
			tail = 0;
		}
		
	} // class Part
	
	/* ---------- class ---------- */

	private int partLen;
	private int size;
	
	/* collection of Part objects */
	private LinkedList parts;
	
	/* first part in "parts" and part modified by next remove() */
	private Part firstPart;

	/* last part in "parts" and part modified by next put() */
	private Part lastPart;
	
	/* recently removed id */
	private long id;
	
	/* Part date in this collection can be recycled. "Soft references" are used to make sure forgotten data
	can and will be garbage-collected if all references are cleared. */
	private LinkedList recycle = null;
	
	//  ---
	
	/** @param incrementCapacity  Capacity of each Part of this queue.
	*/
	public Object2LongQueue(int incrementCapacity) {
		partLen = incrementCapacity;
		parts = new LinkedList();
		Part p = new Part(partLen);
		firstPart = p;
		lastPart = p;
		parts.add(p);
	}
	
	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size < 1;
	}

	public void put(Object o, long id) {
		if (lastPart.put(o, id)) {
			++size;
		} else {
			Part p;
			if (recycle != null) {
				p = null;
				// Reuse the first part the collector has not reclaimed. If none remain, the list
				// is dropped.
				while (!recycle.isEmpty()) {
					p = (Part)((Reference)recycle.removeFirst()).get();
					if (p != null) break;
				}
				if (p == null) {
					recycle = null;
					p = new Part(partLen);
				}
				lastPart = p;
			} else {
				p = new Part(partLen);
			}
			parts.add(p);
			lastPart = p;
			p.put(o, id);
			++size;
		}
	}
	
	/**
	 * Returns null when empty, the same as a stored null, so check isEmpty() first.
	 */
	public Object remove() {
		if (size < 1) {
			return null;
		} else {
			// A drained first part is recycled only on the following remove, so firstPart may be
			// empty while later parts hold elements.
			if (firstPart.size > 0) {
				--size;
				Object o = firstPart.remove();
				id = firstPart.id;
				return o;
			} else {
				if (recycle == null) recycle = new LinkedList();
				recycle.add(new SoftReference(firstPart));
				parts.remove(0);
				firstPart = (Part)parts.getFirst();
				--size;
				Object o = firstPart.remove();
				id = firstPart.id;
				return o;
			}
		}
	}
	
	/** recently removed id */
	public long id() {
		// Unchanged by a remove() on an empty queue.
		return id;
	}
	
	/**
	 * Keeps firstPart as the only part. Other parts are emptied and moved to recycle.
	 */
	public void clear() {
		// clear all values but do not go active GC mode
		if (size != 0) {
			Iterator i = parts.iterator();
			while (i.hasNext()) ((Part)i.next()).clear();
			size = 0;
		}
		
		// make parts recycable unless already recycable, also recycles empty 
		if (firstPart != lastPart) {
			if (recycle == null) recycle = new LinkedList();
			
			parts.removeFirst();
			{ Iterator i = parts.iterator();
			while (i.hasNext()) {
				Part p = (Part)i.next();
				recycle.add(new SoftReference(p));
			} }
			lastPart = firstPart;
			parts.clear();
			parts.add(firstPart);
		}
	}
	
	public void release() {
		recycle = null;
	}
	
	/**
	 * Counts recycled parts not yet reclaimed, so the result can drop after a garbage collection.
	 */
	public int computeCapacity() {
		int cap = 0;
		{ Iterator i = parts.iterator();
		while (i.hasNext()) {
			cap += ((Part)i.next()).len;
		} }
		if (recycle != null) {
			Iterator i = recycle.iterator();
			while (i.hasNext()) {
				Part p = (Part)((Reference)i.next()).get();
				if (p != null) cap += p.len;
			}
		}
		return cap;
	}
	
}
