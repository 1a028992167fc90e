package com.dravivik.infection;

/**
 * Default {@link InfectionRuntimeListener}: always agrees to shut down.
 */
public class InfectionRuntimeListenerAdapter implements InfectionRuntimeListener {
	
	/**
	 * Returns true.
	 */
	public boolean shutdownNormally() throws Throwable {
		return true;
	}
}
