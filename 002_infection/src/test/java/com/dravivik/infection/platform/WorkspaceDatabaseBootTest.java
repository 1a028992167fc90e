package com.dravivik.infection.platform;

import static org.junit.Assert.assertTrue;

import com.dravivik.infection.Infection;
import com.dravivik.util.Platform;
import com.dravivik.util.workbench.DefaultWorkbench;
import com.dravivik.util.workbench.View;
import com.dravivik.util.workbench.WorkbenchContainer;
import com.dravivik.util.workbench.WorkbenchUtilities;
import com.dravivik.util.workspace.Project;
import com.dravivik.util.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The workspace database of a booted platform with a display (separate JVM): File &gt; Commit,
 * Rollback... and Switch Workspace as the workbench's menu items, the enablement of Commit and
 * Rollback in the File menu and the Projects view's tool bar, a workspace folder that cannot be
 * written, and the projects reopening at the next start.
 */
public class WorkspaceDatabaseBootTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs in the child JVM: boots, works the File menu, prints what it sees, closes the window. */
	public static class Probe {
		static DefaultWorkbench wb;

		public static void main(String[] args) throws Exception {
			try {
				probe(args);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				Thread.sleep(20000); // closing the workbench ends the process
				System.exit(1);
			}
		}

		static void probe(String[] args) throws Exception {
			Infection.main(new String[] { "-instance=instance.xml", "-noverify", "-nosplash", "-noupdate" });
			Frame frame = null;
			for (int i = 0; i < 300 && frame == null; i++, Thread.sleep(100))
				for (Frame f : Frame.getFrames())
					if (f instanceof WorkbenchContainer && f.isShowing())
						frame = f;
			wb = (DefaultWorkbench) ((WorkbenchContainer) frame).getWorkbench();
			Workspace ws = wb.getWorkspace();
			if (args.length == 0) {
				for (int i = 0; i < 100 && ws.size() < 2; i++)
					Thread.sleep(100);
				System.out.println("reopened " + names(ws));
			} else {
				View[] view = new View[1];
				SwingUtilities.invokeAndWait(() -> {
					try {
						view[0] = WorkbenchUtilities.openView(wb, "ProjectTreeViewProvider", true);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
				Project a = new Project("A");
				ws.add(a);
				ws.add(new Project("B"));
				JTree tree = (JTree) find(view[0].getComponent(), JTree.class, null);
				select(tree, 0);
				System.out.println("new: " + state(view[0]));
				click("Commit");
				JOptionPane error = (JOptionPane) dialog(JOptionPane.class);
				System.out.println("unwritable: " + error.getMessage() + " path=" + a.getProjectPath() + " " + state(view[0]));
				SwingUtilities.getWindowAncestor(error).dispose();
				new File("data/workspace").delete();
				click("Commit");
				System.out.println("committed: " + new File("data/workspace/A.project").isFile() + " " + state(view[0]));
				a.add("change");
				flush();
				System.out.println("changed: " + state(view[0]));
				click("Rollback...");
				System.out.println("rolled back: " + a.size() + " " + state(view[0]));
				select(tree, 1);
				click("Commit");
				switchTo(null);
				System.out.println("cancelled: " + (ws.getProject("A") == a) + " " + names(ws));
				switchTo(new File("empty"));
				System.out.println("empty: " + names(ws));
				switchTo(new File(Platform.getInstance().getDataDir(), "workspace"));
				System.out.println("back: " + names(ws));
			}
			Frame window = frame;
			SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		}

		static List names(Workspace ws) {
			List rc = new ArrayList();
			for (Iterator i = ws.iterator(); i.hasNext();)
				rc.add(((Project) i.next()).getName());
			return rc;
		}

		/** Enablement of Commit and Rollback in the File menu, and whether the tool bar agrees. */
		static String state(View view) {
			AbstractButton[] b = { (AbstractButton) find(wb.getMenuBar(), null, "Commit"),
					(AbstractButton) find(wb.getMenuBar(), null, "Rollback..."),
					(AbstractButton) find(view.getComponent(), null, "Commit changes"),
					(AbstractButton) find(view.getComponent(), null, "Rollback or commit changes...") };
			return "commit=" + b[0].isEnabled() + " rollback=" + b[1].isEnabled()
					+ (b[0].isEnabled() == b[2].isEnabled() && b[1].isEnabled() == b[3].isEnabled() ? "" : " tool bar differs");
		}

		/** Chooses the folder in Switch Workspace's chooser; null cancels. */
		static void switchTo(File folder) throws Exception {
			click("Switch Workspace");
			JFileChooser fc = (JFileChooser) dialog(JFileChooser.class);
			SwingUtilities.invokeAndWait(() -> {
				if (folder == null) {
					fc.cancelSelection();
				} else {
					fc.setSelectedFile(folder);
					fc.approveSelection();
				}
			});
			flush();
		}

		static void select(JTree tree, int row) throws Exception {
			SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(row));
		}

		static void click(String text) throws Exception {
			AbstractButton item = (AbstractButton) find(wb.getMenuBar(), null, text);
			SwingUtilities.invokeLater(() -> item.doClick());
			flush();
		}

		static void flush() throws Exception {
			Thread.sleep(300);
			SwingUtilities.invokeAndWait(() -> { });
		}

		/** Waits for a shown dialog holding a component of the type. */
		static Component dialog(Class type) throws Exception {
			for (int i = 0; i < 100; i++, Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, type, null) != null)
						return find(w, type, null);
			throw new Exception("no dialog with " + type);
		}

		/** Finds a component of the type, or a button with the text or tool tip (also in menus). */
		static Component find(Component c, Class type, String text) {
			if (type != null ? type.isInstance(c) : c instanceof AbstractButton
					&& (text.equals(((AbstractButton) c).getText()) || text.equals(((AbstractButton) c).getToolTipText())))
				return c;
			Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
					: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
			for (int i = 0; i < children.length; i++) {
				Component x = find(children[i], type, text);
				if (x != null)
					return x;
			}
			return null;
		}
	}

	@Test
	public void commitRollbackSwitchAndReopen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File instanceDir = BootProbe.instance(tmp.getRoot());
		new File(instanceDir, "data").mkdirs();
		new File(instanceDir, "empty").mkdirs();
		BootProbe.write(new File(instanceDir, "config/logging.properties"), "handlers=com.dravivik.infection.log.Log2ConsoleHandler\n.level=INFO\n");
		BootProbe.write(new File(instanceDir, "data/workspace"), "a file where the workspace folder should be");

		String log = boot(instanceDir, "first");
		File folder = new File(instanceDir, "data/workspace").getCanonicalFile();
		assertTrue(log, log.contains("new: commit=true rollback=false\n"));
		assertTrue(log, log.contains("unwritable: Cannot create the workspace folder " + folder + " path=null commit=true rollback=false\n"));
		assertTrue(log, log.contains("committed: true commit=false rollback=false\n"));
		assertTrue(log, log.contains("changed: commit=true rollback=true\n"));
		assertTrue(log, log.contains("rolled back: 0 commit=false rollback=false\n"));
		assertTrue(log, log.contains("cancelled: true [A, B]\n"));
		assertTrue(log, log.contains("empty: []\n"));
		assertTrue(log, log.contains("back: [A, B]\n"));
		assertTrue(log, boot(instanceDir).contains("reopened [A, B]\n"));
	}

	/** Runs the probe in a child JVM with the display. */
	private String boot(File instanceDir, String... args) throws Exception {
		ProcessBuilder pb = BootProbe.child(instanceDir, Probe.class, args);
		pb.command().remove("-Djava.awt.headless=true");
		pb.command().add(1, "-Dinfection.disable.window.animation=true");
		return BootProbe.output(pb);
	}
}
