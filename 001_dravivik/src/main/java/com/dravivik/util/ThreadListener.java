package com.dravivik.util;

import java.util.EventListener;

/**
 * Listens for threads being registered with or unregistered from
 * a ThreadManager.
 * 
 *
 */
public interface ThreadListener extends EventListener {
	
	// Methods
	// ------------------------------------------------------------
    // @{
	
	/**
	 * The thread registered with the threadmanager
	 */
	public void threadRegistered(Thread thread);
	
	/**
	 * The thread unregistered with the threadmanager
	 */
	public void threadUnregistered(Thread thread);
	
	// }@
}
