package com.dravivik.util.tooling;

import javax.swing.JToolBar;

/**
 * A tool bar separator placed by priority.
 */
public class TToolSeparator extends AbstractTool {

	/**
	 * Creates a separator.
	 */
	public TToolSeparator() {
	}

	public Object createInstance(ToolContext context, Class type) {
		return new JToolBar.Separator();
	}

}
