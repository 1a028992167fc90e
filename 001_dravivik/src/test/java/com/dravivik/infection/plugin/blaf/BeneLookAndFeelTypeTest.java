package com.dravivik.infection.plugin.blaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;

import com.dravivik.plaf.bene.BeneLookAndFeel;
import com.dravivik.plaf.bene.BeneTableUI;
import com.dravivik.plaf.bene.TextureArea;
import com.dravivik.util.swing.LookAndFeelChooser;
import com.dravivik.util.swing.LookAndFeelManager;
import com.dravivik.util.swing.LookAndFeelStyle;
import com.dravivik.util.swing.LookAndFeelType;

/**
 * The Bene look and feel type with its styles, the manager and the chooser (headless).
 */
public class BeneLookAndFeelTypeTest {

	private static final BeneLookAndFeelType TYPE = new BeneLookAndFeelType();

	@After
	public void restore() throws Exception {
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}

	/** The common components, laid out and painted once. */
	private static JPanel components() {
		JPanel left = new JPanel(new GridLayout(0, 1));
		left.add(new JButton("Button"));
		left.add(new JToggleButton("Toggle", true));
		left.add(new JCheckBox("Check", true));
		left.add(new JRadioButton("Radio", true));
		left.add(new JComboBox(new String[] { "a", "b" }));
		left.add(new JTextField("field"));
		left.add(new JPasswordField("secret"));
		JProgressBar bar = new JProgressBar(0, 10);
		bar.setValue(4);
		left.add(bar);
		JToolBar toolBar = new JToolBar();
		toolBar.add(new JButton("Tool"));
		left.add(toolBar);
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("Menu");
		menu.add(new JMenuItem("Item"));
		menuBar.add(menu);
		left.add(menuBar);
		JPopupMenu popup = new JPopupMenu();
		popup.add(new JMenuItem("Popup"));
		left.add(popup);

		JTabbedPane tabs = new JTabbedPane();
		JTable table = new JTable(new Object[][] { { "x", "1" } }, new Object[] { "Name", "Value" });
		table.setRowSelectionInterval(0, 0);
		tabs.addTab("Table", new JScrollPane(table));
		tabs.addTab("Tree", new JScrollPane(new JTree()));
		tabs.addTab("List", new JScrollPane(new JList(new String[] { "one", "two" })));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(new JTextArea("area")),
				new JScrollPane(new JTextPane()));
		JDesktopPane desktop = new JDesktopPane();
		JInternalFrame frame = new JInternalFrame("Internal", true, true, true, true);
		frame.setBounds(5, 5, 150, 80);
		frame.setVisible(true);
		desktop.add(frame);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(left, BorderLayout.WEST);
		panel.add(tabs, BorderLayout.CENTER);
		panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, split, desktop), BorderLayout.EAST);
		panel.add(new JOptionPane("Message"), BorderLayout.SOUTH);
		return panel;
	}

	private static void layout(Component c) {
		if (c instanceof Container) {
			((Container) c).doLayout();
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) {
				layout(children[i]);
			}
		}
	}

	@Test
	public void everyStyleInstallsAndPaints() throws Exception {
		assertEquals("Bene", TYPE.getName());
		assertTrue(TYPE.getStyleCount() > 0);
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
		for (int s = 0; s < TYPE.getStyleCount(); s++) {
			LookAndFeelManager.getInstance().setLookAndFeel(TYPE.getLookAndFeel(TYPE.getStyleAt(s)));
			assertTrue(UIManager.getLookAndFeel() instanceof BeneLookAndFeel);
			assertTrue(UIManager.get("PanelUI.beneArea") instanceof TextureArea);

			JPanel panel = components();
			panel.setSize(800, 600);
			layout(panel);
			Graphics2D g = img.createGraphics();
			panel.paint(g);
			g.dispose();
		}
	}

	@Test
	public void managerUpdatesRegisteredComponents() throws Exception {
		JPanel panel = new JPanel();
		JTable table = new JTable(1, 1);
		panel.add(table);
		LookAndFeelManager manager = LookAndFeelManager.getInstance();
		manager.registerComponent(panel);

		manager.setLookAndFeel(TYPE.getLookAndFeel(TYPE.getStyleAt(0)));
		assertTrue(table.getUI() instanceof BeneTableUI);
		manager.setLookAndFeel(new MetalLookAndFeel());
		assertTrue(!(table.getUI() instanceof BeneTableUI));
	}

	@Test
	public void chooserFallsBackWhenNameIsUnknown() throws Exception {
		LookAndFeelManager manager = LookAndFeelManager.getInstance();
		manager.addLookAndFeelType(TYPE);
		LookAndFeelChooser chooser = new LookAndFeelChooser();
		LookAndFeelStyle style = TYPE.getStyleAt(TYPE.getStyleCount() - 1);

		chooser.setSelectedLookAndFeel(TYPE, style);
		assertSame(TYPE, chooser.getSelectedLookAndFeelType());
		assertSame(style, chooser.getSelectedLookAndFeelStyle());
		BeneLookAndFeel laf = (BeneLookAndFeel) chooser.getLookAndFeel();
		assertTrue(laf.getBackground() instanceof TextureArea);

		// an unknown style name is looked up as null: the type's look and feel without texture
		chooser.setSelectedLookAndFeel(TYPE, null);
		assertNull(chooser.getSelectedLookAndFeelStyle());
		laf = (BeneLookAndFeel) chooser.getLookAndFeel();
		assertNull(laf.getBackground());
		manager.setLookAndFeel(laf);
		assertSame(laf, UIManager.getLookAndFeel());

		// an unknown type name: nothing to apply
		chooser.setSelectedLookAndFeel((LookAndFeelType) null, null);
		assertNull(chooser.getLookAndFeel());
	}

	@Test
	public void missingTextureIsReported() {
		BeneLookAndFeelType.BeneStyle style = new BeneLookAndFeelType.BeneStyle("none", null, null,
				"/com/dravivik/plaf/bene/textures/no-such-texture.jpg");
		try {
			LookAndFeel laf = TYPE.getLookAndFeel(style);
			fail("installed without texture: " + laf);
		} catch (Exception e) {
			assertTrue(e instanceof FileNotFoundException);
		}
	}
}
