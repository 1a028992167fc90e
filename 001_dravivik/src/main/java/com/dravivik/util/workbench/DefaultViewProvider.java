package com.dravivik.util.workbench;

import javax.swing.Icon;

/**
 * A view provider configured by its extension: it loads the view class named
 * by <code>viewClassName</code>, creates it with the no-arg constructor and
 * gives it the provider's title, tool tip and icon.
 */
public class DefaultViewProvider implements ViewProvider {

	private String id;
	private String name;
	private String tooltip;
	private Icon icon;
	private double priority;
	private String viewClassName;

	/**
	 * Creates the provider.
	 */
	public DefaultViewProvider() {
	}

	/**
	 * Creates a view of class <code>viewClassName</code> and initializes it.
	 *
	 * @return the new view
	 * @throws Exception if the class cannot be loaded or instantiated
	 */
	public View createView() throws Exception {
		ClassLoader cl = getClass().getClassLoader();
		Class cls;
		try {
			cls = Class.forName(viewClassName, true, cl);
		} catch (ClassNotFoundException e) {
			cls = Class.forName(viewClassName, true, Thread.currentThread()
					.getContextClassLoader());
		}
		View view = (View)cls.newInstance();
		initView(view);
		return view;
	}

	/**
	 * Initializes a new view: title, tool tip and icon from this provider.
	 *
	 * @param view the new view
	 */
	protected void initView(View view) {
		view.setViewProviderId(id);
		view.setTitle(name);
		view.setTooltip(tooltip);
		view.setIcon(icon);
	}

	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getTooltip() {
		return tooltip;
	}

	/**
	 * @param tooltip the tool tip to set
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public double getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(double priority) {
		this.priority = priority;
	}

	/**
	 * @return the class name of the views created
	 */
	public String getViewClassName() {
		return viewClassName;
	}

	/**
	 * @param viewClassName the class name of the views created
	 */
	public void setViewClassName(String viewClassName) {
		this.viewClassName = viewClassName;
	}

	public String toString() {
		return getClass().getName() + "[" + id + "]";
	}

}
