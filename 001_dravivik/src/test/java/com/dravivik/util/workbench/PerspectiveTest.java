package com.dravivik.util.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.Preferences;
import com.dravivik.util.platform.DefaultPreferencesRegistry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The view tree and view state rules of DefaultPerspective.
 */
public class PerspectiveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A view recording its parent changes. */
	public static class TestView extends View {
		final List changes = new ArrayList();

		protected Component createComponent() {
			JPanel p = new JPanel();
			p.setPreferredSize(new Dimension(200, 100));
			return p;
		}

		protected void installChildComponent(View child, Component childComponent) {
		}

		protected void uninstallChildComponent(View child, Component childComponent) {
		}

		protected void parentChanged(View oldParent, View newParent) {
			super.parentChanged(oldParent, newParent);
			changes.add(oldParent + ">" + newParent);
		}
	}

	/** A workbench whose only view provider creates TestViews. */
	static DefaultWorkbench workbench(final String providerId) {
		final DefaultViewProvider provider = new DefaultViewProvider();
		provider.setId(providerId);
		provider.setName("Test");
		provider.setViewClassName(TestView.class.getName());
		return new DefaultWorkbench() {
			public ViewProvider getViewProvider(String id) {
				return providerId.equals(id) ? provider : null;
			}
		};
	}

	static DefaultPerspective perspective(DefaultWorkbench wb) {
		DefaultPerspective pers = new DefaultPerspective();
		pers.setName("test");
		wb.setPerspective(pers);
		pers.getComponent();
		return pers;
	}

	@Test
	public void addedViewIsSelectedAndClosingRemovesIt() {
		DefaultWorkbench wb = workbench("P");
		DefaultPerspective pers = perspective(wb);
		final List focused = new ArrayList();
		pers.addViewFocusListener(new ViewFocusListener() {
			public void viewFocusChanged(ViewFocusEvent e) {
				focused.add(e.getView());
			}
		});
		TestView view = new TestView();
		pers.addView(view);
		assertSame(pers, view.getPerspective());
		assertSame(wb, view.getWorkbench());
		assertSame(view, wb.getSelectedView());
		assertTrue(wb.isAnyViewSelected());
		assertEquals("normal", pers.getViewState(view));

		view.close();
		assertEquals(0, pers.getViewCount());
		assertNull(view.getParent());
		assertNull(pers.getViewState(view));
		assertNull(wb.getSelectedView());
		assertEquals("[null>" + pers + ", " + pers + ">null]", view.changes.toString());
		assertEquals(2, focused.size());
		assertSame(view, focused.get(0));
		assertNull(focused.get(1));
	}

	@Test
	public void viewMovedToAnotherParentLeavesTheFirst() {
		DefaultPerspective pers = perspective(workbench("P"));
		TestView parent = new TestView();
		TestView child = new TestView();
		pers.addView(child);
		parent.addView(child);
		assertEquals(0, pers.getViewCount());
		assertSame(parent, child.getParent());
		assertNull(child.getPerspective());
	}

	@Test
	public void maximizeMinimizeAndRestore() {
		DefaultPerspective pers = perspective(workbench("P"));
		TestView view = new TestView();
		pers.addView(view);
		pers.maximizeView(view);
		assertEquals("maximized", pers.getViewState(view));
		pers.minimizeView(view);
		assertEquals("minimized", pers.getViewState(view));
		pers.restoreView(view);
		assertEquals("normal", pers.getViewState(view));
	}

	@Test
	public void openViewReusesAnOpenViewOfTheProvider() throws Exception {
		DefaultWorkbench wb = workbench("P");
		DefaultPerspective pers = perspective(wb);
		View first = WorkbenchUtilities.openView(wb, "P", false);
		assertSame(first, WorkbenchUtilities.openView(wb, "P", false));
		assertEquals("Test", first.getTitle());
		WorkbenchUtilities.openView(wb, "P", true);
		assertEquals(2, pers.getViewCount());
		try {
			WorkbenchUtilities.openView(wb, "missing", false);
			throw new AssertionError("no exception");
		} catch (Exception e) {
			assertEquals("View provider not found: missing", e.getMessage());
		}
	}

	@Test
	public void layoutOfProviderViewsIsThereAfterSaveAndLoad() throws Exception {
		DefaultWorkbench wb = workbench("P");
		DefaultPerspective pers = perspective(wb);
		View view = WorkbenchUtilities.openView(wb, "P", true);
		pers.addView(new TestView()); // not from a provider: not saved
		JInternalFrame frame = (JInternalFrame)SwingUtilities.getAncestorOfClass(
				JInternalFrame.class, view.getComponent());
		frame.setBounds(10, 20, 300, 200);
		pers.maximizeView(view);

		File file = new File(tmp.getRoot(), "preferences.properties");
		DefaultPreferencesRegistry reg = new DefaultPreferencesRegistry(file);
		reg.initialize();
		Preferences prefs = reg.createPreferences("perspective.test");
		pers.savePreferences(prefs);
		reg.savePreferences(prefs);

		reg = new DefaultPreferencesRegistry(file);
		reg.initialize();
		DefaultWorkbench wb2 = workbench("P");
		DefaultPerspective pers2 = perspective(wb2);
		pers2.loadPreferences(reg.getPreferences("perspective.test"));
		assertEquals(1, pers2.getViewCount());
		View restored = pers2.getViewAt(0);
		assertTrue(restored instanceof TestView);
		assertEquals("maximized", pers2.getViewState(restored));
		JInternalFrame frame2 = (JInternalFrame)SwingUtilities.getAncestorOfClass(
				JInternalFrame.class, restored.getComponent());
		assertEquals(new Rectangle(10, 20, 300, 200), frame2.getNormalBounds());
	}

	@Test
	public void detachedViewGoesBackIntoAFrameOnRestore() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		DefaultPerspective pers = perspective(workbench("P"));
		TestView view = new TestView();
		pers.addView(view);
		pers.detachView(view);
		assertEquals("detached", pers.getViewState(view));
		assertTrue(SwingUtilities.getWindowAncestor(view.getComponent()).isVisible());
		pers.restoreView(view);
		assertEquals("normal", pers.getViewState(view));
		assertTrue(SwingUtilities.getAncestorOfClass(JInternalFrame.class,
				view.getComponent()) != null);
		view.close();
	}

	@Test
	public void closingTheWindowDisposesTheWorkbenchOnce() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final int[] saved = { 0 };
		DefaultWorkbench wb = new DefaultWorkbench() {
			protected void savePreferences() {
				saved[0]++;
			}
		};
		wb.setPerspective(new DefaultPerspective());
		final List events = new ArrayList();
		wb.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				events.add("closed");
			}
		});
		wb.show();
		Window win = SwingUtilities.getWindowAncestor(wb.getContentPane());
		assertTrue(win.isVisible());
		win.dispatchEvent(new WindowEvent(win, WindowEvent.WINDOW_CLOSING));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertFalse(win.isDisplayable());
		assertEquals("[closed]", events.toString());
		wb.dispose();
		assertTrue(wb.shutdownNormally());
		assertEquals(1, saved[0]);
	}

	@Test
	public void embeddedWindowGetsItsContentBackWhenTheViewCloses() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		DefaultPerspective pers = perspective(workbench("P"));
		JFrame frame = new JFrame("Other");
		JLabel label = new JLabel("content");
		frame.getContentPane().add(label);
		frame.pack();
		frame.setVisible(true);
		EmbeddedWindowView view = new EmbeddedWindowView(frame);
		pers.addView(view);
		assertEquals("Other", view.getTitle());
		assertFalse(frame.isVisible());
		assertTrue(SwingUtilities.isDescendingFrom(label, pers.getComponent()));
		view.close();
		assertTrue(frame.isVisible());
		assertTrue(SwingUtilities.isDescendingFrom(label, frame));
		frame.dispose();
	}

}
