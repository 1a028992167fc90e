package com.dravivik.util.swing;

import javax.swing.Icon;
import javax.swing.LookAndFeel;

/**
 * A family of look and feels with selectable styles. It builds the
 * {@link LookAndFeel} for one of its styles.
 */
public interface LookAndFeelType {

	/**
	 * Returns the name of the type.
	 */
	public String getName();

	/**
	 * Returns the tool tip of the type, or null.
	 */
	public String getTooltip();

	/**
	 * Returns the icon of the type, or null.
	 */
	public Icon getIcon();

	/**
	 * Returns the number of styles.
	 */
	public int getStyleCount();

	/**
	 * Returns the style at the given index.
	 */
	public LookAndFeelStyle getStyleAt(int index);

	/**
	 * Builds the look and feel for the given style (null for the type's default).
	 */
	public LookAndFeel getLookAndFeel(LookAndFeelStyle style) throws Exception;
}
