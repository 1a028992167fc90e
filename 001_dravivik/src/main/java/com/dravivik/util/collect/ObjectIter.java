package com.dravivik.util.collect;

import java.util.Iterator;

/**
 * Iterator that can also read several elements into an array at once.
 */
public interface ObjectIter extends Iterator {
	
	/**
	   Reads forward into an array.
	   @param dst  Target array.
	   @param ofs  Offset in dst.
	   @param len  Maximum amount to read.
	   @returns Amount read.
	*/
	public int next(Object[] dst, int ofs, int len);
}
