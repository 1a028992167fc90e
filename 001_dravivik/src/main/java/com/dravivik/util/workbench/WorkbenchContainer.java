package com.dravivik.util.workbench;

/**
 * Marks the top-level window that hosts a workbench, so that the workbench
 * can be found from any component inside it.
 */
public interface WorkbenchContainer {

	/**
	 * @return the workbench shown by this container
	 */
	Workbench getWorkbench();

}
