package com.dravivik.util.workbench;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Platform;
import com.dravivik.util.beans.BeanObserver;
import com.dravivik.util.tooling.AbstractToolContext;
import com.dravivik.util.tooling.ToolGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.beancontext.BeanContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the views that show objects: the selected objects are what the
 * Edit menu, context menu and tool bar actions act on. A view has an optional
 * tool bar group and context menu group, whose tools get this view as context.
 */
public abstract class ObjectView extends View implements BeanObserver {

	private ToolGroup toolbarGroup;
	private ToolGroup contextMenuGroup;
	private final ToolContextImpl toolContext = new ToolContextImpl();
	private final List changeListeners = new ArrayList();

	private AbstractToolContext workbenchContext;

	/**
	 * The tool context of the tools of an object view. Its boolean properties
	 * are those of the workbench's tool context, whose changes it passes on.
	 */
	protected class ToolContextImpl extends AbstractToolContext implements ViewToolContext, PropertyChangeListener {

		public View getView() {
			return ObjectView.this;
		}

		public Perspective getPerspective() {
			return ObjectView.this.getPerspective();
		}

		public Workbench getWorkbench() {
			return ObjectView.this.getWorkbench();
		}

		public boolean isAnyViewSelected() {
			return getWorkbench() != null && getWorkbench().isAnyViewSelected();
		}

		public boolean isAnyProjectSelected() {
			return getWorkbench() != null && getWorkbench().isAnyProjectSelected();
		}

		public boolean isProjectCommitEnabled() {
			return getWorkbench() != null && getWorkbench().isProjectCommitEnabled();
		}

		public boolean isProjectRollbackEnabled() {
			return getWorkbench() != null && getWorkbench().isProjectRollbackEnabled();
		}

		public boolean isUndoEnabled() {
			return getWorkbench() != null && getWorkbench().isUndoEnabled();
		}

		public boolean isRedoEnabled() {
			return getWorkbench() != null && getWorkbench().isRedoEnabled();
		}

		public void propertyChange(PropertyChangeEvent e) {
			firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
		}
	}

	/**
	 * Follows the properties of the tool context of the workbench.
	 */
	protected void parentChanged(View oldParent, View newParent) {
		super.parentChanged(oldParent, newParent);
		if (workbenchContext != null)
			workbenchContext.removePropertyChangeListener(toolContext);
		workbenchContext = null;
		Workbench wb = newParent == null ? null : getWorkbench();
		if (wb != null && wb.getToolContext() instanceof AbstractToolContext) {
			workbenchContext = (AbstractToolContext) wb.getToolContext();
			workbenchContext.addPropertyChangeListener(toolContext);
		}
	}

	/**
	 * Creates the component that shows the objects.
	 */
	protected abstract JComponent createContent();

	/**
	 * Adds the selected objects to <code>dst</code>.
	 */
	public abstract void getSelectedBeans(Collection dst);

	/**
	 * Returns the collection that new or pasted objects go to; or null if none.
	 */
	public Collection getTargetContext() {
		return null;
	}

	/**
	 * Returns the collection holding the given shown object (to remove it); or null.
	 */
	public Collection getContainer(Object bean) {
		return getTargetContext();
	}

	/**
	 * Builds the tool bar (if a tool bar group is set) above the content.
	 */
	protected Component createComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(360, 260));
		if (toolbarGroup != null) {
			Object bar = toolbarGroup.createInstance(toolContext, JToolBar.class);
			if (bar instanceof Component)
				panel.add((Component) bar, BorderLayout.NORTH);
		}
		final JComponent content = createContent();
		content.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					showContextMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					showContextMenu(e);
			}

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && !e.isPopupTrigger())
					openOnDoubleClick();
			}
		});
		panel.add(new JScrollPane(content), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Opens the selected object in a view.
	 */
	protected void openOnDoubleClick() {
		WorkbenchExtensions.openSelected(this, null);
	}

	/**
	 * Selects the object at the mouse position; does nothing here.
	 */
	protected void selectAt(int x, int y) {
	}

	/**
	 * Shows the context menu group as a popup menu.
	 */
	protected void showContextMenu(MouseEvent e) {
		selectAt(e.getX(), e.getY());
		if (contextMenuGroup == null)
			return;
		Object popup = contextMenuGroup.createInstance(toolContext, JPopupMenu.class);
		if (popup instanceof JPopupMenu)
			((JPopupMenu) popup).show(e.getComponent(), e.getX(), e.getY());
	}

	protected void installChildComponent(View child, Component childComponent) {
	}

	protected void uninstallChildComponent(View child, Component childComponent) {
	}

	/**
	 * Returns the context handed to the tools of this view.
	 */
	public ViewToolContext getToolContext() {
		return toolContext;
	}

	/**
	 * Returns the beans toolkit of the workbench or platform; or null.
	 */
	protected BeansToolkit getBeansToolkit() {
		Workbench wb = getWorkbench();
		if (wb != null && wb.getBeansToolkit() != null)
			return wb.getBeansToolkit();
		return Platform.isInstanceAvailable() ? Platform.getInstance().getBeansToolkit() : null;
	}

	/**
	 * Returns the icon of an object from the beans toolkit; or null.
	 */
	protected Icon getObjectIcon(Object o) {
		try {
			BeansToolkit btk = getBeansToolkit();
			return btk == null || o == null ? null : btk.getIcon(o);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Copies the objects of a collection (a bean context) under the bean context lock.
	 */
	static List toList(Collection c) {
		synchronized (BeanContext.globalHierarchyLock) {
			return new ArrayList(c);
		}
	}

	/**
	 * Adds a listener told when the selection changes.
	 */
	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	/**
	 * Removes a selection listener.
	 */
	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	/**
	 * Tells the listeners that the selection changed.
	 */
	protected void fireSelectionChanged() {
		ChangeEvent e = new ChangeEvent(this);
		Object[] ls = changeListeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((ChangeListener) ls[i]).stateChanged(e);
	}

	/** Returns the tool bar group of the view; or null. */
	public ToolGroup getToolbarGroup() {
		return toolbarGroup;
	}

	/** Sets the tool bar group of the view. */
	public void setToolbarGroup(ToolGroup toolbarGroup) {
		this.toolbarGroup = toolbarGroup;
	}

	/** Returns the context menu group of the view; or null. */
	public ToolGroup getContextMenuGroup() {
		return contextMenuGroup;
	}

	/** Sets the context menu group of the view. */
	public void setContextMenuGroup(ToolGroup contextMenuGroup) {
		this.contextMenuGroup = contextMenuGroup;
	}

} // class ObjectView
