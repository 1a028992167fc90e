/*
 * Builds the tab set of a tabbed bean customizer from the class of the object it is given.
 * setObject hands the object to refreshCustomizerTabs. That method asks enumerateCustomizerClasses
 * for customizer classes from the BeansToolkit plus a configurable default list, then updates,
 * inserts or removes tabs by index. Each tab's title, icon and tooltip come first from per-class
 * tables filled by registerCustomizerType, and otherwise from the customizer class's BeanInfo. The
 * constructor fills the default list and registers the four built-in customizer types.
 */
package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DefaultCustomizer extends TabbedCustomizer {

	private static final long serialVersionUID = 1048289794797264100L;
	/**
	 * Appended after any toolkit-supplied classes; null entries are skipped and a null array adds
	 * nothing.
	 */
	private Class[] defaultCustomizerClasses;
	/**
	 * The three tables are keyed by customizer Class. As Hashtables they reject null keys and
	 * values, which is why registerCustomizerType stores only non-null arguments.
	 */
	private Hashtable customizerTitles = new Hashtable();
	private Hashtable customizerIcons = new Hashtable();
	private Hashtable customizerTips = new Hashtable();
	/**
	 * True by default, so the defaults are added even when the toolkit supplies its own
	 * customizers.
	 */
	private boolean alwaysUseDefaultCustomizers = true;

	private static final Logger logger =
		Logger.getLogger(DefaultCustomizer.class.getName());

	public DefaultCustomizer() {
		super();
		initDefaultCustomizer();
	}

	/**
	 * A null class makes Hashtable.remove throw NullPointerException; an unregistered class is
	 * simply ignored.
	 */
	public void deregisterCustomizerType(Class customizerClass) {
		customizerTitles.remove(customizerClass);
		customizerIcons.remove(customizerClass);
		customizerTips.remove(customizerClass);
	}

	/**
	 * Appends in order: the toolkit classes for beanType, then the defaults if the toolkit gave
	 * none or the flag is set. Duplicates are not filtered, so a class in both lists yields two
	 * tabs. A null beanType adds nothing, not even defaults.
	 */
	protected void enumerateCustomizerClasses(
		Class beanType,
		Collection dstClasses) {
		if (beanType == null)
			return;

		BeansToolkit tk = getBeansToolkit();
		int num = 0;

		if (tk != null) {
			try {
				Iterator i = tk.getCustomizerClasses(beanType);
				while (i.hasNext()) {
					Class c = (Class) i.next();
					if (c == null)
						continue;

					dstClasses.add(c);
					num++;
				}
			}
			catch (Throwable e) {
				// Classes added before the failure stay in dstClasses and still count toward num.
				handleCustomizerException(e);
			}
		}

		if ((num < 1) || isAlwaysUseDefaultCustomizers()) {
			//defaults
			Class[] def = getDefaultCustomizerClasses();
			if (def != null) {
				for (int c = 0; c < def.length; c++)
					if (def[c] != null)
						dstClasses.add(def[c]);
			}
		}
	}

	/**
	 * Returns a registered icon first; otherwise it builds one from the 16x16 colour image of the
	 * class's BeanInfo. Any failure, including a null toolkit, is logged and yields null. tabIndex
	 * is not used.
	 */
	protected Icon getCustomizerIcon(Class customizerClass, int tabIndex) {
		Icon rc = (Icon) customizerIcons.get(customizerClass);
		if (rc != null)
			return rc;

		try {
			BeanInfo beanInfo = getBeansToolkit().getBeanInfo(customizerClass);
			if (beanInfo != null) {

				Image image = beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16);
				if (image != null) {
					rc = new ImageIcon(image);
				}
			}
		} catch (Throwable e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return rc;
	}

	protected String getCustomizerTip(Class customizerClass, int tabIndex) {
		String rc = (String) customizerTips.get(customizerClass);
		if (rc != null)
			return rc;

		try {
			BeanInfo beanInfo = getBeansToolkit().getBeanInfo(customizerClass);
			if (beanInfo != null) {
				BeanDescriptor descr = beanInfo.getBeanDescriptor();
				if (descr != null) {
					rc = descr.getShortDescription();
				}
			}
		} catch (Throwable e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return rc;
	}

	/**
	 * A BeanInfo descriptor's display name wins over the class-name fallback, which runs only when
	 * no BeanInfo or descriptor is found or the lookup throws.
	 */
	protected String getCustomizerTitle(Class customizerClass, int tabIndex) {
		String rc = (String) customizerTitles.get(customizerClass);
		if (rc != null)
			return rc;

		try {
			BeanInfo beanInfo = getBeansToolkit().getBeanInfo(customizerClass);
			if (beanInfo != null) {
				BeanDescriptor descr = beanInfo.getBeanDescriptor();
				if (descr != null) {
					return descr.getDisplayName();
				}
			}
		} catch (Throwable e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		// Strips the package: for example a.b.SheetView becomes SheetView, and a name with no dot
		// is kept whole.
		String name = customizerClass.getName();
		int i = name.lastIndexOf(".");
		if (i >= 0)
			name = name.substring(i + 1);

		return name;
	}

	public Class[] getDefaultCustomizerClasses() {
		return defaultCustomizerClasses;
	}

	protected void initDefaultCustomizer() {
		defaultCustomizerClasses =
			new Class[] {
				PropertySheetCustomizer.class,
				PropertyTableCustomizer.class,
				BeanTableCustomizer.class,
				BeanTreeCustomizer.class };

		// Each built-in type gets a non-null title, so getCustomizerTitle returns the registered
		// value and never consults BeanInfo for these four.
		registerCustomizerType(
			PropertySheetCustomizer.class,
			"",
			getIcon("/com/dravivik/util/beans/editors/icons/selectbean_view.gif"),
			"Property sheet");
		registerCustomizerType(
			PropertyTableCustomizer.class,
			"",
			getIcon("/com/dravivik/util/beans/editors/icons/beantable.gif"),
			"Table of bean properties");
		registerCustomizerType(
			BeanTableCustomizer.class,
			"",
			getIcon("/com/dravivik/util/beans/editors/icons/beantable2.gif"),
			"Bean table");
		registerCustomizerType(
			BeanTreeCustomizer.class,
			"",
			getIcon("/com/dravivik/util/beans/editors/icons/beantree.gif"),
			"Bean tree");
	}

	public boolean isAlwaysUseDefaultCustomizers() {
		return alwaysUseDefaultCustomizers;
	}

	/**
	 * Reuses existing tabs by position. With 2 old and 4 new classes, tabs 0-1 are replaced and
	 * tabs 2-3 are inserted.
	 */
	protected void refreshCustomizerTabs(Object bean) {
		ArrayList customizerClasses = new ArrayList();
		Class beanType = (bean == null) ? null : bean.getClass();
		enumerateCustomizerClasses(beanType, customizerClasses);

		int oldTabCount = getCustomizerCount();
		int newTabCount = customizerClasses.size();

		for (int c = 0; c < newTabCount; c++) {
			Class custClass = (Class) customizerClasses.get(c);
			String title = getCustomizerTitle(custClass, c);
			Icon icon = getCustomizerIcon(custClass, c);
			String tip = getCustomizerTip(custClass, c);
			if (c >= oldTabCount) {
				insertCustomizerAt(custClass, c, title, icon, tip);
			}
			else {
				setCustomizerAt(custClass, c, title, icon, tip);
			}
		}
		for (int c = newTabCount; c < oldTabCount; c++) {
			// Always removes at newTabCount because each removal shifts the later tabs down; with
			// 5 old and 3 new tabs, index 3 is removed twice.
			removeCustomizerAt(newTabCount);
		}
	}

	/**
	 * A null argument leaves any existing entry for that class unchanged, so a partial call keeps
	 * earlier values.
	 */
	public void registerCustomizerType(
		Class customizerClass,
		String title,
		Icon icon,
		String tip) {
		if (title != null)
			customizerTitles.put(customizerClass, title);
		if (icon != null)
			customizerIcons.put(customizerClass, icon);
		if (tip != null)
			customizerTips.put(customizerClass, tip);
	}

	public void setAlwaysUseDefaultCustomizers(
		boolean newAlwaysUseDefaultCustomizers) {
		alwaysUseDefaultCustomizers = newAlwaysUseDefaultCustomizers;
	}

	public void setDefaultCustomizerClasses(Class[] newDefaultCustomizerClasses) {
		defaultCustomizerClasses = newDefaultCustomizerClasses;
	}

	public void setObject(Object newObject) {
		// Tabs are rebuilt for the new object's class before the superclass receives the object.
		refreshCustomizerTabs(newObject);
		super.setObject(newObject);
	}
}
