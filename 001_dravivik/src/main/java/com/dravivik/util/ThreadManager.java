package com.dravivik.util;

/**
 * A ThreadManager keeps a collection of registered threads and
 * notifies {@link ThreadListener}s of registrations and removals.
 * 
 *
 */
public interface ThreadManager {
	
	// Methods
	// ------------------------------------------------------------
    // @{
	
	/**
	 * Adds a thread to the managed collection.
	 */
	public void registerThread(Thread thread);

	/**
	 * Unreference a thread from the collection.
	 */
	public void unregisterThread(Thread thread);

	/**
	 * Get the managed thread count.
	 */
	public int getThreadCount();
	
	/**
	 * The array of currently managed threads.
	 */
	public Thread[] getThreads();
	
	/**
	 * Add a thread listener to the manager.
	 */
	public void addThreadListener(ThreadListener listener);
	
	/**
	 * Remove a thread listener from the manager.
	 */
	public void removeThreadListener(ThreadListener listener);
	
	// }@

}
