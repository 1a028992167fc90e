package com.dravivik.util.tooling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravivik.infection.plugin.run.RunMenu;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.junit.Test;

/**
 * The rules menus and tool bars are built by: order, separators, rebuilding,
 * enabling.
 */
public class ToolGroupTest {

	static class Action extends TAction {
		final List invoked = new ArrayList();

		Action(String text, double priority) {
			setText(text);
			setPriority(priority);
		}

		public void invoke(Object instance) {
			invoked.add(instance);
		}
	}

	static TSeparator separator(double priority) {
		TSeparator s = new TSeparator();
		s.setPriority(priority);
		return s;
	}

	/** Texts of the items, "|" for a separator. */
	static String items(java.awt.Container c) {
		StringBuffer sb = new StringBuffer();
		Component[] comps = c instanceof JMenu ? ((JMenu) c)
				.getMenuComponents() : c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			sb.append(i > 0 ? " " : "");
			sb.append(comps[i] instanceof JSeparator ? "|"
					: ((AbstractButton) comps[i]).getText());
		}
		return sb.toString();
	}

	@Test
	public void menuOrdersByPriorityAndDropsNeedlessSeparators() {
		TMenu menu = new TMenu();
		menu.setText("File");
		Action exit = new Action("Exit", 1);
		menu.addChild(exit);
		menu.addChild(separator(2));
		menu.addChild(new Action("Open", 100));
		menu.addChild(separator(5000)); // leading
		menu.addChild(separator(50));
		menu.addChild(separator(40)); // follows a separator
		menu.addChild(new Action("Save", 10));
		menu.addChild(new Action("Save as", 10)); // equal priority: after
		menu.addChild(separator(0.5)); // trailing
		menu.addChild(exit); // already there
		JMenu jm = (JMenu) menu.create(JMenuBar.class);
		assertEquals("File", jm.getText());
		assertEquals("Open | Save Save as | Exit", items(jm));
		assertEquals(9, menu.getChildCount());
	}

	@Test
	public void builtContainersFollowLaterContributions() {
		TMenuBar bar = new TMenuBar();
		JMenuBar jbar = (JMenuBar) bar.create(JMenuBar.class);
		TMenu help = new TMenu();
		help.setText("Help");
		help.setPriority(10);
		TMenu file = new TMenu();
		file.setText("File");
		file.setPriority(200);
		ToolProvider provider = new ToolProvider();
		provider.setGroup(bar);
		provider.setTools(new Tool[] { help, file });
		assertEquals("File Help", items(jbar));
		// a menu already shown gets its new items
		JMenu jfile = jbar.getMenu(0);
		file.addChild(new Action("Open", 1));
		assertEquals("Open", items(jfile));
		file.setText("Files");
		assertEquals("Files", jfile.getText());
	}

	@Test
	public void runMenuWithoutConfigurationsShowsOnlyOther() {
		RunMenu run = new RunMenu();
		JMenu jm = (JMenu) run.create(JMenuBar.class);
		// its separator at 0.99 would lead the menu
		assertEquals("Other...", items(jm));
	}

	public static class Context extends AbstractToolContext {
		private boolean anyViewSelected;

		public boolean isAnyViewSelected() {
			return anyViewSelected;
		}

		public void setAnyViewSelected(boolean b) {
			boolean old = anyViewSelected;
			anyViewSelected = b;
			firePropertyChange("anyViewSelected", old, b);
		}
	}

	@Test
	public void actionInstancesFollowContextPropertyAndEnabled() {
		Action close = new Action("Close View", 1);
		close.setEnabledPropertyName("anyViewSelected");
		Context ctx = new Context();
		TToolBar bar = new TToolBar();
		bar.addChild(close);
		JToolBar jtb = (JToolBar) bar.createInstance(ctx, JToolBar.class);
		JButton button = (JButton) jtb.getComponent(0);
		TMenu menu = new TMenu();
		menu.addChild(close);
		JMenuItem item = ((JMenu) menu.createInstance(ctx, JMenu.class))
				.getItem(0);

		assertFalse(button.isEnabled());
		ctx.setAnyViewSelected(true);
		assertTrue(button.isEnabled());
		assertTrue(item.isEnabled());
		close.setEnabled(false);
		assertFalse(button.isEnabled());
		assertFalse(item.isEnabled());
		close.setEnabled(true);

		item.doClick();
		assertEquals(1, close.invoked.size());
		assertSame(item, close.invoked.get(0));
		assertSame(ctx, close.getToolContext(item));
		// in a tool bar an action with an icon shows text only if preferred
		assertEquals("Close View", button.getText());
		close.setIcon(new javax.swing.ImageIcon(new java.awt.image.BufferedImage(
				16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB)));
		assertEquals(null, button.getText());
		close.setPreferred(true);
		assertEquals("Close View", button.getText());
	}

}
