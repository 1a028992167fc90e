package com.dravivik.util.workbench;

import java.awt.Component;

import javax.swing.Icon;

/**
 * One page of the preferences dialog, configured by its extension. Pages form
 * a tree by <code>id</code>/<code>parentId</code> ("" for the root) and are
 * ordered by priority. The dialog wraps the page's component in a view (see
 * {@link #createView()}), calls {@link #refreshPreferences(View)} on open,
 * {@link #savePreferences(View)} on OK and {@link #resetPreferences(View)} on
 * cancel.
 */
public abstract class AbstractPreferencesPage {

	private String parentId;
	private String id;
	private String name;
	private Icon icon;
	private String tooltip;
	private double priority;

	/**
	 * Creates the page.
	 */
	public AbstractPreferencesPage() {
	}

	/**
	 * @return a new component editing the preferences of this page
	 */
	public abstract Component createComponent();

	/**
	 * Shows the stored preferences in the component of the view.
	 *
	 * @param view view holding a component of {@link #createComponent()}
	 * @throws Exception on errors
	 */
	public abstract void refreshPreferences(View view) throws Exception;

	/**
	 * Discards the edits in the component of the view.
	 *
	 * @param view view holding a component of {@link #createComponent()}
	 * @throws Exception on errors
	 */
	public abstract void resetPreferences(View view) throws Exception;

	/**
	 * Stores the values of the component of the view.
	 *
	 * @param view view holding a component of {@link #createComponent()}
	 * @throws Exception on errors
	 */
	public abstract void savePreferences(View view) throws Exception;

	/**
	 * Creates a view showing {@link #createComponent()}, titled with the name
	 * of this page.
	 *
	 * @return the new view
	 */
	public View createView() {
		View view = new View() {
			protected Component createComponent() {
				return AbstractPreferencesPage.this.createComponent();
			}

			protected void installChildComponent(View child, Component childComponent) {
			}

			protected void uninstallChildComponent(View child, Component childComponent) {
			}
		};
		view.setTitle(name);
		view.setTooltip(tooltip);
		view.setIcon(icon);
		return view;
	}

	/**
	 * @return id of the parent page, "" or null for a root page
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @param parentId id of the parent page
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the icon
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * @return the tool tip
	 */
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * @param tooltip the tool tip to set
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	/**
	 * @return the priority; higher comes first
	 */
	public double getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(double priority) {
		this.priority = priority;
	}

	public String toString() {
		return name;
	}

}
