package com.dravivik.util.workbench;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A titled part of a perspective. A view builds its Swing component lazily,
 * can hold child views (the perspective is the root of the view tree), is told
 * through {@link #parentChanged(View, View)} when it is added or removed, and
 * finds its perspective and workbench by walking up its parents.
 * <p>
 * Bound properties: <code>title</code>, <code>tooltip</code>,
 * <code>icon</code>.
 */
public abstract class View {

	/** The parent view, null if not added. */
	private View parent;
	/** The child views. */
	private final List children = new ArrayList();
	/** The component, created on first use. */
	private Component component;
	/** Title. */
	private String title;
	/** Tool tip. */
	private String tooltip;
	/** Icon. */
	private Icon icon;
	/** Id of the provider that created this view, or null. */
	private String viewProviderId;
	/** Property change support. */
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/**
	 * Creates the Swing component of this view; called once.
	 *
	 * @return the component
	 */
	protected abstract Component createComponent();

	/**
	 * Puts the component of a child view into the component of this view.
	 *
	 * @param child the child view
	 * @param childComponent its component
	 */
	protected abstract void installChildComponent(View child, Component childComponent);

	/**
	 * Takes the component of a child view out of the component of this view.
	 *
	 * @param child the child view
	 * @param childComponent its component
	 */
	protected abstract void uninstallChildComponent(View child, Component childComponent);

	/**
	 * Called after this view was added to or removed from a parent.
	 *
	 * @param oldParent the former parent, or null
	 * @param newParent the new parent, or null when removed
	 */
	protected void parentChanged(View oldParent, View newParent) {
	}

	/**
	 * @return the component of this view, created on first call
	 */
	public Component getComponent() {
		if (component == null) {
			component = createComponent();
		}
		return component;
	}

	/**
	 * @return the parent view, or null
	 */
	public View getParent() {
		return parent;
	}

	/**
	 * Adds a child view (removing it from a former parent first) and installs
	 * its component.
	 *
	 * @param child the view to add
	 */
	public void addView(View child) {
		if (child.parent == this) {
			return;
		}
		if (child.parent != null) {
			child.parent.removeView(child);
		}
		children.add(child);
		child.parent = this;
		child.parentChanged(null, this);
		installChildComponent(child, child.getComponent());
	}

	/**
	 * Removes a child view and uninstalls its component.
	 *
	 * @param child the view to remove
	 */
	public void removeView(View child) {
		if (!children.contains(child)) {
			return;
		}
		uninstallChildComponent(child, child.component);
		children.remove(child);
		child.parent = null;
		child.parentChanged(this, null);
	}

	/**
	 * @return the number of child views
	 */
	public int getViewCount() {
		return children.size();
	}

	/**
	 * @param index index of the child
	 * @return the child view at the index
	 */
	public View getViewAt(int index) {
		return (View)children.get(index);
	}

	/**
	 * @return the perspective this view belongs to (itself if it is one), or
	 *         null
	 */
	public Perspective getPerspective() {
		for (View v = this; v != null; v = v.parent) {
			if (v instanceof Perspective) {
				return (Perspective)v;
			}
		}
		return null;
	}

	/**
	 * @return the workbench of the perspective, or else of the window holding
	 *         the component; null if none
	 */
	public Workbench getWorkbench() {
		Perspective pers = getPerspective();
		if (pers != null && pers.getWorkbench() != null) {
			return pers.getWorkbench();
		}
		return WorkbenchUtilities.getWorkbench(component);
	}

	/**
	 * Closes this view: removes it from its parent.
	 */
	public void close() {
		if (parent != null) {
			parent.removeView(this);
		}
	}

	/**
	 * Refreshes this view and its children.
	 */
	public void refresh() {
		for (int i = 0; i < children.size(); i++) {
			((View)children.get(i)).refresh();
		}
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		String old = this.title;
		this.title = title;
		changes.firePropertyChange("title", old, title);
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
		String old = this.tooltip;
		this.tooltip = tooltip;
		changes.firePropertyChange("tooltip", old, tooltip);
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
		Icon old = this.icon;
		this.icon = icon;
		changes.firePropertyChange("icon", old, icon);
	}

	/**
	 * @return id of the provider that created this view, or null
	 */
	String getViewProviderId() {
		return viewProviderId;
	}

	/**
	 * @param viewProviderId id of the provider that created this view
	 */
	void setViewProviderId(String viewProviderId) {
		this.viewProviderId = viewProviderId;
	}

	/**
	 * @param l listener of the bound properties
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	/**
	 * @param l listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	public String toString() {
		return getClass().getName() + "[" + title + "]";
	}

}
