package com.dravivik.util.workbench;

import com.dravivik.util.swing.LookAndFeelManager;

import java.beans.beancontext.BeanContext;

/**
 * The workbench plug-in: keeps the instances of the extensions of its
 * extension points, one mutable bean context per point.
 */
public interface WorkbenchPlugin {

	/** Id of the plug-in. */
	String ID = "com.dravivik.util.workbench.WorkbenchPlugin";

	/**
	 * @return the look and feel manager, knowing the look and feel types
	 */
	LookAndFeelManager getLookAndFeelManager();

	/**
	 * @return the LookAndFeelType extensions
	 */
	BeanContext getLookAndFeelTypes();

	/**
	 * @return the IconProvider extensions
	 */
	BeanContext getIconProviders();

	/**
	 * @return the CustomizerProvider extensions
	 */
	BeanContext getCustomizerProviders();

	/**
	 * @return the ViewProvider extensions
	 */
	BeanContext getViewProviders();

	/**
	 * @return the Perspective extensions
	 */
	BeanContext getPerspectives();

	/**
	 * @return the Tool extensions
	 */
	BeanContext getTools();

	/**
	 * @return the PreferencesPage extensions
	 */
	BeanContext getPreferencesPages();

}
