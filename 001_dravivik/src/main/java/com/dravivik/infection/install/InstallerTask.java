/*
 * Contract for a unit of install work that a manager runs and can cancel, and whose status it can
 * query.
 */
package com.dravivik.infection.install;

public interface InstallerTask
{
	/**
	 * Values returned by getStatus.
	 */
	public static final int STATUS_QUEUED = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_FAILED = 3;
	
	public void execute() throws Exception;
	
	public void cancel();
	
	public boolean isRunning();
	
	public int getStatus();
}
