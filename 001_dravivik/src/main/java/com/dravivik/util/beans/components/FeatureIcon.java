package com.dravivik.util.beans.components;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Supplies icons for feature descriptors. You can use this icon on Select Events, Properties and Methods list.
 * The icon can display a small picture of property-read-icon, property-write-icon, property-bound-icon, property-constrained-icon,
 * property-is-expert-icon and property-is-hidden-icon. So you get a small icon.
 * Simply override methods such getWriteIcon, getReadIcon, etc to displays differently icons.
 */
public class FeatureIcon implements Icon {

	/**
	 * The feature decides everything drawn. A null feature gives an empty icon of width and height
	 * zero.
	 */
	private Icon readIcon;
	private Icon writeIcon;
	private Icon boundIcon;
	private Icon constrainedIcon;
	private Icon expertIcon;
	private Icon hiddenIcon;

	private FeatureDescriptor feature;

	public FeatureIcon() {
		super();

		// initDefaultIcons can be overridden and runs inside this constructor, so an override sees
		// subclass fields not yet set.
		initDefaultIcons();
	}

	/** Returns the icon for bound features
	 * @return the icon for bound features
	 */
	public Icon getBoundIcon() {
		return boundIcon;
	}

	/** Returns the icon for expert features
	 * @return the icon for expert features
	 */
	public Icon getExpertIcon() {
		return expertIcon;
	}

	/** Returns the feature represented by the icon
	 * @return the feature represented by the icon
	 */
	public FeatureDescriptor getFeature() {
		return feature;
	}

	/** Returns icons to show
	 * @return icons to show
	 */
	protected Iterator getFeatureIcons() {
		// This order is the left-to-right paint order: read, write, bound, constrained, expert,
		// hidden. Null icons are left out, so they take no room. The list is rebuilt on every
		// call, so size and painting follow the current feature.
		Vector rc = new Vector();

		FeatureDescriptor f = getFeature();

		if (f != null) {
			// Read, write, bound and constrained apply only to properties, while expert and hidden
			// apply to any feature.
			if (f instanceof PropertyDescriptor) {
				PropertyDescriptor prop = (PropertyDescriptor) f;
				if (prop.getReadMethod() != null) {
					Icon icon = getReadIcon();
					if (icon != null)
						rc.add(icon);
				}
				if (prop.getWriteMethod() != null) {
					Icon icon = getWriteIcon();
					if (icon != null)
						rc.add(icon);
				}
				if (prop.isBound()) {
					Icon icon = getBoundIcon();
					if (icon != null)
						rc.add(icon);
				}
				if (prop.isConstrained()) {
					Icon icon = getConstrainedIcon();
					if (icon != null)
						rc.add(icon);
				}
			}
			if (f.isExpert()) {
				Icon icon = getExpertIcon();
				if (icon != null)
					rc.add(icon);
			}
			if (f.isHidden()) {
				Icon icon = getHiddenIcon();
				if (icon != null)
					rc.add(icon);
			}
		}

		return rc.iterator();
	}

	/** Returns the icon for hidden features
	 * @return the icon for hidden features
	 */
	public Icon getHiddenIcon() {
		return hiddenIcon;
	}

	/** @see Icon#getIconHeight
	 */
	public int getIconHeight() {
		// Height is that of the tallest contained icon, or 0 when there is none.
		int rc = 0;

		Iterator i = getFeatureIcons();
		while (i.hasNext()) {
			Icon icon = (Icon) i.next();
			int h = icon.getIconHeight();
			if (h > rc)
				rc = h;
		}

		return rc;
	}

	/** @see Icon#getIconWidth
	 */
	public int getIconWidth() {
		// Width is the sum of all widths, matching the x steps in paintIcon. For example, read and
		// write icons 8 wide plus an expert icon 10 wide give 26.
		int rc = 0;

		Iterator i = getFeatureIcons();
		while (i.hasNext()) {
			Icon icon = (Icon) i.next();
			rc += icon.getIconWidth();
		}

		return rc;
	}

	/** Returns the icon for read methods
	 * @return the icon for read methods
	 */
	public Icon getReadIcon() {
		return readIcon;
	}

	/** Returns the icon for write methods
	 * @return the icon for write methods
	 */
	public Icon getWriteIcon() {
		return writeIcon;
	}

	/** Initiates the default icons
	 */
	protected void initDefaultIcons() {
		// Absolute paths are resolved from the class path root through the runtime class, so a
		// subclass's class loader must also see these resources.
		setReadIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/read.gif")));
		setWriteIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/write.gif")));
		setBoundIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/bound.gif")));
		setConstrainedIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/constrained.gif")));
		setExpertIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/expert.gif")));
		setHiddenIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/hidden.gif")));
	}

	/** @see Icon#paintIcon
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Every icon is drawn at the same y, so shorter ones sit at the top of the row. If the
		// feature changes between measuring and painting, the painted width differs from the
		// reported one.
		Iterator i = getFeatureIcons();
		while (i.hasNext()) {
			Icon icon = (Icon) i.next();
			int w = icon.getIconWidth();
			icon.paintIcon(c, g, x, y);
			x += w;
		}
	}

	/** Sets the icon for bound features
	 * @param newBoundIcon the icon for bound features
	 */
	public void setBoundIcon(Icon newBoundIcon) {
		boundIcon = newBoundIcon;
	}

	/** Sets the icon for expert features
	 * @param newExpertIcon the icon for expert features
	 */
	public void setExpertIcon(Icon newExpertIcon) {
		expertIcon = newExpertIcon;
	}

	/** Sets the feature being represented by the icon
	 * @param newFeature the feature being represented by the icon
	 */
	public void setFeature(FeatureDescriptor newFeature) {
		feature = newFeature;
	}

	/** Sets the icon for hidden features
	 * @param newHiddenIcon the icon for hidden features
	 */
	public void setHiddenIcon(Icon newHiddenIcon) {
		hiddenIcon = newHiddenIcon;
	}

	/** Sets the icon for read methods
	 * @param newReadIcon the icon for read methods
	 */
	public void setReadIcon(Icon newReadIcon) {
		readIcon = newReadIcon;
	}

	/** Sets the icon for write methods
	 * @param newWriteIcon the icon for write methods
	 */
	public void setWriteIcon(Icon newWriteIcon) {
		writeIcon = newWriteIcon;
	}

	/**
	 * @return the constrainedIcon
	 */
	public Icon getConstrainedIcon() {
		return constrainedIcon;
	}

	/**
	 * @param constrainedIcon the constrainedIcon to set
	 */
	public void setConstrainedIcon(Icon constrainedIcon) {
		this.constrainedIcon = constrainedIcon;
	}
}
