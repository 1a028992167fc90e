package com.dravivik.util.beans.components;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Represents a labels which is constructs using an icon, an name for the icon and a feature icon.
 * The feature icon represents the appropriate feature's type. For example for a property you can see
 * some information such write method, read method, and property type and so on. The icon can stand for
 * the feature's type and the name is the feature's name
 */
public class FeatureLabel extends JComponent {

	private static final long serialVersionUID = 5229656690771293789L;

	/**
	 * label1 shows the type icon and the text, and label2 shows only the feature icon.
	 */
	private FeatureIcon featureIcon;
	private String text;
	private Icon icon;
	private JLabel label1 = new JLabel();
	private JLabel label2 = new JLabel();

	private Icon beanIcon;
	private Icon propertyIcon;
	private Icon methodIcon;
	private Icon eventIcon;

	public FeatureLabel() {
		super();


		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// The panel is not opaque, so the background of this component, for example a list or tree
		// cell, shows through.
		panel.setOpaque(false);
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		// Zero weight in both cells keeps the two labels at their preferred widths, side by side.
		gbc.weightx = 0d;
		panel.add(label1, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0d;
		panel.add(label2, gbc);

		// A left FlowLayout with zero gaps keeps the panel at its preferred size against the left
		// edge instead of stretching it.
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(panel);

		// This is overridable and called from the constructor, so an override runs before subclass
		// fields are set.
		initDefaultIcons();
	}

	/** Returns the icon to drawn for beans
	 * @return the icon to drawn for beans
	 */
	public Icon getBeanIcon() {
		return beanIcon;
	}

	/** Returns the icon to be drawn for event set descriptors
	 * @return the icon to be drawn for event set descriptors
	 */
	public Icon getEventIcon() {
		return eventIcon;
	}

	/** Returns the feature icon
	 * @return the feature icon
	 */
	public FeatureIcon getFeatureIcon() {
		return featureIcon;
	}

	/**
	 * @see javax.swing.JLabel#getIcon
	 */
	public Icon getIcon() {
		return icon;
	}

	/** Returns the icon to be displayed for method descriptors
	 * @return the icon to be displayed for method descriptors
	 */
	public Icon getMethodIcon() {
		return methodIcon;
	}

	/** Returns the icon to be drawn for property descriptors
	 * @return the icon to be drawn for property descriptors
	 */
	public Icon getPropertyIcon() {
		return propertyIcon;
	}

	/**
	 * @see javax.swing.JLabel#getText
	 */
	public String getText() {
		return text;
	}

	/** Sets the default icons
	 */
	protected void initDefaultIcons() {
		setBeanIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/bean.gif")));
		setPropertyIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/property.gif")));
		setMethodIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/methods_co.gif")));
		setEventIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/event_tree_item.gif")));
	}

	/** Sets the icon to be drawn next to beans
	 * @param newBeanIcon the icon to be drawn next to beans
	 */
	public void setBeanIcon(Icon newBeanIcon) {
		beanIcon = newBeanIcon;
	}

	/** Sets the icon to be drawn for event set descriptors
	 * @param newEventIcon the icon to be drawn for event set descriptors
	 */
	public void setEventIcon(Icon newEventIcon) {
		eventIcon = newEventIcon;
	}

	/** Sets the feature icon
	 * @param newFeatureIcon the feature icon
	 */
	public void setFeatureIcon(FeatureIcon newFeatureIcon) {
		featureIcon = newFeatureIcon;
		// label2 holds the FeatureIcon itself, so a later setFeature on that same icon changes
		// what label2 draws.
		label2.setIcon(featureIcon);
	}

	/**
	 * @see javax.swing.JComponent#setFont
	 */
	public void setFont(Font f) {
		super.setFont(f);

		// Only label1 gets the font and colour, because label2 draws nothing but icons.
		label1.setFont(f);
	}

	/**
	 * @see javax.swing.JComponent#setForeground
	 */
	public void setForeground(Color c) {
		super.setForeground(c);
		label1.setForeground(c);
	}

	/** Sets the icon
	 * @param newIcon the icon
	 */
	public void setIcon(Icon newIcon) {
		icon = newIcon;
		label1.setIcon(icon);
	}

	/** Sets the icon to be drawn for method descriptors
	 * @param newMethodIcon the icon to be drawn for method descriptors
	 **/
	public void setMethodIcon(Icon newMethodIcon) {
		methodIcon = newMethodIcon;
	}

	/** Sets the icon to be drawn for property descriptors
	 * @param newPropertyIcon the icon to be drawn for property descriptors
	 **/
	public void setPropertyIcon(Icon newPropertyIcon) {
		propertyIcon = newPropertyIcon;
	}

	/**
	 * @see javax.swing.JLabel#setText
	 * @param newText the text label
	 */
	public void setText(String newText) {
		// The text is kept here and mirrored to label1, and getText returns the stored copy.
		text = newText;
		label1.setText(text);
	}
}
