package com.dravivik.util.workspace;

import java.beans.beancontext.BeanContextSupport;
import java.util.LinkedHashMap;
import java.util.Iterator;

/**
 * Default workspace: a bean context holding the open projects.
 */
public class DefaultWorkspace extends BeanContextSupport implements Workspace {
	private static final long serialVersionUID = 5148240731735284121L;

	private String name;
	private transient SyncManager syncManager;

	/**
	 * Creates an empty workspace.
	 */
	public DefaultWorkspace() {
		super();
	}

	/**
	 * Keeps the members in the order they were added.
	 */
	protected void initialize() {
		super.initialize();
		children = new LinkedHashMap();
	}

	/**
	 * Returns the name of the workspace.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the workspace.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the synchronization manager; or null.
	 */
	public SyncManager getSyncManager() {
		return syncManager;
	}

	/**
	 * Sets the synchronization manager.
	 */
	protected void setSyncManager(SyncManager syncManager) {
		this.syncManager = syncManager;
	}

	/**
	 * Returns the open project with the given name; or null.
	 */
	public Project getProject(String projectName) {
		synchronized (BeanContextSupport.globalHierarchyLock) {
			for (Iterator i = iterator(); i.hasNext();) {
				Object o = i.next();
				if (o instanceof Project && projectName != null
						&& projectName.equals(((Project) o).getName())) {
					return (Project) o;
				}
			}
		}
		return null;
	}

	public String toString() {
		return name == null ? super.toString() : name;
	}

} // class DefaultWorkspace
