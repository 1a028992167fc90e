package com.dravivik.util.tooling;

import javax.swing.Icon;

/**
 * A menu item, button, separator, menu or widget declared by a plug-in. A tool
 * is a factory: it builds one Swing instance per container it is placed in.
 */
public interface Tool {

	/**
	 * @return the name of the tool.
	 */
	public String getName();

	/**
	 * @return the text shown for the tool.
	 */
	public String getText();

	/**
	 * @return the tooltip of the tool.
	 */
	public String getTooltip();

	/**
	 * @return the icon of the tool, or null.
	 */
	public Icon getIcon();

	/**
	 * @return the priority; tools with a higher priority come first.
	 */
	public double getPriority();

	/**
	 * @return true if the tool shows its text in tool bars too.
	 */
	public boolean isPreferred();

	/**
	 * Creates the Swing instance of this tool.
	 * 
	 * @param context
	 *            the context the instance runs in, may be null.
	 * @param type
	 *            the kind of instance wanted (e.g. JMenuItem.class,
	 *            JToolBar.class).
	 * @return the new instance.
	 */
	public Object createInstance(ToolContext context, Class type);

}
