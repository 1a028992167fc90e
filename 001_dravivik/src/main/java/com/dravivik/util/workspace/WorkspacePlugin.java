package com.dravivik.util.workspace;

import com.dravivik.util.crypto.CipherManager;

import java.beans.beancontext.BeanContext;

/**
 * The workspace plugin: collects the extensions of the workspace extension points.
 */
public interface WorkspacePlugin {

	/** Id of the workspace plugin. */
	String ID = "com.dravivik.util.workspace.WorkspacePlugin";

	/**
	 * Returns the SyncManager extensions.
	 */
	public BeanContext getSyncManagers();

	/**
	 * Returns the CipherManager extension; or null.
	 */
	public CipherManager getCipherManager();

	/**
	 * Returns the FileType extensions.
	 */
	public BeanContext getFileTypes();

	/**
	 * Returns the property editor mappings (TypeMapping extensions).
	 */
	public BeanContext getPropertyEditors();

	/**
	 * Returns the customizer mappings (TypeMapping extensions).
	 */
	public BeanContext getCustomizers();

	/**
	 * Returns the ProjectSource extensions.
	 */
	public BeanContext getProjectSources();

} // interface WorkspacePlugin
