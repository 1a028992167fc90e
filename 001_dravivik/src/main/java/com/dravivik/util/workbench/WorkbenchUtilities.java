package com.dravivik.util.workbench;

import com.dravivik.util.Platform;
import com.dravivik.util.workspace.WorkspacePlugin;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JPopupMenu;

/**
 * Static helpers of the workbench.
 */
public final class WorkbenchUtilities {

	private WorkbenchUtilities() {
	}

	/**
	 * @return the workbench plug-in of the platform, or null
	 * @throws Exception on errors
	 */
	public static WorkbenchPlugin getWorkbenchPlugin() throws Exception {
		return (WorkbenchPlugin)Platform.getInstance().getPlugin(WorkbenchPlugin.ID);
	}

	/**
	 * @return the workspace plug-in of the platform, or null
	 * @throws Exception on errors
	 */
	public static WorkspacePlugin getWorkspacePlugin() throws Exception {
		return (WorkspacePlugin)Platform.getInstance().getPlugin(WorkspacePlugin.ID);
	}

	/**
	 * Finds the workbench of a component: walks up the parents, popup menu
	 * invokers and window owners to a {@link WorkbenchContainer}.
	 *
	 * @param comp the component, may be null
	 * @return the workbench, or null if none
	 */
	public static Workbench getWorkbench(Component comp) {
		Component c = comp;
		while (c != null) {
			if (c instanceof WorkbenchContainer) {
				return ((WorkbenchContainer)c).getWorkbench();
			}
			if (c instanceof JPopupMenu && ((JPopupMenu)c).getInvoker() != null) {
				c = ((JPopupMenu)c).getInvoker();
			} else if (c instanceof Window) {
				c = ((Window)c).getOwner();
			} else {
				c = c.getParent();
			}
		}
		return null;
	}

	/**
	 * Opens a view of a provider in the active perspective.
	 *
	 * @param wb the workbench
	 * @param providerId id of the view provider
	 * @param newInstance true to always create a new view; false to select a
	 *            view of that provider that is already open
	 * @return the view
	 * @throws Exception if there is no such provider or the view cannot be
	 *             created
	 */
	public static View openView(Workbench wb, String providerId, boolean newInstance)
			throws Exception {
		Perspective pers = wb.getPerspective();
		if (pers == null) {
			throw new Exception("No active perspective!");
		}
		if (!newInstance) {
			for (int i = 0; i < pers.getViewCount(); i++) {
				View view = pers.getViewAt(i);
				if (providerId.equals(view.getViewProviderId())) {
					pers.selectView(view);
					return view;
				}
			}
		}
		ViewProvider provider = wb.getViewProvider(providerId);
		if (provider == null) {
			throw new Exception("View provider not found: " + providerId);
		}
		View view = provider.createView();
		pers.addView(view);
		return view;
	}

}
