package com.dravivik.util.workbench;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.beans.components.InvokeMethodPanel;
import com.dravivik.util.beans.components.NewArrayPanel;
import com.dravivik.util.beans.components.NewObjectPanel;
import com.dravivik.util.tooling.AbstractTool;
import com.dravivik.util.tooling.TMenu;
import com.dravivik.util.tooling.ToolContext;
import com.dravivik.util.workspace.Project;
import com.dravivik.util.workspace.ProjectSource;
import com.dravivik.util.workspace.SyncManager;
import com.dravivik.util.workspace.Workspace;
import com.dravivik.util.workspace.WorkspaceUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.beancontext.BeanContext;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * The commands of the workbench: the File menu (projects and workspace), the
 * Edit menu, view context menu and tool bars (objects, clipboard, undo and
 * redo, wizards) and the Window menu (views, preferences). Each nested class is
 * a tool declared by the plug-in descriptors.
 */
public class WorkbenchExtensions {

	private static final Logger logger = Logger.getLogger(WorkbenchExtensions.class.getName());

	/** Classes offered by the collection wizard. */
	static final String[] COLLECTION_CLASSES = { "java.util.ArrayList", "java.util.LinkedList", "java.util.HashSet",
			"java.util.TreeSet", "java.util.Vector" };

	/** Classes offered by the map wizard. */
	static final String[] MAP_CLASSES = { "java.util.HashMap", "java.util.TreeMap", "java.util.LinkedHashMap",
			"java.util.Hashtable", "java.util.Properties" };

	private WorkbenchExtensions() {
	}

	// ------------------------------------------------------------------
	// Helpers
	// ------------------------------------------------------------------

