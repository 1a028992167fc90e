package com.dravivik.util.workbench;

import javax.swing.Icon;

/**
 * Factory of one kind of view, listed in Window &gt; View....
 */
public interface ViewProvider {

	/**
	 * @return the id of this provider (the id of its extension)
	 */
	String getId();

	/**
	 * @return the display name of the views created
	 */
	String getName();

	/**
	 * @return the tool tip of the views created
	 */
	String getTooltip();

	/**
	 * @return the icon of the views created
	 */
	Icon getIcon();

	/**
	 * @return the priority of this provider; higher comes first in lists
	 */
	double getPriority();

	/**
	 * Creates a new view.
	 *
	 * @return the new view
	 * @throws Exception if the view cannot be created
	 */
	View createView() throws Exception;

}
