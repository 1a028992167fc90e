package com.dravivik.infection;

/**
 * Listener of the running application, asked before the launcher shuts the
 * runtime down (e.g. for a restart after an update).
 */
public interface InfectionRuntimeListener {
	
	/**
	 * Returns whether the application agrees to shut down.
	 * 
	 * @return True to shut down, false to cancel
	 */
	boolean shutdownNormally() throws Throwable;
}
