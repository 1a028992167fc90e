/*
 * Tool context that also exposes the LogView its tools act on.
 */
package com.dravivik.infection.plugin.log;

import com.dravivik.util.workbench.ViewToolContext;

public interface LogViewToolContext extends ViewToolContext {

	public LogView getLogView();
	
}
