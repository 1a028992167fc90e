package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Tools;
import com.dravivik.util.beans.DefaultFeatureDescriptorComparator;
import com.dravivik.util.beans.DynamicBean;

import java.awt.Font;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;

import javax.swing.Icon;

/** Provides the os with features such as that it is responsible for the construction of a FeatureLabel
 * object and for the computation of distinct features, for example the font.
 * You just have to create a class extending FeatureLabelToolkit, override some methods and create
 * a new instance of this class to show a panel with the label returned by getFeatureLabel.
 */
public class FeatureLabelToolkit {

	/**
	 * One FeatureIcon and one FeatureLabel are reused for every feature. Each getFeatureLabel call
	 * overwrites the text, font, icons and tooltip set by the previous one, so a returned label
	 * must be used before the next call.
	 */
	private FeatureIcon featureIcon;
	private FeatureLabel featureLabel;
	private Font defaultFeatureFont;
	private Font preferredFeatureFont;
	private Font hiddenFeatureFont;
	private Font expertFeatureFont;

	/** Constructs an empty toolkit
	 */
	public FeatureLabelToolkit() {
		super();

		defaultFeatureFont = Tools.getDefaultFont(Font.PLAIN);
		preferredFeatureFont = Tools.getDefaultFont(Font.BOLD);
		hiddenFeatureFont = Tools.getDefaultFont(Font.ITALIC);
		// Expert features start out sharing the hidden font object. A later setHiddenFeatureFont
		// does not change the expert font.
		expertFeatureFont = hiddenFeatureFont;

		// These calls reach the overridable create methods from inside this constructor, so
		// overrides run before subclass fields are set. The icon is created first, so the label
		// built next gets it attached.
		setFeatureIcon(getFeatureIcon());
		setFeatureLabel(getFeatureLabel());
	}

	/** Creates and returns a new feature icon
	 * @return a new feature icon
	 */
	protected FeatureIcon createFeatureIcon() {
		return new FeatureIcon();
	}

	/** Returns a new feature label
	 * @return a new feature label
	 */
	protected FeatureLabel createFeatureLabel() {
		FeatureLabel label = new FeatureLabel();
		label.setFeatureIcon(getFeatureIcon());
		label.setText("shit");
		return label;
	}

	/** Returns the default feature font used to display normal features
	 * @return the font used to display normal features
	 */
	public Font getDefaultFeatureFont() {
		return defaultFeatureFont;
	}

	/** Returns the font used to display expert features
	 * @return the font used to display expert features
	 */
	public Font getExpertFeatureFont() {
		return expertFeatureFont;
	}

	/** Returns the appropriate font for the given feature
	 * @param feature the feature for which a font is needed to display it
	 * @return the font to be used to display the given feature
	 */
	protected Font getFeatureFont(FeatureDescriptor feature) {
		// Preferred comes first, then expert, then hidden. A feature that is both expert and
		// hidden gets the expert font.
		if (DefaultFeatureDescriptorComparator.isPreferredFeature(feature)) {
			return getPreferredFeatureFont();
		}

		if (feature.isExpert())
			return getExpertFeatureFont();

		if (feature.isHidden())
			return getHiddenFeatureFont();

		return getDefaultFeatureFont();
	}

	/** Returns the feature icon
	 * @return the feature icon
	 */
	public FeatureIcon getFeatureIcon() {
		if (featureIcon == null)
			featureIcon = createFeatureIcon();

		return featureIcon;
	}

	/** Returns the appropriate icon for the given feature
	 * @param feature the feature for which an icon is needed
	 * @return the icon to be used to display the given feature
	 */
	protected Icon getFeatureIcon(FeatureDescriptor feature) {
		// This sets the feature on the shared icon, so every label holding that icon now draws
		// this feature's markers.
		FeatureIcon icon = getFeatureIcon();
		if (icon != null)
			icon.setFeature(feature);
		return icon;
	}

