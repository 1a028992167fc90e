package com.dravivik.util.workbench;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.RuntimeContext;
import com.dravivik.util.beans.BeanDropSupport;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.status.TStatusBar;
import com.dravivik.util.tooling.AbstractToolContext;
import com.dravivik.util.tooling.ToolGroup;
import com.dravivik.util.workspace.Project;
import com.dravivik.util.workspace.ProjectReference;
import com.dravivik.util.workspace.ProjectSource;
import com.dravivik.util.workspace.Workspace;
import com.dravivik.util.workspace.WorkspaceUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.undo.UndoManager;

/**
 * The default workbench: a window whose content pane shows the active
 * perspective above the status bar, with the menu bar of the perspective's
 * menu group. Closing the window disposes the workbench, which saves the
 * preferences and project references first (hooks for subclasses).
 */
public class DefaultWorkbench implements Workbench {

	private static final Logger logger = Logger.getLogger(DefaultWorkbench.class.getName());

	private RuntimeContext runtimeContext;
	private final List perspectives = new ArrayList();
	private Perspective perspective;
	private Perspective installedPerspective;
	private Component perspectiveComponent;
	private Workspace workspace;
	private BeansToolkit beansToolkit;
	private BeanDropSupport beanDropSupport;
	private ClipboardManager clipboardManager;
	private UndoManager undoManager;

	private final List windowListeners = new ArrayList();
	private Window window;
	private JPanel contentPane;
	private JMenuBar menuBar;
	private ToolGroup menuBarGroup;
	private WindowListener windowHandler;
	private boolean disposed;

	private boolean anyProjectSelected;
	private boolean projectCommitEnabled;
	private boolean projectRollbackEnabled;
	private final WorkbenchToolContext toolContext = new WorkbenchToolContext();

	/** Follows the focused view of the active perspective. */
	private final ViewFocusListener focusHandler = new ViewFocusListener() {
		public void viewFocusChanged(ViewFocusEvent e) {
			if (e.getSource() == perspective) {
				toolContext.fire(PROPERTY_ANY_VIEW_SELECTED, isAnyViewSelected());
			}
		}
	};

	/**
	 * The tool context of the workbench's menus and tool bars; its boolean
	 * properties enable the actions configured with an
	 * <code>enabledPropertyName</code>.
	 */
	public class WorkbenchToolContext extends AbstractToolContext implements ViewToolContext {

		public View getView() {
			return getSelectedView();
		}

		public Perspective getPerspective() {
			return DefaultWorkbench.this.getPerspective();
		}

		public Workbench getWorkbench() {
			return DefaultWorkbench.this;
		}

		public boolean isAnyViewSelected() {
			return DefaultWorkbench.this.isAnyViewSelected();
		}

		public boolean isAnyProjectSelected() {
			return DefaultWorkbench.this.isAnyProjectSelected();
		}

		public boolean isProjectCommitEnabled() {
			return DefaultWorkbench.this.isProjectCommitEnabled();
		}

		public boolean isProjectRollbackEnabled() {
			return DefaultWorkbench.this.isProjectRollbackEnabled();
		}

		public boolean isUndoEnabled() {
			return DefaultWorkbench.this.isUndoEnabled();
		}

		public boolean isRedoEnabled() {
			return DefaultWorkbench.this.isRedoEnabled();
		}

		/** Tells the listeners of a property its current value. */
		void fire(String name, boolean value) {
			firePropertyChange(name, !value, value);
		}
	}

	/**
	 * The frame of a standalone workbench.
	 */
	protected static class WorkbenchFrame extends JFrame implements WorkbenchContainer {

		private static final long serialVersionUID = 1809651264981573316L;

		private final Workbench workbench;

		WorkbenchFrame(Workbench workbench) {
			this.workbench = workbench;
		}

		public Workbench getWorkbench() {
			return workbench;
		}
	}

	/**
	 * Creates the workbench.
	 */
	public DefaultWorkbench() {
	}

