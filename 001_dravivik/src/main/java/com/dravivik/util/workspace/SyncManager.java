package com.dravivik.util.workspace;

/**
 * Synchronizes the projects of a workspace with a database.
 * A SyncManager is contributed at the extension point
 * <code>com.dravivik.util.workspace.SyncManager</code>.
 */
public interface SyncManager {

	/**
	 * Returns true if the synchronization is switched on.
	 */
	public boolean isActivated();

	/**
	 * Returns the URL of the database the workspace is synchronized with.
	 */
	public String getDatabaseURL();

	/**
	 * Returns the user name used for the database.
	 */
	public String getDatabaseUser();

	/**
	 * Synchronizes the project with the database (sends and receives changes).
	 */
	public void synchronize(Project project) throws Exception;

	/**
	 * Updates the project from the database.
	 */
	public void update(Project project) throws Exception;

	/**
	 * Commits the changes of the project to the database.
	 */
	public void commit(Project project) throws Exception;

	/**
	 * Rolls back the uncommitted changes of the project.
	 */
	public void rollback(Project project) throws Exception;

	/**
	 * Switches to another workspace database; returns false when the user cancelled.
	 */
	public boolean switchDatabase() throws Exception;

} // interface SyncManager
