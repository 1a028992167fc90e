package com.dravivik.util;

/**
 * A throttle provides a mechanism for adaptive throttling of the
 * calling thread.
 *
 */
public interface Throttle {
		
	/**
	 * Throttle the calling thread up to a specified timeout. The time
	 * at which the method unblocks/runs, is implementation specific to
	 * the Throttle implementation.
	 * 
	 * @param timeout The suggested timeout in milliseconds.
	 */
	public void throttle(long timeout);

}