	// ------------------------------------------------------------------
	// Window
	// ------------------------------------------------------------------

	/**
	 * Creates the window: a frame holding the content pane that disposes the
	 * workbench when closed.
	 *
	 * @return the new window
	 */
	protected Window createWindow() {
		WorkbenchFrame frame = new WorkbenchFrame(this);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(getWindowHandler());
		frame.setContentPane(getContentPane());
		frame.setSize(800, 650);
		return frame;
	}

	/**
	 * @return the window, created on first call (with the window listeners
	 *         added so far)
	 */
	protected synchronized Window getWindow() {
		if (window == null) {
			window = createWindow();
			for (int i = 0; i < windowListeners.size(); i++) {
				window.addWindowListener((WindowListener)windowListeners.get(i));
			}
		}
		return window;
	}

	/**
	 * @return the listener to add to the window: closing the window disposes
	 *         the workbench
	 */
	public WindowListener getWindowHandler() {
		if (windowHandler == null) {
			windowHandler = new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					dispose();
				}
			};
		}
		return windowHandler;
	}

	/**
	 * @return the content pane of the window: the perspective above the status
	 *         bar
	 */
	public Container getContentPane() {
		if (contentPane == null) {
			contentPane = new JPanel(new BorderLayout());
			contentPane.add(createStatusBar(), BorderLayout.SOUTH);
		}
		return contentPane;
	}

	/**
	 * Creates the status bar from the status bar groups among the tools of the
	 * workbench plug-in.
	 *
	 * @return the status bar
	 */
	protected Component createStatusBar() {
		JPanel bar = new JPanel();
		bar.setLayout(new BoxLayout(bar, BoxLayout.X_AXIS));
		try {
			WorkbenchPlugin plugin = WorkbenchUtilities.getWorkbenchPlugin();
			if (plugin != null) {
				for (Iterator i = plugin.getTools().iterator(); i.hasNext();) {
					Object tool = i.next();
					if (tool instanceof TStatusBar) {
						bar.add((Component)((TStatusBar)tool).createInstance(toolContext,
								JPanel.class));
					}
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return bar;
	}

	/**
	 * Puts the component of a perspective into the content pane.
	 *
	 * @param newPerspective the perspective
	 */
	protected void installContentPane(Perspective newPerspective) {
		Container pane = getContentPane();
		if (perspectiveComponent != null) {
			pane.remove(perspectiveComponent);
		}
		perspectiveComponent = newPerspective.getComponent();
		pane.add(perspectiveComponent, BorderLayout.CENTER);
		pane.validate();
		pane.repaint();
	}

	/**
	 * @return the menu group of the active perspective, or null
	 */
	public ToolGroup getMenuGroup() {
		return perspective == null ? null : perspective.getMenuGroup();
	}

	/**
	 * @return the menu bar built from the menu group, or null if there is no
	 *         group
	 */
	public JMenuBar getMenuBar() {
		ToolGroup group = getMenuGroup();
		if (group != menuBarGroup) {
			menuBarGroup = group;
			menuBar = group == null ? null : (JMenuBar)group.createInstance(toolContext,
					JMenuBar.class);
		}
		return menuBar;
	}

	/**
	 * Installs the menu bar in the window; none if the menu group is empty.
	 */
	protected void refreshMenuBar() {
		Window win = getWindow();
		ToolGroup group = getMenuGroup();
		JMenuBar bar = (group != null && group.getChildCount() > 0) ? getMenuBar() : null;
		if (win instanceof JFrame) {
			((JFrame)win).setJMenuBar(bar);
		} else if (win instanceof JDialog) {
			((JDialog)win).setJMenuBar(bar);
		}
		win.validate();
	}

	/**
	 * Installs the active perspective in the window if not yet done.
	 */
	private void installPerspective() {
		if (perspective != null && perspective != installedPerspective) {
			installedPerspective = perspective;
			installContentPane(perspective);
			refreshMenuBar();
		}
	}

	public void show() throws Exception {
		Window win = getWindow();
		installPerspective();
		refresh();
		win.setVisible(true);
	}

	public void addWindowListener(WindowListener l) {
		synchronized (this) {
			windowListeners.add(l);
		}
		if (window != null) {
			window.addWindowListener(l);
		}
	}

	public void removeWindowListener(WindowListener l) {
		synchronized (this) {
			windowListeners.remove(l);
		}
		if (window != null) {
			window.removeWindowListener(l);
		}
	}

	/**
	 * Re-applies settings: refreshes the perspectives and repaints the window.
	 */
	public void refresh() {
		for (int i = 0; i < getPerspectiveCount(); i++) {
			getPerspectiveAt(i).refresh();
		}
		if (window != null) {
			window.repaint();
		}
	}

	/**
	 * Closes the window after saving the preferences and project references;
	 * does nothing when already disposed.
	 */
	public void dispose() {
		synchronized (this) {
			if (disposed) {
				return;
			}
			disposed = true;
		}
		try {
			savePreferences();
			saveProjectReferences();
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		if (window != null) {
			disposeWindow(window);
		}
	}

	/**
	 * Disposes the window.
	 *
	 * @param win the window
	 */
	protected void disposeWindow(Window win) {
		win.dispose();
	}

	/**
	 * Approves shutting down (nothing here vetoes it), saving the preferences
	 * and project references while the window is still open.
	 *
	 * @return true
	 */
	public boolean shutdownNormally() {
		if (!disposed) {
			savePreferences();
			saveProjectReferences();
		}
		return true;
	}

	/**
	 * Hook: saves the preferences of the workbench; nothing to save here.
	 */
	protected void savePreferences() {
	}

	/**
	 * Hook: saves the references of the open projects; nothing to save here.
	 */
	protected void saveProjectReferences() {
	}

	/**
	 * Hook: the saved project references.
	 *
	 * @return list of {@link ProjectReference}; empty here
	 */
	protected List loadProjectReferences() {
		return new ArrayList();
	}

	/**
	 * Loads the projects of the saved references that are not yet in the
	 * workspace, through the project source of the workspace plug-in.
	 *
	 * @throws Exception if there is no project source
	 */
	public void loadWorkspace() throws Exception {
		if (workspace == null) {
			return;
		}
		List refs = loadProjectReferences();
		if (refs.isEmpty()) {
			return;
		}
		ProjectSource source = WorkspaceUtilities.getProjectSource();
		if (source == null) {
			throw new Exception("No project source available!");
		}
		for (int i = 0; i < refs.size(); i++) {
			ProjectReference ref = (ProjectReference)refs.get(i);
			if (workspace.getProject(ref.getProjectName()) != null) {
				continue;
			}
			try {
				Project project = source.loadProject(ref.getProjectPath());
				if (project != null) {
					workspace.add(project);
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Cannot load project " + ref + ": " + e.getMessage(), e);
			}
		}
	}

	// ------------------------------------------------------------------
	// Perspectives and views
	// ------------------------------------------------------------------

	/**
	 * Adds a perspective to this workbench.
	 *
	 * @param p the perspective
	 */
	public void addPerspective(Perspective p) {
		if (perspectives.contains(p)) {
			return;
		}
		perspectives.add(p);
		p.setWorkbench(this);
		p.addViewFocusListener(focusHandler);
	}

	public int getPerspectiveCount() {
		return perspectives.size();
	}

	public Perspective getPerspectiveAt(int index) {
		return (Perspective)perspectives.get(index);
	}

	public Perspective getPerspective() {
		return perspective;
	}

	/**
	 * Makes a perspective active (adding it if needed) and shows it if the
	 * window exists.
	 *
	 * @param p the perspective
	 */
	public void setPerspective(Perspective p) {
		if (p == perspective) {
			return;
		}
		addPerspective(p);
		perspective = p;
		if (window != null) {
			installPerspective();
		}
		toolContext.fire(PROPERTY_ANY_VIEW_SELECTED, isAnyViewSelected());
	}

	public ViewProvider getViewProvider(String id) throws Exception {
		WorkbenchPlugin plugin = WorkbenchUtilities.getWorkbenchPlugin();
		if (plugin == null) {
			return null;
		}
		for (Iterator i = plugin.getViewProviders().iterator(); i.hasNext();) {
			ViewProvider provider = (ViewProvider)i.next();
			if (id.equals(provider.getId())) {
				return provider;
			}
		}
		return null;
	}

	public View getSelectedView() {
		return perspective == null ? null : perspective.getSelectedView();
	}

	public ViewToolContext getToolContext() {
		return toolContext;
	}

	// ------------------------------------------------------------------
	// Context properties
	// ------------------------------------------------------------------

	public boolean isAnyViewSelected() {
		return getSelectedView() != null;
	}

	public boolean isAnyProjectSelected() {
		return anyProjectSelected;
	}

	public void setAnyProjectSelected(boolean selected) {
		anyProjectSelected = selected;
		toolContext.fire(PROPERTY_ANY_PROJECT_SELECTED, selected);
	}

	public boolean isProjectCommitEnabled() {
		return projectCommitEnabled;
	}

	public void setProjectCommitEnabled(boolean enabled) {
		projectCommitEnabled = enabled;
		toolContext.fire(PROPERTY_PROJECT_COMMIT_ENABLED, enabled);
	}

	public boolean isProjectRollbackEnabled() {
		return projectRollbackEnabled;
	}

	public void setProjectRollbackEnabled(boolean enabled) {
		projectRollbackEnabled = enabled;
		toolContext.fire(PROPERTY_PROJECT_ROLLBACK_ENABLED, enabled);
	}

	public boolean isUndoEnabled() {
		return undoManager != null && undoManager.canUndo();
	}

	public boolean isRedoEnabled() {
		return undoManager != null && undoManager.canRedo();
	}

	/**
	 * Tells the tools that undo or redo may have changed.
	 */
	void fireUndoStateChanged() {
		toolContext.fire(PROPERTY_UNDO_ENABLED, isUndoEnabled());
		toolContext.fire(PROPERTY_REDO_ENABLED, isRedoEnabled());
	}

	// ------------------------------------------------------------------
	// Properties
	// ------------------------------------------------------------------

	/**
	 * @return the runtime context
	 */
	public RuntimeContext getRuntimeContext() {
		return runtimeContext;
	}

	/**
	 * @param runtimeContext the runtime context
	 */
	public void setRuntimeContext(RuntimeContext runtimeContext) {
		this.runtimeContext = runtimeContext;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * @param workspace the workspace
	 */
	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}

	public BeansToolkit getBeansToolkit() {
		return beansToolkit;
	}

	/**
	 * @param beansToolkit the beans toolkit
	 */
	public void setBeansToolkit(BeansToolkit beansToolkit) {
		this.beansToolkit = beansToolkit;
	}

	/**
	 * @return the bean drop support
	 */
	public BeanDropSupport getBeanDropSupport() {
		return beanDropSupport;
	}

	/**
	 * @param beanDropSupport the bean drop support
	 */
	public void setBeanDropSupport(BeanDropSupport beanDropSupport) {
		this.beanDropSupport = beanDropSupport;
	}

	public ClipboardManager getClipboardManager() {
		return clipboardManager;
	}

	/**
	 * @param clipboardManager the clipboard manager
	 */
	public void setClipboardManager(ClipboardManager clipboardManager) {
		this.clipboardManager = clipboardManager;
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	/**
	 * @param undoManager the undo manager
	 */
	public void setUndoManager(UndoManager undoManager) {
		this.undoManager = undoManager;
		fireUndoStateChanged();
	}

}
