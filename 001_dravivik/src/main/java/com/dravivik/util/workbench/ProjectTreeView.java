package com.dravivik.util.workbench;

import com.dravivik.util.workspace.Project;
import com.dravivik.util.workspace.SyncManager;
import com.dravivik.util.workspace.Workspace;

import java.awt.Component;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextMembershipEvent;
import java.beans.beancontext.BeanContextMembershipListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of the projects of the workspace and of their objects. Selecting a
 * project sets the workbench properties that enable the project actions.
 */
public class ProjectTreeView extends ObjectView {

	private JTree tree;
	private Workspace workspace;
	private final List watched = new ArrayList();
	private final BeanContextMembershipListener membershipHandler = new BeanContextMembershipListener() {
		public void childrenAdded(BeanContextMembershipEvent e) {
			refresh();
		}

		public void childrenRemoved(BeanContextMembershipEvent e) {
			refresh();
		}
	};

	protected JComponent createContent() {
		tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean exp,
					boolean leaf, int row, boolean focus) {
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				super.getTreeCellRendererComponent(t, String.valueOf(o), sel, exp, leaf, row, focus);
				Icon icon = o instanceof Project ? null : getObjectIcon(o);
				if (icon != null)
					setIcon(icon);
				return this;
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				updateWorkbenchProperties();
				fireSelectionChanged();
			}
		});
		refresh();
		return tree;
	}

	/**
	 * Follows the workspace of the workbench while the view is shown.
	 */
	protected void parentChanged(View oldParent, View newParent) {
		super.parentChanged(oldParent, newParent);
		unwatchAll();
		workspace = null;
		if (newParent != null) {
			Workbench wb = getWorkbench();
			workspace = wb == null ? null : wb.getWorkspace();
		}
		refresh();
	}

	private void unwatchAll() {
		for (int i = 0; i < watched.size(); i++)
			((BeanContext) watched.get(i)).removeBeanContextMembershipListener(membershipHandler);
		watched.clear();
	}

	private void watch(BeanContext ctx) {
		ctx.addBeanContextMembershipListener(membershipHandler);
		watched.add(ctx);
	}

	/**
	 * Rebuilds the tree from the workspace, keeping the selected objects selected.
	 */
	public void refresh() {
		super.refresh();
		if (tree == null)
			return;
		Runnable r = new Runnable() {
			public void run() {
				rebuild();
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	private void rebuild() {
		List sel = new ArrayList();
		getSelectedBeans(sel);
		unwatchAll();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(workspace);
		if (workspace != null) {
			watch(workspace);
			for (Iterator i = toList(workspace).iterator(); i.hasNext();) {
				Object p = i.next();
				DefaultMutableTreeNode pn = new DefaultMutableTreeNode(p);
				root.add(pn);
				if (p instanceof Project) {
					watch((Project) p);
					for (Iterator j = toList((Project) p).iterator(); j.hasNext();)
						pn.add(new DefaultMutableTreeNode(j.next(), false));
				}
			}
		}
		tree.setModel(new DefaultTreeModel(root));
		List paths = new ArrayList();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode pn = (DefaultMutableTreeNode) root.getChildAt(i);
			tree.expandPath(new TreePath(pn.getPath()));
			if (sel.contains(pn.getUserObject()))
				paths.add(new TreePath(pn.getPath()));
			for (int j = 0; j < pn.getChildCount(); j++) {
				DefaultMutableTreeNode on = (DefaultMutableTreeNode) pn.getChildAt(j);
				if (sel.contains(on.getUserObject()))
					paths.add(new TreePath(on.getPath()));
			}
		}
		tree.setSelectionPaths((TreePath[]) paths.toArray(new TreePath[paths.size()]));
		updateWorkbenchProperties();
	}

	/**
	 * Sets anyProjectSelected, projectCommitEnabled and projectRollbackEnabled of the workbench.
	 * Commit and Rollback act on the selected projects, else on the only project: Commit
	 * is enabled if one of them has changes or is not stored in the database, Rollback if
	 * all of them are stored there and one has changes.
	 */
	protected void updateWorkbenchProperties() {
		Workbench wb = getWorkbench();
		if (wb == null)
			return;
		List projects = getSelectedProjects();
		boolean any = !projects.isEmpty();
		if (!any && getTargetContext() != null)
			projects.add(getTargetContext());
		SyncManager sync = workspace == null ? null : workspace.getSyncManager();
		boolean syncOn = !projects.isEmpty() && sync != null && sync.isActivated();
		boolean commit = false;
		boolean rollback = syncOn;
		boolean modified = false;
		for (int i = 0; syncOn && i < projects.size(); i++) {
			Project p = (Project) projects.get(i);
			Object path = p.getProjectPath();
			boolean committed = path instanceof File && ((File) path).toURI().toString().startsWith(sync.getDatabaseURL());
			commit |= p.isModified() || !committed;
			rollback &= committed;
			modified |= p.isModified();
		}
		wb.setAnyProjectSelected(any);
		wb.setProjectCommitEnabled(commit);
		wb.setProjectRollbackEnabled(rollback && modified);
	}

	protected void selectAt(int x, int y) {
		TreePath path = tree.getPathForLocation(x, y);
		if (path != null && !tree.isPathSelected(path))
			tree.setSelectionPath(path);
	}

	public void getSelectedBeans(Collection dst) {
		TreePath[] paths = tree == null ? null : tree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++)
			dst.add(((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject());
	}

	/**
	 * Returns the selected projects and the projects of the selected objects.
	 */
	public List getSelectedProjects() {
		List rc = new ArrayList();
		TreePath[] paths = tree == null ? null : tree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			Object p = ((DefaultMutableTreeNode) paths[i].getPathComponent(1)).getUserObject();
			if (p instanceof Project && !rc.contains(p))
				rc.add(p);
		}
		return rc;
	}

	/**
	 * Returns the first selected project, or the only project of the workspace; or null.
	 */
	public Collection getTargetContext() {
		List sel = getSelectedProjects();
		if (!sel.isEmpty())
			return (Project) sel.get(0);
		if (workspace != null && workspace.size() == 1) {
			Object p = toList(workspace).get(0);
			if (p instanceof Project)
				return (Project) p;
		}
		return null;
	}

	/**
	 * Projects are held by the workspace, other objects by their project.
	 */
	public Collection getContainer(Object bean) {
		if (bean instanceof Project || workspace == null)
			return workspace;
		for (Iterator i = toList(workspace).iterator(); i.hasNext();) {
			Object p = i.next();
			if (p instanceof Project && ((Project) p).contains(bean))
				return (Project) p;
		}
		return null;
	}

} // class ProjectTreeView
