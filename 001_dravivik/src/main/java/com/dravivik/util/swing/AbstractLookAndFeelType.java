package com.dravivik.util.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import com.dravivik.util.Tools;

/**
 * Base of a {@link LookAndFeelType}: a bean holding name, tool tip, icon and an
 * ordered list of styles. Subclasses build the look and feel.
 */
public abstract class AbstractLookAndFeelType implements LookAndFeelType {

	private String name;
	private String tooltip;
	private Icon icon;
	private List styles = new ArrayList();

	public AbstractLookAndFeelType() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public int getStyleCount() {
		return styles.size();
	}

	public LookAndFeelStyle getStyleAt(int index) {
		return (LookAndFeelStyle) styles.get(index);
	}

	/**
	 * Appends a style.
	 */
	public void addStyle(LookAndFeelStyle style) {
		styles.add(style);
	}

	/**
	 * Loads an icon from the class path, or returns null if it is not found.
	 */
	protected Icon createIcon(Class clazz, String resource) {
		return Tools.getIcon(clazz, resource);
	}

	@Override
	public String toString() {
		return getClass().getName() + "[name=" + name + "]";
	}
}