	/** Returns the feature label
	 * @return the feature label
	 */
	public FeatureLabel getFeatureLabel() {
		if (featureLabel == null)
			featureLabel = createFeatureLabel();

		return featureLabel;
	}

	/** Returns the label for the given feature
	 * @param btk a beans toolkit, this can be null
	 * @param feature the feature for which the label is required
	 * @param bean the bean as the label could be show on a tree
	 * @return the label showing the given feature
	 */
	public FeatureLabel getFeatureLabel(BeansToolkit btk, FeatureDescriptor feature, Object bean) {
		//normal users should override getFeatureLabel() to return their label
		FeatureLabel label = getFeatureLabel();

		String name = null;
		Icon typeIcon = null;
		Font font = getDefaultFeatureFont();
		String toolTip = null;

		// With no feature, the shared icon is cleared so it draws nothing. The label gets empty
		// text, no type icon, the default font and no tooltip.
		if (label == null || feature == null) {
			name = "";
			getFeatureIcon(null);
		} else {
			name = getFeatureText(feature, bean);
			font = getFeatureFont(feature);

			getFeatureIcon(feature);
			typeIcon = getFeatureTypeIcon(btk, feature, bean);

			toolTip = getFeatureToolTip(feature);
		}

		// getFeatureText can be overridden and a descriptor may carry no name, so a null text
		// becomes an empty string.
		if (name == null) {
			name = "";
		}

		label.setText(name);
		label.setFont(font);
		label.setIcon(typeIcon);
		// The featureIcon field was filled by the getFeatureIcon call above.
		label.setFeatureIcon(featureIcon);
		label.setToolTipText(toolTip);

		return label;
	}

	/** Returns the text to be displayed for the given feature
	 * @param feature the feature for which a label is required
	 * @param bean the bean as the label could be show on a tree
	 * @return the text to be displayed for the given feature
	 */
	protected String getFeatureText(FeatureDescriptor feature, Object bean) {
		//if the feature refers to the bean in the editor
		if (bean != null && bean instanceof DynamicBean) {
			DynamicBean dynamic = (DynamicBean) bean;
			BeanInfo info = dynamic.getBeanInfo();

			if (info != null) {
				BeanDescriptor descr = info.getBeanDescriptor();

				if (descr != null) {
					// A DynamicBean with a bean descriptor takes precedence over the feature: its
					// display name is shown whatever the feature is. A null display name gives the
					// text "null".
					return String.valueOf(descr.getDisplayName());
				}
			}
		}

		// A bean descriptor without a dynamic bean shows the bean's string form. A null bean gives
		// "null".
		if (feature instanceof BeanDescriptor) {
			return String.valueOf(bean);
		}

		//else display the feature
		return feature.getDisplayName();
	}

	/** Gets the tooltip text label of the given feature
	 * @param feature the feature for which a text tooltip is required
	 * @return the tooltip text label of the given feature
	 */
	protected String getFeatureToolTip(FeatureDescriptor feature) {
		// FeatureDescriptor falls back to the display name when no short description is set, so
		// the tooltip then repeats the label text.
		return feature.getShortDescription();
	}

