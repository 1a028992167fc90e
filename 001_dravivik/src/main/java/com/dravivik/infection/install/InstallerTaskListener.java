/*
 * Callback pair that a worker invokes around each task it executes.
 */
package com.dravivik.infection.install;

public interface InstallerTaskListener
{
	public void taskStarted(InstallerTask task);
	
	public void taskCompleted(InstallerTask task);
}
