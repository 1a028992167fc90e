package com.dravivik.util.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravivik.infection.plugin.image.ImageCustomizer;
import com.dravivik.util.DefaultFileType;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.beans.DefaultBeansToolkit;
import com.dravivik.util.beans.FileCustomizerProvider;
import com.dravivik.util.beans.customizers.DefaultCustomizer;
import com.dravivik.util.beans.customizers.PropertySheetCustomizer;
import com.dravivik.util.tooling.TAction;
import com.dravivik.util.workspace.DefaultWorkspace;
import com.dravivik.util.workspace.Project;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Edit and File actions of the workbench on its views: clipboard, undo
 * and redo, projects of the workspace; and the file explorer's listing rule.
 */
public class WorkbenchExtensionsTest {

	private DefaultWorkbench wb;
	private ClipboardManager clipboard = new ClipboardManager();
	private DefaultWorkspace ws = new DefaultWorkspace() {
		private static final long serialVersionUID = 1L;
	};
	private DefaultPerspective pers;

	private void setUp() {
		wb = new DefaultWorkbench();
		WorkbenchUndoManager undo = new WorkbenchUndoManager();
		wb.setUndoManager(undo);
		undo.setWorkbench(wb);
		wb.setClipboardManager(clipboard);
		wb.setWorkspace(ws);
		pers = PerspectiveTest.perspective(wb);
	}

	/** Clicks a menu item of the action made in the view's tool context. */
	private static void click(TAction action, ObjectView view) {
		((AbstractButton) action.createInstance(view.getToolContext(), JMenuItem.class)).doClick();
	}

	private static Component find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component x = c.getComponent(i);
			if (type.isInstance(x))
				return x;
			if (x instanceof Container && find((Container) x, type) != null)
				return find((Container) x, type);
		}
		return null;
	}

	private static void onEdt(final Runnable r) throws Exception {
		final Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (RuntimeException e) {
					err[0] = e;
				}
			}
		});
		if (err[0] != null)
			throw err[0];
	}

	@Test
	public void cutPasteUndoRedoThroughTheClipboard() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				setUp();
				ScratchpadView pad = new ScratchpadView();
				ClipboardView clip = new ClipboardView();
				pers.addView(pad);
				pers.addView(clip);
				WorkbenchExtensions.addObjects(pad, null, Arrays.asList(new Object[] { "a", "b" }), "Create", null);
				JList list = (JList) find((Container) pad.getComponent(), JList.class);
				assertEquals(2, list.getModel().getSize());
				list.setSelectedIndex(0);

				click(new WorkbenchExtensions.ObjectCutAction(), pad);
				assertEquals(Arrays.asList(new Object[] { "a" }), clipboard.getObjects());
				assertEquals(Arrays.asList(new Object[] { "b" }), new ArrayList(pad.getTargetContext()));
				JList clipList = (JList) find((Container) clip.getComponent(), JList.class);
				assertEquals("a", clipList.getModel().getElementAt(0));

				click(new WorkbenchExtensions.UndoAction(), pad);
				assertEquals(2, pad.getTargetContext().size());
				click(new WorkbenchExtensions.RedoAction(), pad);
				assertEquals(1, pad.getTargetContext().size());

				click(new WorkbenchExtensions.ObjectPasteAction(), pad);
				assertEquals(Arrays.asList(new Object[] { "b", "a" }), new ArrayList(pad.getTargetContext()));
				click(new WorkbenchExtensions.ObjectPasteAction(), pad); // already there: not added twice
				assertEquals(2, pad.getTargetContext().size());
				click(new WorkbenchExtensions.UndoAction(), pad);
				assertEquals(Arrays.asList(new Object[] { "b" }), new ArrayList(pad.getTargetContext()));
			}
		});
	}

	@Test
	public void projectTreeShowsTheWorkspaceAndTakesPastedObjects() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				setUp();
				ProjectTreeView tree = new ProjectTreeView();
				pers.addView(tree);
				Project p = new Project("P1");
				ws.add(p);
				JTree jtree = (JTree) find((Container) tree.getComponent(), JTree.class);
				assertEquals(1, jtree.getRowCount());
				assertFalse(wb.isAnyProjectSelected());
				jtree.setSelectionRow(0);
				assertTrue(wb.isAnyProjectSelected());
				assertFalse(wb.isProjectCommitEnabled()); // no SyncManager

				clipboard.setObjects(Arrays.asList(new Object[] { "x" }));
				click(new WorkbenchExtensions.ObjectPasteAction(), tree);
				assertTrue(p.contains("x"));
				assertEquals(2, jtree.getRowCount());
				jtree.setSelectionRow(1);
				click(new WorkbenchExtensions.ObjectRemoveAction(), tree);
				assertFalse(p.contains("x"));
				click(new WorkbenchExtensions.UndoAction(), tree);
				assertTrue(p.contains("x"));

				p.setModified(false);
				jtree.setSelectionRow(0);
				click(new WorkbenchExtensions.ProjectCloseAction(), tree);
				assertEquals(0, ws.size());
				assertFalse(wb.isAnyProjectSelected());
			}
		});
	}

	@Test
	public void openingAnImageFileShowsTheCustomizerOfItsFileType() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				setUp();
				DefaultBeansToolkit btk = new DefaultBeansToolkit();
				FileCustomizerProvider files = new FileCustomizerProvider();
				btk.registerCustomizerProvider(File.class, files);
				DefaultFileType png = new DefaultFileType("PNG image", null, new String[] { ".png" });
				png.setCustomizerClassNames(new String[] { ImageCustomizer.class.getName() });
				files.registerFileType(png);
				wb.setBeansToolkit(btk);

				WorkbenchExtensions.openObject(wb, new File("pic.png"), null);
				CustomizerView view = (CustomizerView) pers.getViewAt(pers.getViewCount() - 1);
				DefaultCustomizer tabs = (DefaultCustomizer) find((Container) view.getComponent(), DefaultCustomizer.class);
				assertEquals(ImageCustomizer.class, tabs.getCustomizerAt(0));
				assertEquals(PropertySheetCustomizer.class, tabs.getCustomizerAt(1));
			}
		});
	}

	@Test
	public void fileExplorerListsFoldersFirstThenByName() throws Exception {
		File dir = File.createTempFile("explorer", "");
		dir.delete();
		File[] files = { new File(dir, "b.txt"), new File(dir, "A.zip"), new File(dir, "z"), new File(dir, "c") };
		dir.mkdir();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().indexOf('.') < 0)
				files[i].mkdir();
			else
				files[i].createNewFile();
			files[i].deleteOnExit();
		}
		dir.deleteOnExit();
		FileExplorerView.FileTreeModel model = new FileExplorerView.FileTreeModel();
		List names = new ArrayList();
		for (int i = 0; i < model.getChildCount(dir); i++)
			names.add(((File) model.getChild(dir, i)).getName());
		assertEquals(Arrays.asList(new Object[] { "c", "z", "A.zip", "b.txt" }), names);
		assertTrue(model.isLeaf(files[0]));
		assertEquals(new File(System.getProperty("user.home")), model.getChild(model.getRoot(), 0));
	}

}
