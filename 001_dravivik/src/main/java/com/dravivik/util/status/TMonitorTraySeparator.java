package com.dravivik.util.status;

import com.dravivik.util.tooling.AbstractTool;
import com.dravivik.util.tooling.ToolContext;

import javax.swing.Box;

/**
 * Horizontal glue that pushes the tools after it (the monitor tray) to the
 * right end of a menu bar or tool bar.
 */
public class TMonitorTraySeparator extends AbstractTool {

	/**
	 * Creates the separator.
	 */
	public TMonitorTraySeparator() {
	}

	public Object createInstance(ToolContext context, Class type) {
		return Box.createHorizontalGlue();
	}

}
