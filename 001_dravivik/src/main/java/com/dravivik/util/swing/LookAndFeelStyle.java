package com.dravivik.util.swing;

import javax.swing.Icon;

/**
 * A named variant of a {@link LookAndFeelType}, e.g. one texture of the Bene look and feel.
 */
public interface LookAndFeelStyle {

	/**
	 * Returns the name of the style.
	 */
	public String getName();

	/**
	 * Returns the tool tip of the style, or null.
	 */
	public String getTooltip();

	/**
	 * Returns the icon (a thumbnail) of the style, or null.
	 */
	public Icon getIcon();
}
