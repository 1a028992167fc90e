package com.dravivik.util.workspace;

import com.dravivik.util.Platform;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers of the workspace.
 */
public class WorkspaceUtilities {

	private static final Logger logger = Logger.getLogger(WorkspaceUtilities.class.getName());

	private WorkspaceUtilities() {
	}

	/**
	 * Returns the workspace plugin of the platform; or null.
	 */
	public static WorkspacePlugin getWorkspacePlugin() {
		try {
			return (WorkspacePlugin) Platform.getInstance().getPlugin(WorkspacePlugin.ID);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Returns the first ProjectSource extension; or null if none is declared.
	 */
	public static ProjectSource getProjectSource() {
		WorkspacePlugin plugin = getWorkspacePlugin();
		if (plugin == null)
			return null;
		Iterator i = plugin.getProjectSources().iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof ProjectSource)
				return (ProjectSource) o;
		}
		return null;
	}

} // class WorkspaceUtilities
