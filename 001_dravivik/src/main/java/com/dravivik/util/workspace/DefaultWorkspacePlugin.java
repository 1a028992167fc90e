package com.dravivik.util.workspace;

import com.dravivik.util.Extension;
import com.dravivik.util.ExtensionPoint;
import com.dravivik.util.Plugin;
import com.dravivik.util.crypto.CipherManager;

import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default workspace plugin: keeps the instances of the extensions of its
 * extension points (CipherManager, ProjectSource, FileType, SyncManager,
 * customizer and property editor mappings).
 */
public class DefaultWorkspacePlugin extends Plugin implements WorkspacePlugin {

	private static final Logger logger = Logger.getLogger(DefaultWorkspacePlugin.class.getName());

	private final BeanContextSupport syncManagers = new BeanContextSupport();
	private final BeanContextSupport fileTypes = new BeanContextSupport();
	private final BeanContextSupport propertyEditors = new BeanContextSupport();
	private final BeanContextSupport customizers = new BeanContextSupport();
	private final BeanContextSupport projectSources = new BeanContextSupport();
	private CipherManager cipherManager;

	/**
	 * Creates the plugin.
	 */
	public DefaultWorkspacePlugin() {
		super();
	}

	public BeanContext getSyncManagers() {
		return syncManagers;
	}

	public CipherManager getCipherManager() {
		return cipherManager;
	}

	public BeanContext getFileTypes() {
		return fileTypes;
	}

	public BeanContext getPropertyEditors() {
		return propertyEditors;
	}

	public BeanContext getCustomizers() {
		return customizers;
	}

	public BeanContext getProjectSources() {
		return projectSources;
	}

	/**
	 * Returns the bean context for the extension point; or null if it has none.
	 */
	protected BeanContextSupport getContext(String pointId) {
		if ("com.dravivik.util.workspace.SyncManager".equals(pointId))
			return syncManagers;
		if ("com.dravivik.util.beans.FileType".equals(pointId))
			return fileTypes;
		if ("com.dravivik.util.beans.propertyeditor".equals(pointId))
			return propertyEditors;
		if ("com.dravivik.util.beans.customizer".equals(pointId))
			return customizers;
		if ("com.dravivik.util.workspace.ProjectSource".equals(pointId))
			return projectSources;
		return null;
	}

	/**
	 * Adds the instance of a new extension to the context of its point.
	 */
	protected void extensionAvailable(ExtensionPoint point, Extension x) {
		try {
			String pointId = point.getId();
			if ("com.dravivik.util.crypto.CipherManager".equals(pointId)) {
				cipherManager = (CipherManager) getExtensionInstance(x);
				return;
			}
			BeanContextSupport ctx = getContext(pointId);
			if (ctx != null) {
				Object o = getExtensionInstance(x);
				if (o != null)
					ctx.add(o);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Extension " + x.getId() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Removes the instance of a removed extension from the context of its point.
	 */
	protected void extensionUnavailable(ExtensionPoint point, Extension x) {
		try {
			String pointId = point.getId();
			Object o = getExtensionInstance(x);
			if ("com.dravivik.util.crypto.CipherManager".equals(pointId)) {
				if (cipherManager == o)
					cipherManager = null;
			} else {
				BeanContextSupport ctx = getContext(pointId);
				if (ctx != null)
					ctx.remove(o);
			}
			disposeExtensionInstance(x, o);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Extension " + x.getId() + ": " + e.getMessage(), e);
		}
	}

} // class DefaultWorkspacePlugin
