package com.dravivik.util.workbench;

import com.dravivik.util.Preferences;
import com.dravivik.util.tooling.ToolGroup;

import java.awt.Component;

/**
 * A named screen layout of a workbench: it hosts the views, owns the menu,
 * tool bar and context menu groups, saves its layout in the preferences
 * <code>perspective.&lt;name&gt;</code> and tells {@link ViewFocusListener}s
 * when the focused view changes.
 */
public interface Perspective {

	/**
	 * @return the name of this perspective (used in preference keys)
	 */
	String getName();

	/**
	 * @return the Swing component showing this perspective
	 */
	Component getComponent();

	/**
	 * @return the workbench showing this perspective, or null
	 */
	Workbench getWorkbench();

	/**
	 * Sets the workbench showing this perspective.
	 *
	 * @param workbench the workbench, or null
	 */
	void setWorkbench(Workbench workbench);

	/**
	 * @return the group of the menu bar, or null
	 */
	ToolGroup getMenuGroup();

	/**
	 * Adds a view to this perspective and shows it.
	 *
	 * @param view the view to add
	 */
	void addView(View view);

	/**
	 * @return the number of views in this perspective
	 */
	int getViewCount();

	/**
	 * @param index index of the view
	 * @return the view at the index
	 */
	View getViewAt(int index);

	/**
	 * @return the selected (focused) view, or null
	 */
	View getSelectedView();

	/**
	 * Selects a view of this perspective and brings it to the front.
	 *
	 * @param view the view
	 */
	void selectView(View view);

	/**
	 * Maximizes a view inside the perspective.
	 *
	 * @param view the view
	 */
	void maximizeView(View view);

	/**
	 * Minimizes (iconifies) a view.
	 *
	 * @param view the view
	 */
	void minimizeView(View view);

	/**
	 * Detaches a view into an own window.
	 *
	 * @param view the view
	 */
	void detachView(View view);

	/**
	 * Restores a maximized, minimized or detached view to its normal state.
	 *
	 * @param view the view
	 */
	void restoreView(View view);

	/**
	 * Re-applies the settings and refreshes the views.
	 */
	void refresh();

	/**
	 * Restores the layout from the preferences.
	 *
	 * @param prefs the preferences of this perspective
	 * @throws Exception on errors
	 */
	void loadPreferences(Preferences prefs) throws Exception;

	/**
	 * Saves the layout to the preferences.
	 *
	 * @param prefs the preferences of this perspective
	 * @throws Exception on errors
	 */
	void savePreferences(Preferences prefs) throws Exception;

	/**
	 * @param l listener to add
	 */
	void addViewFocusListener(ViewFocusListener l);

	/**
	 * @param l listener to remove
	 */
	void removeViewFocusListener(ViewFocusListener l);

}
