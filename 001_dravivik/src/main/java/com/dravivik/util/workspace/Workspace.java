package com.dravivik.util.workspace;

import java.beans.beancontext.BeanContext;

/**
 * The workspace: the set of open projects ({@link Project} members),
 * optionally synchronized through a {@link SyncManager}.
 */
public interface Workspace extends BeanContext {

	/**
	 * Returns the name of the workspace.
	 */
	public String getName();

	/**
	 * Returns the synchronization manager; or null if there is none.
	 */
	public SyncManager getSyncManager();

	/**
	 * Returns the open project with the given name; or null.
	 */
	public Project getProject(String name);

} // interface Workspace
