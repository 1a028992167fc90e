package com.dravivik.util.swing;

import java.awt.Component;
import java.awt.Image;
import java.awt.Paint;
import java.io.FileNotFoundException;

import javax.swing.Icon;

import com.dravivik.util.Tools;

/**
 * Base of a {@link LookAndFeelStyle}: a bean holding name, tool tip and icon.
 */
public abstract class AbstractLookAndFeelStyle implements LookAndFeelStyle {

	private String name;
	private String tooltip;
	private Icon icon;

	public AbstractLookAndFeelStyle() {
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

	/**
	 * Loads an image from the class path and returns it as a tiled texture.
	 * @param comp The component used to load the image.
	 * @param baseClass The class the resource is loaded with.
	 * @param resource The image resource.
	 * @throws FileNotFoundException if there is no such resource.
	 */
	protected Paint createImageTexture(Component comp, Class baseClass, String resource) throws Exception {
		Image img = Tools.createImage(comp, baseClass, resource);
		if (img == null) {
			throw new FileNotFoundException("Texture not found: " + resource);
		}
		return Tools.createImageTexture(comp, img);
	}

	@Override
	public String toString() {
		return getClass().getName() + "[name=" + name + "]";
	}
}
