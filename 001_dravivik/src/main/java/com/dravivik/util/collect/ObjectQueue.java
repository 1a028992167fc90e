package com.dravivik.util.collect;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
   
   <p>For queues that will both read and write large amounts of data (like flow algorithms) use 
   {@linkplain ObjectQueue}.</p>

   <p><b>IMPROVE - Fix Iter.</b> For now, we'll implement iterators and collection operations as they are actually
   needed rather than implementing the complete Collection interface from the start.</p>
*/
public class ObjectQueue implements Collection {

	/* ---------- protected static class Part ---------- */

	protected static class Part {
		private Object[] array;
		private int len;
		private int size;
		
		private int head;
		private int tail;
		
		//  ---
		
		public Part(int partLen) {
			len = partLen;
			array = new Object[len];

			head = 0;
			tail = 0;
			size = 0;
		}
		
		protected Object remove() {
			Object o = array[head];
			array[head] = null;
			head = ++head % len;
			--size;
			return o;
		}
		
		protected boolean add(Object o) {
			if (size < len) {
				array[tail] = o;
				tail = ++tail % len;
				++size;
				return true;
			} else {
				return false;
			}
		}
		
		protected void clear() {
			if (size != 0) {
				// A full part has head == tail, so it takes the wrapping branch and all len slots
				// are nulled.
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
	
	/* ---------- protected class Iter ---------- */

	protected class Iter implements Iterator {
		private Iterator partIter;
		private Part part;
		private Object[] arr;
		private int ofs, end;
		
		//  ---

		public Iter() {
			// Only created by iterator() when size > 0. It reads the parts' live arrays and
			// head/tail, so the queue must not change while iterating.
			if (firstPart != null) {
				partIter = parts.iterator();
				part = (Part)partIter.next();
				// The first part can be empty, because a drained part is recycled only on the next
				// remove(). Parts after it always hold elements.
				if ((part.size == 0) && partIter.hasNext()) part = (Part)partIter.next();
				arr = part.array;
				ofs = part.head;
				int t = part.tail;
				// A contiguous run ends at tail. A wrapped or full part is read from head to len
				// first, and next() then reads 0 to tail.
				if (ofs < t) end = t;  else end = part.len;
			} else {
				partIter = null;
				arr = null;
				ofs = 0;
				end = 0;
			}
		}

		//  ---
		
		public boolean hasNext() {
			return ofs < end;
		}
		
		public Object next() {
			Object o = arr[ofs++];
			if (ofs >= end) {
				// This is the end of the first run of a wrapped part whose second run starts at
				// slot 0. For example, len 8, head 6, tail 2 reads 6, 7, then 0, 1.
				if ((end == part.len) && (part.head >= part.tail) && (part.tail > 0)) {
					ofs = 0;
					end = part.tail;
				} else if (partIter.hasNext()) {
					part = (Part)partIter.next();
					arr = part.array;
					ofs = part.head;
					int t = part.tail;
					if (ofs < t) end = t;  else end = part.len;
				}
			}
			return o;
		}
		
		public void remove() {
			throw new UnsupportedOperationException("TODO");
		}
		
	}
	
	/* ---------- class ---------- */

	private int partLen;
	private int size;
	
	/* collection of Part objects */
	private LinkedList parts;
	
	/* first part in "parts" and part modified by next remove() */
	private Part firstPart;

	/* last part in "parts" and part modified by next add() */
	private Part lastPart;
	
	/* Array date in this collection can be recycled. "Soft references" are used to make sure forgotten data can
	and will be garbage-collected if all references are cleared. */
	private LinkedList recycle = null;
	
	//  ---
	
	/** @param incrementCapacity  Capacity of each Part of this queue.
	*/
	public ObjectQueue(int incrementCapacity) {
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

	/**
	 * Always returns true. When lastPart is full, a recycled part that is still reachable is used
	 * before allocating a new one.
	 */
	public boolean add(Object o) {
		if (lastPart.add(o)) {
			++size;
			return true;
		} else {
			Part p;
			if (recycle != null) {
				p = null;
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
			p.add(o);
			++size;
			return true;
		}
	}
	
	public boolean addAll(Collection collection) {
		throw new UnsupportedOperationException("TODO");
	}
	
	public Object remove() {
		if (size < 1) {
			return null;
		} else {
			// firstPart empty with size > 0 means a later part holds the next element. The drained
			// part goes to recycle.
			if (firstPart.size > 0) {
				--size;
				return firstPart.remove();
			} else {
				if (recycle == null) recycle = new LinkedList();
				recycle.add(new SoftReference(firstPart));
				parts.remove(0);
				firstPart = (Part)parts.getFirst();
				--size;
				return firstPart.remove();
			}
		}
	}
	
	/**
	 * Leaves firstPart as the only part. Other parts are emptied and moved to recycle.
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
	 * Includes recycled parts not yet reclaimed, so the value can drop after a garbage collection.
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
	
	public Iterator iterator() {
		if (size > 0) return new Iter();  else return Iterators.EMPTY_ITERATOR;
	}
	
	public boolean contains(Object o) {
		throw new UnsupportedOperationException("TODO");
	}
	
	public boolean containsAll(Collection collection) {
		throw new UnsupportedOperationException("TODO");
	}
	
	public boolean remove(Object o) {
		throw new UnsupportedOperationException("TODO");
	}
	
	public boolean removeAll(Collection collection) {
		throw new UnsupportedOperationException("TODO");
	}
	
	public boolean retainAll(Collection collection) {
		throw new UnsupportedOperationException("TODO");
	}
	
	public Object[] toArray() {
		throw new UnsupportedOperationException("TODO");
	}
	
	public Object[] toArray(Object[] array) {
		throw new UnsupportedOperationException("TODO");
	}

}
