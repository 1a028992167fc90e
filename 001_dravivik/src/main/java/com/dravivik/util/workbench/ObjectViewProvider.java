package com.dravivik.util.workbench;

import com.dravivik.util.tooling.ToolGroup;

/**
 * Provider of an {@link ObjectView}: hands the configured tool bar and context
 * menu groups to the views it creates.
 */
public class ObjectViewProvider extends DefaultViewProvider {

	private ToolGroup toolbarGroup;
	private ToolGroup contextMenuGroup;

	/**
	 * Passes the tool bar and context menu groups to the view.
	 */
	protected void initView(View view) {
		super.initView(view);
		if (view instanceof ObjectView) {
			((ObjectView) view).setToolbarGroup(toolbarGroup);
			((ObjectView) view).setContextMenuGroup(contextMenuGroup);
		}
	}

	/** Returns the tool bar group of the view; or null. */
	public ToolGroup getToolbarGroup() {
		return toolbarGroup;
	}

	/** Sets the tool bar group of the view. */
	public void setToolbarGroup(ToolGroup toolbarGroup) {
		this.toolbarGroup = toolbarGroup;
	}

	/** Returns the context menu group of the view; or null. */
	public ToolGroup getContextMenuGroup() {
		return contextMenuGroup;
	}

	/** Sets the context menu group of the view. */
	public void setContextMenuGroup(ToolGroup contextMenuGroup) {
		this.contextMenuGroup = contextMenuGroup;
	}

} // class ObjectViewProvider