	/**
	 * Logs the error and shows it in a message dialog.
	 */
	static void handleError(Component parent, Exception e) {
		if (e instanceof java.lang.reflect.InvocationTargetException && e.getCause() instanceof Exception)
			e = (Exception) e.getCause();
		logger.log(Level.SEVERE, e.getMessage(), e);
		JOptionPane.showMessageDialog(parent, String.valueOf(e.getMessage() == null ? e : e.getMessage()), "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows an information message.
	 */
	static void message(Component parent, String text) {
		JOptionPane.showMessageDialog(parent, text, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Returns the component to center dialogs on: the view's, else the workbench's perspective.
	 */
	static Component parentOf(View view, Workbench wb) {
		if (view != null && view.getParent() != null)
			return view.getComponent();
		if (wb != null && wb.getPerspective() != null)
			return wb.getPerspective().getComponent();
		return null;
	}

	/**
	 * Returns the objects selected in the view (an {@link ObjectView}); empty otherwise.
	 */
	static List getSelection(View view) {
		List rc = new ArrayList();
		if (view instanceof ObjectView)
			((ObjectView) view).getSelectedBeans(rc);
		while (rc.remove(null))
			;
		return rc;
	}

	/**
	 * An undoable adding or removing of objects to or from collections.
	 */
	static class CollectionEdit extends AbstractUndoableEdit {
		private static final long serialVersionUID = -6361720713758325434L;
		private final String name;
		private final Collection[] targets;
		private final Object[] objects;
		private final boolean add;

		CollectionEdit(String name, Collection[] targets, Object[] objects, boolean add) {
			this.name = name;
			this.targets = targets;
			this.objects = objects;
			this.add = add;
		}

		/**
		 * Adds (or removes) the objects.
		 */
		void apply(boolean doAdd) {
			for (int i = 0; i < objects.length; i++) {
				if (doAdd)
					targets[i].add(objects[i]);
				else
					targets[i].remove(objects[i]);
			}
		}

		public void undo() {
			super.undo();
			apply(!add);
		}

		public void redo() {
			super.redo();
			apply(add);
		}

		public String getPresentationName() {
			return name;
		}
	}

	/**
	 * Performs the edit and hands it to the undo manager of the workbench;
	 * an edit without objects is dropped.
	 */
	static void perform(Workbench wb, CollectionEdit edit) {
		if (edit.objects.length == 0)
			return;
		edit.apply(edit.add);
		UndoManager um = wb == null ? null : wb.getUndoManager();
		if (um != null)
			um.addEdit(edit);
	}

	/**
	 * Creates an object with the constructor and arguments (or the no-arg constructor).
	 */
	static Object newObject(Class type, Constructor ctor, Object[] args) throws Exception {
		if (type == null)
			throw new Exception("No class selected");
		if (ctor == null)
			return type.newInstance();
		return ctor.newInstance(args);
	}

	/**
	 * Adds a new object to the target of the view (a project or the
	 * scratchpad), undoably.
	 */
	static void addObject(View view, Object o, Component parent) {
		addObjects(view, null, Arrays.asList(new Object[] { o }), "Create", parent);
	}

	/**
	 * Adds objects to the given target, or else to the target of the view, undoably.
	 */
	static void addObjects(View view, Collection target, Collection objects, String name, Component parent) {
		if (target == null && view instanceof ObjectView)
			target = ((ObjectView) view).getTargetContext();
		if (target == null) {
			message(parent, "Select a project or open the scratchpad to take the object.");
			return;
		}
		List list = new ArrayList();
		for (Iterator i = objects.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o != null && !target.contains(o) && !(o instanceof Project && target instanceof Project))
				list.add(o);
		}
		Collection[] targets = new Collection[list.size()];
		Arrays.fill(targets, target);
		perform(view == null ? null : view.getWorkbench(), new CollectionEdit(name, targets, list.toArray(), true));
	}

	/**
	 * Removes the objects selected in the view from their containers, undoably.
	 */
	static void removeSelected(View view, String name) {
		List sel = getSelection(view);
		List objs = new ArrayList();
		List targets = new ArrayList();
		for (int i = 0; i < sel.size(); i++) {
			Collection c = ((ObjectView) view).getContainer(sel.get(i));
			if (c != null) {
				objs.add(sel.get(i));
				targets.add(c);
			}
		}
		perform(view.getWorkbench(), new CollectionEdit(name, (Collection[]) targets.toArray(new Collection[targets
				.size()]), objs.toArray(), false));
	}

	/**
	 * Opens the first selected object of the view in a customizer view.
	 */
	static void openSelected(View view, Class customizerClass) {
		List sel = getSelection(view);
		if (!sel.isEmpty())
			openObject(view.getWorkbench(), sel.get(0), customizerClass);
	}

	/**
	 * Opens a customizer view on the object, with the customizer class (null: all in tabs).
	 */
	static void openObject(Workbench wb, Object o, Class customizerClass) {
		if (wb == null || wb.getPerspective() == null)
			return;
		CustomizerView view = new CustomizerView();
		view.setTitle(String.valueOf(o));
		view.setTooltip(o.getClass().getName());
		BeansToolkit btk = wb.getBeansToolkit();
		try {
			view.setIcon(btk == null ? null : btk.getIcon(o));
		} catch (RuntimeException e) {
			logger.log(Level.FINE, e.getMessage(), e);
		}
		view.setObject(o, customizerClass);
		wb.getPerspective().addView(view);
	}

	/**
	 * Returns the customizer classes for the object: the toolkit's, then the
	 * given default ones.
	 */
	static List getCustomizerClasses(Workbench wb, Object o, Class[] def) {
		List rc = new ArrayList();
		BeansToolkit btk = wb == null ? null : wb.getBeansToolkit();
		if (btk != null) {
			for (Iterator i = btk.getCustomizerClasses(o); i != null && i.hasNext();) {
				Object c = i.next();
				if (c != null && !rc.contains(c))
					rc.add(c);
			}
		}
		for (int i = 0; i < def.length; i++)
			if (!rc.contains(def[i]))
				rc.add(def[i]);
		return rc;
	}

	/**
	 * Finds an open view of the given class in the active perspective; or null.
	 */
	static View findView(Workbench wb, Class viewClass) {
		Perspective pers = wb == null ? null : wb.getPerspective();
		for (int i = 0; pers != null && i < pers.getViewCount(); i++) {
			if (viewClass.isInstance(pers.getViewAt(i)))
				return pers.getViewAt(i);
		}
		return null;
	}

	/**
	 * Shows a panel in a modal OK/Cancel dialog; the panel's own action (e.g.
	 * its Create button) counts as OK. Returns true on OK.
	 */
	static boolean showDialog(Component parent, Object panel, String title) {
		final JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		ActionListener ok = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pane.setValue(new Integer(JOptionPane.OK_OPTION));
			}
		};
		if (panel instanceof NewArrayPanel)
			((NewArrayPanel) panel).addActionListener(ok);
		if (panel instanceof NewObjectPanel)
			((NewObjectPanel) panel).addActionListener(ok);
		JDialog dlg = pane.createDialog(parent, title);
		dlg.setResizable(true);
		dlg.setVisible(true);
		dlg.dispose();
		return new Integer(JOptionPane.OK_OPTION).equals(pane.getValue());
	}

	/**
	 * Base of the workbench actions on the selected objects of a view.
	 */
	public abstract static class ObjectAction extends WorkbenchAction {

		public void invoke(Object instance) {
			View view = getView(instance);
			Component parent = parentOf(view, getWorkbench(instance));
			try {
				invoke(view, parent);
			} catch (Exception e) {
				handleError(parent, e);
			}
		}

		/**
		 * Runs the command on the view.
		 */
		protected abstract void invoke(View view, Component parent) throws Exception;
	}

	// ------------------------------------------------------------------
	// Edit menu, context menu
	// ------------------------------------------------------------------

	/** Opens the selected object in a view. */
	public static class ObjectOpenAction extends ObjectAction {
		protected void invoke(View view, Component parent) {
			openSelected(view, null);
		}
	}

	/** Creates an object of a chosen class with a chosen constructor. */
	public static class ObjectNewAction extends ObjectAction {
		protected void invoke(View view, Component parent) throws Exception {
			createObject(view, null, parent);
		}
	}

	/**
	 * Asks for a class, constructor and arguments and adds the new object to the target.
	 */
	static void createObject(View view, Collection target, Component parent) throws Exception {
		NewObjectPanel panel = new NewObjectPanel();
		Workbench wb = view == null ? null : view.getWorkbench();
		if (wb != null && wb.getBeansToolkit() != null)
			panel.setBeansToolkit(wb.getBeansToolkit());
		if (!showDialog(parent, panel, "Create Object"))
			return;
		Object o = newObject(panel.getSelectedBeanType(), panel.getSelectedConstructor(), panel.getParameterValues());
		addObjects(view, target, Arrays.asList(new Object[] { o }), "Create", parent);
	}

	/** Undoes the last edit. */
	public static class UndoAction extends WorkbenchAction {
		/** Creates the action, enabled while there is an edit to undo. */
		public UndoAction() {
			setEnabledPropertyName(Workbench.PROPERTY_UNDO_ENABLED);
		}

		public void invoke(Object instance) {
			Workbench wb = getWorkbench(instance);
			UndoManager um = wb == null ? null : wb.getUndoManager();
			if (um != null && um.canUndo())
				um.undo();
		}
	}

	/** Redoes the last undone edit. */
	public static class RedoAction extends WorkbenchAction {
		/** Creates the action, enabled while there is an edit to redo. */
		public RedoAction() {
			setEnabledPropertyName(Workbench.PROPERTY_REDO_ENABLED);
		}

		public void invoke(Object instance) {
			Workbench wb = getWorkbench(instance);
			UndoManager um = wb == null ? null : wb.getUndoManager();
			if (um != null && um.canRedo())
				um.redo();
		}
	}

	/**
	 * Returns the clipboard manager of the view's workbench; or null.
	 */
	static ClipboardManager getClipboardManager(View view) {
		return view == null ? null : view.getWorkbench().getClipboardManager();
	}

	/** Puts the selected objects on the clipboard and removes them. */
	public static class ObjectCutAction extends ObjectAction {
		protected void invoke(View view, Component parent) {
			List sel = getSelection(view);
			ClipboardManager cm = getClipboardManager(view);
			if (sel.isEmpty() || cm == null)
				return;
			cm.setObjects(sel);
			removeSelected(view, "Cut");
		}
	}

	/** Puts the selected objects on the clipboard. */
	public static class ObjectCopyAction extends ObjectAction {
		protected void invoke(View view, Component parent) {
			List sel = getSelection(view);
			ClipboardManager cm = getClipboardManager(view);
			if (!sel.isEmpty() && cm != null)
				cm.setObjects(sel);
		}
	}

	/** Adds the objects of the clipboard to the target of the view. */
	public static class ObjectPasteAction extends ObjectAction {
		protected void invoke(View view, Component parent) {
			ClipboardManager cm = getClipboardManager(view);
			if (cm != null && !cm.getObjects().isEmpty())
				addObjects(view, null, cm.getObjects(), "Paste", parent);
		}
	}

	/** Removes the selected objects. */
	public static class ObjectRemoveAction extends ObjectAction {
		protected void invoke(View view, Component parent) {
			if (!getSelection(view).isEmpty())
				removeSelected(view, "Remove");
		}
	}

	/** Creates a text object. */
	public static class TextWizardAction extends ObjectAction {
		protected void invoke(View view, Component parent) {
			createText(view, null, parent);
		}
	}

	/**
	 * Asks for a text and adds it as a String object.
	 */
	static void createText(View view, Collection target, Component parent) {
		JTextArea text = new JTextArea(8, 40);
		if (showDialog(parent, new JScrollPane(text), "Create text object"))
			addObjects(view, target, Arrays.asList(new Object[] { text.getText() }), "Create text", parent);
	}

	/** Creates a collection. */
	public static class CollectionWizardAction extends ObjectAction {
		protected void invoke(View view, Component parent) throws Exception {
			createInstanceOf(view, null, parent, "Create collection", COLLECTION_CLASSES);
		}
	}

	/** Creates a map. */
	public static class MapWizardAction extends ObjectAction {
		protected void invoke(View view, Component parent) throws Exception {
			createInstanceOf(view, null, parent, "Create map", MAP_CLASSES);
		}
	}

	/**
	 * Asks for one of the classes and adds a new instance of it.
	 */
	static void createInstanceOf(View view, Collection target, Component parent, String title, String[] classNames)
			throws Exception {
		JComboBox box = new JComboBox(classNames);
		box.setEditable(true);
		if (showDialog(parent, box, title)) {
			Object o = Class.forName(String.valueOf(box.getSelectedItem()).trim()).newInstance();
			addObjects(view, target, Arrays.asList(new Object[] { o }), title, parent);
		}
	}

	/** Creates an array. */
	public static class ArrayWizardAction extends ObjectAction {
		protected void invoke(View view, Component parent) throws Exception {
			createArray(view, null, parent);
		}
	}

	/**
	 * Asks for the component type, length and dimensions and adds the new array.
	 */
	static void createArray(View view, Collection target, Component parent) throws Exception {
		NewArrayPanel panel = new NewArrayPanel();
		Workbench wb = view == null ? null : view.getWorkbench();
		if (wb != null && wb.getBeansToolkit() != null)
			panel.setBeansToolkit(wb.getBeansToolkit());
		if (!showDialog(parent, panel, "Create array"))
			return;
		int[] dims = new int[Math.max(1, panel.getArrayDimensions())];
		Arrays.fill(dims, panel.getArrayLength());
		Object o = Array.newInstance(panel.getArrayComponentType(), dims);
		addObjects(view, target, Arrays.asList(new Object[] { o }), "Create array", parent);
	}

	/**
	 * Base of the menus built from the selected object when they open.
	 */
	public abstract static class SelectionMenu extends TMenu {

		public Object createInstance(final ToolContext context, Class type) {
			Object inst = super.createInstance(context, type);
			if (inst instanceof JMenu) {
				final JMenu menu = (JMenu) inst;
				menu.addMenuListener(new MenuListener() {
					public void menuSelected(MenuEvent e) {
						View view = context instanceof ViewToolContext ? ((ViewToolContext) context).getView()
								: null;
						List sel = getSelection(view);
						menu.removeAll();
						fill(menu, view, sel.isEmpty() ? null : sel.get(0));
						if (menu.getMenuComponentCount() == 0)
							menu.add(new JMenuItem("(none)")).setEnabled(false);
					}

					public void menuDeselected(MenuEvent e) {
					}

					public void menuCanceled(MenuEvent e) {
					}
				});
			}
			return inst;
		}

		/**
		 * Adds the items for the selected object (null if none) of the view.
		 */
		protected abstract void fill(JMenu menu, View view, Object bean);

		/**
		 * Adds an item that runs the command and shows its errors.
		 */
		protected void addItem(JMenu menu, String text, final View view, final Command command) {
			menu.add(new JMenuItem(text)).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Component parent = parentOf(view, view == null ? null : view.getWorkbench());
					try {
						command.run(parent);
					} catch (Exception ex) {
						handleError(parent, ex);
					}
				}
			});
		}
	}

	/**
	 * A command of a menu item.
	 */
	interface Command {
		void run(Component parent) throws Exception;
	}

	// ------------------------------------------------------------------
	// File menu: projects and workspace
	// ------------------------------------------------------------------

	/**
	 * Base of the project actions.
	 */
	public abstract static class ProjectAction extends WorkbenchAction {

		public void invoke(Object instance) {
			Workbench wb = getWorkbench(instance);
			Component parent = parentOf(null, wb);
			try {
				Workspace ws = wb == null ? null : wb.getWorkspace();
				if (ws == null)
					throw new Exception("No workspace available");
				invoke(wb, ws, getProjects(wb, ws, getView(instance)), parent);
			} catch (Exception e) {
				handleError(parent, e);
			}
		}

		/**
		 * Runs the command on the selected projects.
		 */
		protected abstract void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception;

		/**
		 * Returns the projects selected in the view or the open project tree;
		 * the only project of the workspace if none is selected.
		 */
		protected List getProjects(Workbench wb, Workspace ws, View view) {
			if (!(view instanceof ProjectTreeView))
				view = findView(wb, ProjectTreeView.class);
			List rc = view == null ? new ArrayList() : ((ProjectTreeView) view).getSelectedProjects();
			if (rc.isEmpty() && ws.size() == 1 && ws.iterator().next() instanceof Project)
				rc.add(ws.iterator().next());
			return rc;
		}

		/**
		 * Returns the project source, or throws if there is none.
		 */
		protected ProjectSource getProjectSource() throws Exception {
			ProjectSource src = WorkspaceUtilities.getProjectSource();
			if (src == null)
				throw new Exception("No project source available");
			return src;
		}

		/**
		 * Asks for a project file; returns null if cancelled.
		 */
		protected File chooseFile(Component parent, String title, boolean save, String name) {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle(title);
			if (name != null)
				fc.setSelectedFile(new File(name));
			int rc = save ? fc.showSaveDialog(parent) : fc.showOpenDialog(parent);
			return rc == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
		}

		/**
		 * Saves the project to its file, asking for one if it has none. Returns
		 * false if cancelled.
		 */
		protected boolean save(Project p, Component parent) throws Exception {
			Object path = p.getProjectPath();
			if (path == null)
				path = chooseFile(parent, "Save project " + p.getName(), true, p.getName() + ".project");
			if (path == null)
				return false;
			getProjectSource().saveProject(p, path);
			return true;
		}

		/**
		 * Adds a loaded project unless one of the same name is open.
		 */
		protected void open(Workspace ws, Project p) throws Exception {
			if (ws.getProject(p.getName()) != null)
				throw new Exception("A project named \"" + p.getName() + "\" is already open");
			ws.add(p);
		}

		/**
		 * Requires a selected project.
		 */
		protected void requireProjects(List projects) throws Exception {
			if (projects.isEmpty())
				throw new Exception("No project selected");
		}
	}

	/** Creates a new project in the workspace. */
	public static class ProjectNewAction extends ProjectAction {
		protected void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception {
			String name = JOptionPane.showInputDialog(parent, "Project name:", "New Project",
					JOptionPane.QUESTION_MESSAGE);
			if (name != null && name.trim().length() > 0)
				open(ws, new Project(name.trim()));
		}
	}

	/** Loads a project file into the workspace. */
	public static class ProjectLoadAction extends ProjectAction {
		protected void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception {
			File file = chooseFile(parent, "Load project", false, null);
			if (file != null)
				open(ws, getProjectSource().loadProject(file));
		}
	}

	/** Saves the selected projects, or else all modified ones. */
	public static class ProjectSaveAction extends ProjectAction {
		protected void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception {
			if (projects.isEmpty()) {
				for (Iterator i = new ArrayList(ws).iterator(); i.hasNext();) {
					Object p = i.next();
					if (p instanceof Project && ((Project) p).isModified())
						projects.add(p);
				}
			}
			for (int i = 0; i < projects.size(); i++)
				if (!save((Project) projects.get(i), parent))
					break;
			View tree = findView(wb, ProjectTreeView.class);
			if (tree != null)
				tree.refresh();
		}
	}

	/**
	 * Base of the synchronization actions: they need the SyncManager of the workspace.
	 */
	public abstract static class SyncAction extends ProjectAction {
		protected void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception {
			SyncManager sync = ws.getSyncManager();
			if (sync == null || !sync.isActivated()) {
				message(parent, "No synchronization manager is active: the workspace is not synchronized with a database.");
				return;
			}
			requireProjects(projects);
			try {
				for (int i = 0; i < projects.size(); i++)
					sync((Project) projects.get(i), sync);
			} finally {
				View tree = findView(wb, ProjectTreeView.class);
				if (tree != null)
					tree.refresh(); // the stored state changes without membership events
			}
		}

		/**
		 * Runs the synchronization step on the project.
		 */
		protected abstract void sync(Project project, SyncManager sync) throws Exception;
	}

	/** Synchronizes the selected projects with the database. */
	public static class ProjectSynchronizeAction extends SyncAction {
		protected void sync(Project project, SyncManager sync) throws Exception {
			sync.synchronize(project);
		}
	}

	/** Updates the selected projects from the database. */
	public static class ProjectUpdateAction extends SyncAction {
		protected void sync(Project project, SyncManager sync) throws Exception {
			sync.update(project);
		}
	}

	/** Commits the selected projects to the database. */
	public static class ProjectCommitAction extends SyncAction {
		protected void sync(Project project, SyncManager sync) throws Exception {
			sync.commit(project);
		}
	}

	/** Rolls back the uncommitted changes of the selected projects. */
	public static class ProjectRollbackAction extends SyncAction {
		protected void sync(Project project, SyncManager sync) throws Exception {
			sync.rollback(project);
		}
	}

	/** Imports a copy of a project file as a new, unsaved project. */
	public static class ProjectImportAction extends ProjectAction {
		protected void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception {
			File file = chooseFile(parent, "Import project", false, null);
			if (file == null)
				return;
			Project p = getProjectSource().loadProject(file);
			p.setProjectPath(null);
			p.setModified(true);
			open(ws, p);
		}
	}

	/** Exports a copy of the selected project to a file. */
	public static class ProjectExportAction extends ProjectAction {
		protected void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception {
			requireProjects(projects);
			Project p = (Project) projects.get(0);
			File file = chooseFile(parent, "Export project " + p.getName(), true, p.getName() + ".project");
			if (file == null)
				return;
			Object path = p.getProjectPath();
			boolean modified = p.isModified();
			getProjectSource().saveProject(p, file);
			p.setProjectPath(path);
			p.setModified(modified);
		}
	}

	/** Closes the selected projects, asking to save changes. */
	public static class ProjectCloseAction extends ProjectAction {
		protected void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception {
			requireProjects(projects);
			for (int i = 0; i < projects.size(); i++) {
				Project p = (Project) projects.get(i);
				if (p.isModified()) {
					int rc = JOptionPane.showConfirmDialog(parent, "Save the changes of project \"" + p.getName()
							+ "\"?", "Close Project", JOptionPane.YES_NO_CANCEL_OPTION);
					if (rc == JOptionPane.CANCEL_OPTION || rc == JOptionPane.CLOSED_OPTION
							|| (rc == JOptionPane.YES_OPTION && !save(p, parent)))
						return;
				}
				ws.remove(p);
			}
		}
	}

	/** Closes the selected projects and deletes their files. */
	public static class ProjectDeleteAction extends ProjectAction {
		protected void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception {
			requireProjects(projects);
			for (int i = 0; i < projects.size(); i++) {
				Project p = (Project) projects.get(i);
				int rc = JOptionPane.showConfirmDialog(parent, "Delete project \"" + p.getName() + "\" and its file?",
						"Delete Project", JOptionPane.YES_NO_OPTION);
				if (rc != JOptionPane.YES_OPTION)
					return;
				ws.remove(p);
				Object path = p.getProjectPath();
				if (path instanceof File && ((File) path).exists() && !((File) path).delete())
					throw new Exception("Cannot delete " + path);
			}
		}
	}

	/** Switches the workspace database of the SyncManager and reloads its projects. */
	public static class WorkspaceSwitchAction extends ProjectAction {
		protected void invoke(Workbench wb, Workspace ws, List projects, Component parent) throws Exception {
			SyncManager sync = ws.getSyncManager();
			if (sync == null) {
				message(parent, "No synchronization manager is installed: there is no workspace database to switch to.");
				return;
			}
			if (wb instanceof DefaultWorkbench)
				((DefaultWorkbench) wb).saveProjectReferences(); // under the database being left
			if (!sync.switchDatabase())
				return;
			for (Iterator i = new ArrayList(ws).iterator(); i.hasNext();)
				ws.remove(i.next());
			wb.loadWorkspace();
		}
	}

	// ------------------------------------------------------------------
	// Window menu
	// ------------------------------------------------------------------

	/** Lets the user choose the active perspective. */
	public static class PerspectiveChooserTool extends AbstractTool {
		public Object createInstance(ToolContext context, Class type) {
			final Workbench wb = context instanceof ViewToolContext ? ((ViewToolContext) context).getWorkbench() : null;
			final JComboBox box = new JComboBox();
			for (int i = 0; wb != null && i < wb.getPerspectiveCount(); i++)
				box.addItem(wb.getPerspectiveAt(i).getName());
			if (wb != null && wb.getPerspective() != null)
				box.setSelectedItem(wb.getPerspective().getName());
			box.setToolTipText(getTooltip());
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int i = box.getSelectedIndex();
					if (wb != null && i >= 0 && wb.getPerspectiveAt(i) != wb.getPerspective())
						wb.setPerspective(wb.getPerspectiveAt(i));
				}
			});
			registerInstance(box, context);
			return box;
		}
	}

	/** Re-applies the preferences and refreshes the views. */
	public static class WorkbenchRefreshAction extends WorkbenchAction {
		public void invoke(Object instance) {
			Workbench wb = getWorkbench(instance);
			if (wb != null)
				wb.refresh();
		}
	}

	/**
	 * Base of the actions on the selected view.
	 */
	public abstract static class ViewAction extends WorkbenchAction {
		public void invoke(Object instance) {
			View view = getView(instance);
			Perspective pers = view == null ? null : view.getPerspective();
			if (pers != null && pers != view)
				invoke(pers, view);
		}

		/**
		 * Runs the command on the view of the perspective.
		 */
		protected abstract void invoke(Perspective pers, View view);
	}

	/** Maximizes the selected view. */
	public static class ViewMaximizeAction extends ViewAction {
		protected void invoke(Perspective pers, View view) {
			pers.maximizeView(view);
		}
	}

	/** Minimizes the selected view. */
	public static class ViewMinimizeAction extends ViewAction {
		protected void invoke(Perspective pers, View view) {
			pers.minimizeView(view);
		}
	}

	/** Detaches the selected view into an own window. */
	public static class ViewDetachAction extends ViewAction {
		protected void invoke(Perspective pers, View view) {
			pers.detachView(view);
		}
	}

	/** Restores the selected view. */
	public static class ViewRestoreAction extends ViewAction {
		protected void invoke(Perspective pers, View view) {
			pers.restoreView(view);
		}
	}

	/** Closes the selected view. */
	public static class ViewCloseAction extends ViewAction {
		protected void invoke(Perspective pers, View view) {
			view.close();
		}
	}

	/** Opens the preferences dialog with the PreferencesPage extensions. */
	public static class PreferencesAction extends WorkbenchAction {
		public void invoke(Object instance) {
			Workbench wb = getWorkbench(instance);
			Component parent = parentOf(null, wb);
			try {
				showPreferences(parent, WorkbenchUtilities.getWorkbenchPlugin().getPreferencesPages());
			} catch (Exception e) {
				handleError(parent, e);
			}
		}
	}

	/**
	 * Shows the preference pages as a tree (by parent id and priority) in a
	 * modal dialog: OK and Apply save all pages, Defaults resets the shown page.
	 */
	static void showPreferences(Component parent, BeanContext pages) throws Exception {
		final List all = new ArrayList();
		synchronized (BeanContext.globalHierarchyLock) {
			for (Iterator i = pages.iterator(); i.hasNext();) {
				Object o = i.next();
				if (o instanceof AbstractPreferencesPage)
					all.add(o);
			}
		}
		sortByPriority(all);
		final List views = new ArrayList();
		final CardLayout cards = new CardLayout();
		final JPanel cardPanel = new JPanel(cards);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		final List nodes = new ArrayList();
		for (int i = 0; i < all.size(); i++) {
			AbstractPreferencesPage page = (AbstractPreferencesPage) all.get(i);
			View view = page.createView();
			page.refreshPreferences(view);
			views.add(view);
			cardPanel.add(new JScrollPane(view.getComponent()), String.valueOf(i));
			nodes.add(new DefaultMutableTreeNode(page.getName()));
		}
		for (int i = 0; i < all.size(); i++) {
			String pid = ((AbstractPreferencesPage) all.get(i)).getParentId();
			DefaultMutableTreeNode parentNode = root;
			for (int j = 0; pid != null && pid.length() > 0 && j < all.size(); j++)
				if (pid.equals(((AbstractPreferencesPage) all.get(j)).getId()))
					parentNode = (DefaultMutableTreeNode) nodes.get(j);
			parentNode.add((DefaultMutableTreeNode) nodes.get(i));
		}
		final int[] current = { 0 };
		final JTree tree = new JTree(root);
		tree.setRootVisible(false);
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				int i = nodes.indexOf(e.getPath().getLastPathComponent());
				if (i >= 0) {
					current[0] = i;
					cards.show(cardPanel, String.valueOf(i));
				}
			}
		});
		Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		final JDialog dlg = new JDialog(owner, "Preferences");
		dlg.setModal(true);
		com.dravivik.util.swing.LookAndFeelManager.getInstance().registerComponent(dlg); // follows a style applied here
		final JButton ok = new JButton("OK");
		final JButton apply = new JButton("Apply");
		final JButton defaults = new JButton("Defaults");
		final JButton cancel = new JButton("Cancel");
		ActionListener buttons = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (e.getSource() == defaults && !views.isEmpty()) {
						((AbstractPreferencesPage) all.get(current[0])).resetPreferences((View) views
								.get(current[0]));
						return;
					}
					if (e.getSource() == ok || e.getSource() == apply) {
						for (int i = 0; i < all.size(); i++)
							((AbstractPreferencesPage) all.get(i)).savePreferences((View) views.get(i));
					}
					if (e.getSource() != apply)
						dlg.dispose();
				} catch (Exception ex) {
					handleError(dlg, ex);
				}
			}
		};
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton[] bs = { defaults, apply, ok, cancel };
		for (int i = 0; i < bs.length; i++) {
			bs[i].addActionListener(buttons);
			south.add(bs[i]);
		}
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), cardPanel);
		split.setDividerLocation(180);
		dlg.getContentPane().add(split, BorderLayout.CENTER);
		dlg.getContentPane().add(south, BorderLayout.SOUTH);
		dlg.setSize(720, 480);
		dlg.setLocationRelativeTo(parent);
		if (tree.getRowCount() > 0)
			tree.setSelectionRow(0);
		dlg.setVisible(true);
	}

	/**
	 * Sorts preference pages by descending priority.
	 */
	private static void sortByPriority(List pages) {
		java.util.Collections.sort(pages, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(((AbstractPreferencesPage) b).getPriority(), ((AbstractPreferencesPage) a)
						.getPriority());
			}
		});
	}

	/**
	 * Returns the public methods of the object's class that are not Object's,
	 * sorted by name; static and bridge methods are left out.
	 */
	static List getInvokableMethods(Object bean) {
		List rc = new ArrayList();
		Method[] ms = bean.getClass().getMethods();
		for (int i = 0; i < ms.length; i++)
			if (ms[i].getDeclaringClass() != Object.class && !Modifier.isStatic(ms[i].getModifiers()) && !ms[i].isBridge())
				rc.add(ms[i]);
		java.util.Collections.sort(rc, new Comparator() {
			public int compare(Object a, Object b) {
				Method ma = (Method) a, mb = (Method) b;
				int rc = ma.getName().compareTo(mb.getName());
				return rc != 0 ? rc : ma.getParameterTypes().length - mb.getParameterTypes().length;
			}
		});
		return rc;
	}

	/**
	 * Asks for the arguments, invokes the method and adds a returned object
	 * to the target of the view (undoably); without a target it is shown.
	 */
	static void invokeMethod(View view, Object bean, Method m, Component parent) throws Exception {
		InvokeMethodPanel panel = new InvokeMethodPanel() {
			private static final long serialVersionUID = 1L;

			/** The panel's own Invoke button counts as OK, so the method runs once. */
			protected void actionInvoke() {
				((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, this)).setValue(new Integer(
						JOptionPane.OK_OPTION));
			}
		};
		Workbench wb = view == null ? null : view.getWorkbench();
		if (wb != null && wb.getBeansToolkit() != null)
			panel.setBeansToolkit(wb.getBeansToolkit());
		panel.setObject(bean);
		panel.setSelectedMethod(m);
		if (!showDialog(parent, panel, "Invoke " + m.getName()))
			return;
		Method meth = panel.getSelectedMethod();
		Object result = meth.invoke(bean, panel.getParameterValues());
		if (view instanceof ObjectView)
			view.refresh();
		if (meth.getReturnType() == Void.TYPE || result == null)
			return;
		if (view instanceof ObjectView && ((ObjectView) view).getTargetContext() != null)
			addObjects(view, null, Arrays.asList(new Object[] { result }), "Invoke " + meth.getName(), parent);
		else
			message(parent, meth.getName() + " returned: " + result);
	}

} // class WorkbenchExtensions