	/** Returns the icon of the given feature
	 * @param btk the bean toolkit
	 * @param feature the feature for which the icon is needed
	 * @param bean the bean as the label could be show on a tree
	 * @return the icon of the given feature
	 */
	protected Icon getFeatureTypeIcon(BeansToolkit btk, FeatureDescriptor feature, Object bean) {
		// Lookup order starts with the beans toolkit icon for a DynamicBean's bean class. After
		// that, each feature type tries a toolkit icon before this label's default. Methods and
		// events always get the label's defaults, and any other type gets no icon.
		FeatureLabel label = getFeatureLabel();
		if (label == null)
			return null;

		if (feature == null) {
			return null;
		}

		//maybe it is a bean
		if (bean != null && btk != null && bean instanceof DynamicBean) {
			DynamicBean dynamic = (DynamicBean) bean;
			BeanInfo info = dynamic.getBeanInfo();

			if (info != null) {
				BeanDescriptor descr = info.getBeanDescriptor();

				if (descr != null) {
					Class clazz = descr.getBeanClass();
					if (clazz != null) {
						Icon icon = btk.getIcon(clazz);
						if (icon != null)
							return icon;
					}
				}
			}
		}

		if (feature instanceof BeanDescriptor) {
			Icon rc = null;
			if (btk != null) {
				if (bean != null) {
					// With a bean present, the icon for the instance is asked for rather than the
					// one for the descriptor's class.
					rc = btk.getIcon(bean);
				} else {
					BeanDescriptor descr = (BeanDescriptor) feature;
					Class beanClass = descr.getBeanClass();
					rc = btk.getIcon(beanClass);
				}
			}

			if (rc == null)
				rc = label.getBeanIcon();
			return rc;
		}

		if (feature instanceof PropertyDescriptor) {
			PropertyDescriptor descr = (PropertyDescriptor) feature;
			Class beanClass = descr.getPropertyType();
			Icon rc = btk == null ? null : btk.getIcon(beanClass);

			if (rc == null)
				rc = label.getPropertyIcon();
			return rc;
		}

		if (feature instanceof MethodDescriptor)
			return label.getMethodIcon();

		if (feature instanceof EventSetDescriptor)
			return label.getEventIcon();

		return null;
	}

	/** Returns the font used to display hidden features
	 * @return the font used to display hidden features
	 */
	public Font getHiddenFeatureFont() {
		return hiddenFeatureFont;
	}

	/** Returns the preferred font for the given feature
	 * @return preferred font
	 */
	public Font getPreferredFeatureFont() {
		return preferredFeatureFont;
	}

	/** Returns the tip text to be displayed when the label is pointing at
	 * @return the tip text to be displayed when the label is pointing at
	 */
	public String getToolTipText() {
		// Because the label is shared, this returns the tooltip set by the most recent
		// getFeatureLabel call.
		FeatureLabel label = getFeatureLabel();
		if (label == null)
			return null;
		return label.getToolTipText();
	}

	/** Sets the default feature font to be used to display normal features.
	 * @param newDefaultFeatureFont the default feature font
	 */
	public void setDefaultFeatureFont(Font newDefaultFeatureFont) {
		defaultFeatureFont = newDefaultFeatureFont;
	}

	/** Sets the font to be used to display expert features. If this method is never called
	 * the hidden feature font is used for expert features.
	 * @param newExpertFeatureFont the font for expert features
	 */
	public void setExpertFeatureFont(Font newExpertFeatureFont) {
		expertFeatureFont = newExpertFeatureFont;
	}

	/** Sets the featureIcon for this label
	 * @param newFeatureIcon the featureIcon for this label
	 */
	private void setFeatureIcon(FeatureIcon newFeatureIcon) {
		featureIcon = newFeatureIcon;
	}

	/** Sets the featureLabel for this label.
	 * @param newFeatureLabel the featureLabel for this label
	 */
	private void setFeatureLabel(FeatureLabel newFeatureLabel) {
		featureLabel = newFeatureLabel;
	}

	/** Sets the font used to display hidden features.
	 * @param newHiddenFeatureFont the font for hidden features
	 * @see #getHiddenFeatureFont
	 */
	public void setHiddenFeatureFont(Font newHiddenFeatureFont) {
		hiddenFeatureFont = newHiddenFeatureFont;
	}

	/** Sets the preferred font, used to display preferred features.
	 * @param newPreferredFeatureFont preferred font
	 * @see #getPreferredFeatureFont
	 */
	public void setPreferredFeatureFont(Font newPreferredFeatureFont) {
		preferredFeatureFont = newPreferredFeatureFont;
	}
}
