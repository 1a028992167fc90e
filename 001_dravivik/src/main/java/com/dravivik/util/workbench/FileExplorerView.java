package com.dravivik.util.workbench;

import com.dravivik.util.FileType;
import com.dravivik.util.FileTypeRegistry;
import com.dravivik.util.Platform;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * File system tree: the home folder and the file system roots, folders first.
 * Files show the icon of their registered file type; the selected files are
 * the objects the actions work on (Open, Copy, ...).
 */
public class FileExplorerView extends ObjectView {

	private static final String ROOT = "File System";

	private JTree tree;
	private final FileTreeModel model = new FileTreeModel();

	/**
	 * Lazy tree model over the file system; the listed children of a folder are
	 * kept until the next refresh.
	 */
	protected static class FileTreeModel implements TreeModel {
		private final Map children = new HashMap();
		private final java.util.List listeners = new ArrayList();

		public Object getRoot() {
			return ROOT;
		}

		/**
		 * Returns the sorted children of a node: folders first, then by name.
		 */
		protected File[] list(Object parent) {
			File[] rc = (File[]) children.get(parent);
			if (rc == null) {
				if (parent == ROOT) {
					File[] roots = File.listRoots();
					rc = new File[roots.length + 1];
					rc[0] = new File(System.getProperty("user.home"));
					System.arraycopy(roots, 0, rc, 1, roots.length);
				} else {
					rc = ((File) parent).listFiles();
					if (rc == null)
						rc = new File[0];
					Arrays.sort(rc, new Comparator() {
						public int compare(Object a, Object b) {
							File fa = (File) a, fb = (File) b;
							if (fa.isDirectory() != fb.isDirectory())
								return fa.isDirectory() ? -1 : 1;
							return fa.getName().compareToIgnoreCase(fb.getName());
						}
					});
				}
				children.put(parent, rc);
			}
			return rc;
		}

		public Object getChild(Object parent, int index) {
			return list(parent)[index];
		}

		public int getChildCount(Object parent) {
			return isLeaf(parent) ? 0 : list(parent).length;
		}

		public boolean isLeaf(Object node) {
			return node != ROOT && !((File) node).isDirectory();
		}

		public int getIndexOfChild(Object parent, Object child) {
			return Arrays.asList(list(parent)).indexOf(child);
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
		}

		public void addTreeModelListener(TreeModelListener l) {
			listeners.add(l);
		}

		public void removeTreeModelListener(TreeModelListener l) {
			listeners.remove(l);
		}

		/**
		 * Forgets the listed children and tells the tree to show them again.
		 */
		public void reload() {
			children.clear();
			TreeModelEvent e = new TreeModelEvent(this, new Object[] { ROOT });
			Object[] ls = listeners.toArray();
			for (int i = 0; i < ls.length; i++)
				((TreeModelListener) ls[i]).treeStructureChanged(e);
		}
	}

	protected JComponent createContent() {
		tree = new JTree(model);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean exp,
					boolean leaf, int row, boolean focus) {
				String text = String.valueOf(value);
				if (value instanceof File && ((File) value).getName().length() > 0)
					text = ((File) value).getName();
				super.getTreeCellRendererComponent(t, text, sel, exp, leaf, row, focus);
				Icon icon = value instanceof File ? getFileIcon((File) value) : null;
				if (icon != null)
					setIcon(icon);
				return this;
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				fireSelectionChanged();
			}
		});
		return tree;
	}

	/**
	 * Returns the icon of the file type the file matches, else the toolkit's icon.
	 */
	protected Icon getFileIcon(File file) {
		if (!file.isDirectory() && Platform.isInstanceAvailable()) {
			FileTypeRegistry reg = Platform.getInstance().getFileTypeRegistry();
			FileType type = reg == null ? null : reg.getFileType(file);
			if (type != null && type.getIcon(1) != null)
				return type.getIcon(1);
		}
		return getObjectIcon(file);
	}

	/**
	 * Opens a selected file; a double click on a folder only expands it.
	 */
	protected void openOnDoubleClick() {
		java.util.List sel = new ArrayList();
		getSelectedBeans(sel);
		if (!sel.isEmpty() && sel.get(0) instanceof File && !((File) sel.get(0)).isDirectory())
			super.openOnDoubleClick();
	}

	protected void selectAt(int x, int y) {
		TreePath path = tree.getPathForLocation(x, y);
		if (path != null && !tree.isPathSelected(path))
			tree.setSelectionPath(path);
	}

	public void getSelectedBeans(Collection dst) {
		TreePath[] paths = tree == null ? null : tree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++)
			dst.add(paths[i].getLastPathComponent());
	}

	/**
	 * Lists the folders again.
	 */
	public void refresh() {
		super.refresh();
		model.reload();
	}

} // class FileExplorerView
