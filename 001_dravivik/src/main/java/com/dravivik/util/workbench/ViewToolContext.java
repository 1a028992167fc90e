package com.dravivik.util.workbench;

import com.dravivik.util.tooling.ToolContext;

/**
 * The context handed to the tools of a view (tool bar, popup menu) or of the
 * workbench, so that actions reach the view, its perspective and workbench.
 */
public interface ViewToolContext extends ToolContext {

	/**
	 * @return the view the tools act on, or null
	 */
	View getView();

	/**
	 * @return the perspective of the view, or null
	 */
	Perspective getPerspective();

	/**
	 * @return the workbench of the view, or null
	 */
	Workbench getWorkbench();

}
