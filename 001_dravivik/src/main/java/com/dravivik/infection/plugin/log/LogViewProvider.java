/*
 * Initializes log views by copying the provider's name, tooltip, icon and toolbar group onto each
 * LogView it sets up. Views of any other type receive only the default initialization.
 */
package com.dravivik.infection.plugin.log;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Platform;
import com.dravivik.util.tooling.ToolGroup;
import com.dravivik.util.workbench.DefaultViewProvider;
import com.dravivik.util.workbench.View;
import com.dravivik.util.workbench.WorkbenchPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogViewProvider extends DefaultViewProvider {
	
	private static final Logger logger = Logger.getLogger(LogViewProvider.class.getName());

	/**
	 * Passed to every LogView this provider initializes, which hands it on to its viewer when that
	 * viewer is built.
	 */
	private ToolGroup toolbarGroup;
	
	protected void initView(View view) {
		super.initView(view);
		if (view instanceof LogView) {
			LogView tv = (LogView) view;
			tv.setTitle(getName());
			tv.setTooltip(getTooltip()); 
			tv.setIcon(getIcon());
			// Any exception here is logged at SEVERE and swallowed. The view keeps its title,
			// tooltip and icon but may be left without the toolbar group.
			try {
				final Platform platform = Platform.getInstance();
				final WorkbenchPlugin plugin = (WorkbenchPlugin) platform.getPlugin("com.dravivik.util.workbench.WorkbenchPlugin");
				logger.fine("WorkbenchPlugin: "+plugin);
				final BeansToolkit btk = platform.getBeansToolkit();
				logger.fine("BeansToolkit: "+btk);
				tv.setToolbarGroup(toolbarGroup);
			} catch(Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}
	
	public ToolGroup getToolbarGroup() {
		return toolbarGroup;
	}
	
	public void setToolbarGroup(ToolGroup toolbarGroup) {
		this.toolbarGroup = toolbarGroup;
	}
	
}
