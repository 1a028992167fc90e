package com.dravivik.util.workbench;

import com.dravivik.util.tooling.TMenu;
import com.dravivik.util.tooling.ToolContext;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The menu Window &gt; View...: one item per view provider of the workbench
 * plug-in, ordered by priority, that opens a new view of the provider in the
 * active perspective.
 */
public class OpenViewMenu extends TMenu {

	private static final Logger logger = Logger.getLogger(OpenViewMenu.class.getName());

	/**
	 * Opens a view of one provider.
	 */
	public static class OpenViewAction extends WorkbenchAction {

		private final ViewProvider provider;

		/**
		 * @param provider the provider of the views to open
		 */
		public OpenViewAction(ViewProvider provider) {
			this.provider = provider;
			setName(provider.getId());
			setText(provider.getName());
			setTooltip(provider.getTooltip());
			setIcon(provider.getIcon());
			setPriority(provider.getPriority());
		}

		public void invoke(Object instance) {
			try {
				Workbench wb = getWorkbench(instance);
				if (wb != null) {
					WorkbenchUtilities.openView(wb, provider.getId(), true);
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	/**
	 * Creates the menu.
	 */
	public OpenViewMenu() {
	}

	/*
	 * Fills the menu with the current view providers, then creates it.
	 */
	public Object createInstance(ToolContext context, Class type) {
		refreshProviders();
		return super.createInstance(context, type);
	}

	/**
	 * Replaces the items by one per view provider of the workbench plug-in.
	 */
	protected void refreshProviders() {
		removeAll();
		try {
			WorkbenchPlugin plugin = WorkbenchUtilities.getWorkbenchPlugin();
			if (plugin == null) {
				return;
			}
			for (Iterator i = plugin.getViewProviders().iterator(); i.hasNext();) {
				addChild(new OpenViewAction((ViewProvider)i.next()));
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

}
