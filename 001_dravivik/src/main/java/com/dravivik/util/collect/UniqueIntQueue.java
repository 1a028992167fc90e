package com.dravivik.util.collect;

import com.dravivik.util.buffer.IntInput;
import com.dravivik.util.buffer.IntOutput;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
   <p><b>IMPROVE - Smart re-use of buffers.</b> Whenever writing reaches the end of a buffer it looks for use of
   that buffer and when waits, re-uses it. This saves allocation time and makes sure FIFO order is preserved no
   matter what amount of writes and reads occur in between. (This class uses a cyclic array of buffers.)</p>
   
   <p><b>IMPROVE - Less allocation overhead.</b> A custom iterator might reduce overhead?</p>
*/
public class UniqueIntQueue
implements IntInput, IntOutput {

	// queueing
	private int initCapacity = 64;
	private int incrementCapacity = 64;
	private boolean nullDone = false;

	/**
	 * Holds every non-zero value written since clear(), including values already read. 0 is
	 * tracked by nullDone instead.
	 */
	private IntSet done;
	private List queue;  // of int[]
	
	/**
	 * Always 0, because read() removes the finished buffer from the front and appends it to the
	 * end for reuse.
	 */
	private int rBufIndex;  // in queue
	private int[] rBuf;
	private int rLen = 0;
	private int rPos = 0;

	private int wBufIndex;  // in queue
	private int[] wBuf;
	private int wLen = 0;
	private int wPos = 0;

	//  ---

	public UniqueIntQueue(int initCapacity, int incrementCapacity) {
		this.initCapacity = initCapacity;
		this.incrementCapacity = incrementCapacity;
		clear();
	}
	
	//  queueing - public operations
	
	public IntSet getDone() {
		return done;
	}

	public int size() {
		// Example: rLen 64, rPos 10, one middle buffer of 64 and wPos 5 give 54 + 64 + 5 = 123.
		if (rBufIndex == wBufIndex) {
			return wPos - rPos;
		} else {
			int rc = rLen - rPos;
			for (int c = rBufIndex + 1; c < wBufIndex; ++c) {
				rc += ((int[])queue.get(c)).length;
			}
			rc += wPos;
			return rc;
		}
	}

	public void clear() {
		// rec
		nullDone = false;
		done = new HashIntSet(initCapacity);
		
		// queue
		if (queue == null) queue = new LinkedList();
		if (queue.isEmpty()) queue.add(new int[initCapacity]);
		
		// read position
		rBufIndex = 0;
		rBuf = (int[])queue.get(rBufIndex);
		rLen = rBuf.length;
		rPos = 0;
		
		// write position
		wBufIndex = 0;
		wBuf = (int[])queue.get(wBufIndex);
		wLen = wBuf.length;
		wPos = 0;
	}
	
	//  queueing - input
	
	public boolean available() {
		return (rPos != wPos) || (rBufIndex != wBufIndex);
	}
	
	/**
	 * Caller must check available() first, since there is no empty check. Finishing a buffer moves
	 * it to the end of the list, so wBufIndex drops by one.
	 */
	public int read() throws IOException {
		int rc = rBuf[rPos++];
		if (rPos >= rLen) {
			queue.remove(rBufIndex);
			queue.add(rBuf);
			--wBufIndex;
			rBuf = (int[])queue.get(rBufIndex);
			rPos = 0;
			rLen = rBuf.length;
		}
		return rc;
	}
	
	public void read(DataOutputStream out, int len) throws IOException {
		for (int c = 0; c < len; ++c) out.writeInt(read());
	}
	
	public void read(int[] dst, int ofs, int len) throws IOException {
		int end = ofs + len;
		while (ofs < end) dst[ofs++] = read();
	}

	//  queueing - output
	
	public void write(DataInputStream in, int len) throws IOException {
		for (int c = 0; c < len; ++c) write(in.readInt());
	}

	protected int[] allocate() {
		return new int[incrementCapacity];
	}
	
	public void write(int i) throws IOException {
		if (i == 0) {
			// A value is queued at most once until clear(), even after it has been read.
			// Duplicates are dropped silently.
			if (nullDone) return;  else nullDone = true;
		} else {
			if (done.contains(i)) return;  else done.add(i);
		}
		wBuf[wPos++] = i;
		if (wPos >= wLen) {
			wBufIndex++;
			// A buffer recycled by read() is used before allocating. A recycled first buffer keeps
			// its initCapacity length.
			if (wBufIndex < queue.size()) {
				wBuf = (int[])queue.get(wBufIndex);
				wPos = 0;
				wLen = wBuf.length;
			} else {
				wBuf = allocate();
				wPos = 0;
				wLen = wBuf.length;
				queue.add(wBuf);
			}
		}
	}

	public void write(int[] src, int ofs, int len) throws IOException {
		int end = ofs + len;
		while (ofs < end) write(src[ofs++]);
	}
	
}
