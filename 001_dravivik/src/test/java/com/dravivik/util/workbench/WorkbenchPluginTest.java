package com.dravivik.util.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravivik.infection.platform.InfectionWorkbench;
import com.dravivik.infection.platform.plugin.InfectionPluginDescriptor;
import com.dravivik.infection.platform.plugin.WorkbenchPluginDescriptor;
import com.dravivik.infection.platform.plugin.WorkspacePluginDescriptor;
import com.dravivik.util.Preferences;
import com.dravivik.infection.prefs.WorkbenchPreferencesPage;
import com.dravivik.infection.prefs.WorkbenchPreferencesPanel;
import com.dravivik.util.platform.AbstractPlatformTest;
import com.dravivik.util.platform.DefaultPreferencesRegistry;
import com.dravivik.util.platform.RuntimePluginDescriptor;
import com.dravivik.util.tooling.TMenuBar;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolGroup;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The workbench plug-in gathers the extensions of the platform's descriptors:
 * the menus (through the ToolProviders), the preference pages, and Window &gt;
 * View... lists the view providers and opens their views.
 */
public class WorkbenchPluginTest {

	/** A platform with the real workbench, workspace and infection descriptors. */
	static class TestPlatform extends AbstractPlatformTest.TestPlatform {
		void start() throws Exception {
			setInstance(this);
			initPlugins(new RuntimePluginDescriptor[] {
					new RuntimePluginDescriptor(null, new WorkbenchPluginDescriptor()),
					new RuntimePluginDescriptor(null, new WorkspacePluginDescriptor()),
					new RuntimePluginDescriptor(null, new InfectionPluginDescriptor()) });
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestPlatform platform;

	@Before
	public void startPlatform() throws Exception {
		platform = new TestPlatform();
		platform.prefsFile = new File(tmp.getRoot(), "preferences.properties");
		platform.start();
	}

	@After
	public void stopPlatform() {
		platform.stop();
	}

	private static String texts(ToolGroup group) {
		List rc = new ArrayList();
		Tool[] children = group.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i].getText() != null)
				rc.add(children[i].getText());
		}
		return rc.toString();
	}

	private static ToolGroup child(ToolGroup group, String text) {
		Tool[] children = group.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (text.equals(children[i].getText()))
				return (ToolGroup)children[i];
		}
		throw new AssertionError("no " + text + " in " + texts(group));
	}

	@Test
	public void menusAndPreferencePagesComeFromTheDescriptors() throws Exception {
		WorkbenchPlugin plugin = WorkbenchUtilities.getWorkbenchPlugin();
		TMenuBar menuBar = null;
		for (Iterator i = plugin.getTools().iterator(); i.hasNext();) {
			Object tool = i.next();
			if (tool instanceof TMenuBar && ((TMenuBar)tool).getChildCount() > 0)
				menuBar = (TMenuBar)tool;
		}
		assertNotNull(menuBar);
		ToolGroup window = child(menuBar, "Window");
		assertEquals("[View..., Refresh, Maximize View, Minimize View, Detach View, Restore View, "
				+ "Close View, Preferences]", texts(window));
		assertEquals(3, plugin.getPreferencesPages().size());
	}

	@Test
	public void viewMenuOpensAViewOfEachProvider() throws Exception {
		WorkbenchPlugin plugin = WorkbenchUtilities.getWorkbenchPlugin();
		DefaultViewProvider provider = new DefaultViewProvider();
		provider.setId("TestViewProvider");
		provider.setName("Test View");
		provider.setViewClassName(PerspectiveTest.TestView.class.getName());
		plugin.getViewProviders().add(provider);

		DefaultWorkbench wb = new DefaultWorkbench();
		DefaultPerspective pers = new DefaultPerspective();
		wb.setPerspective(pers);
		pers.getComponent();
		OpenViewMenu viewMenu = null;
		for (Iterator i = plugin.getTools().iterator(); i.hasNext();) {
			Object tool = i.next();
			if (tool instanceof OpenViewMenu)
				viewMenu = (OpenViewMenu)tool;
		}
		JMenu menu = (JMenu)viewMenu.createInstance(wb.getToolContext(), JMenuItem.class);
		assertEquals(1, menu.getItemCount());
		JMenuItem item = menu.getItem(0);
		assertEquals("Test View", item.getText());
		item.doClick();
		item.doClick();
		assertEquals(2, pers.getViewCount());
		View view = pers.getViewAt(1);
		assertTrue(view instanceof PerspectiveTest.TestView);
		assertEquals("Test View", view.getTitle());
		assertSame(view, wb.getSelectedView());
		assertSame(provider, wb.getViewProvider("TestViewProvider"));
	}

	@Test
	public void workbenchPageSavesTheBackgroundAndTheDesktopShowsIt() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		InfectionWorkbench wb = new InfectionWorkbench();
		DefaultPerspective pers = new DefaultPerspective();
		pers.setName("infection");
		wb.setPerspective(pers);
		WorkbenchPreferencesPage page = new WorkbenchPreferencesPage();
		View view = page.createView();
		pers.addView(view);
		page.refreshPreferences(view);
		WorkbenchPreferencesPanel panel = (WorkbenchPreferencesPanel)view.getComponent();
		File image = tmp.newFile("back.png");
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", image);
		panel.getJRadioButtonCustomBackground().setSelected(true);
		panel.getFileFieldCustomBackground().setPath(image.getPath());
		panel.getJCheckBoxStretch().setSelected(false);
		page.savePreferences(view);

		assertNotNull(pers.getBackgroundImage());
		DefaultPreferencesRegistry reg = new DefaultPreferencesRegistry(platform.prefsFile);
		reg.initialize();
		assertEquals("custom", reg.getPreferences("platform.workbench").getObject("background.type"));
		wb.getContentPane();
		((Window)SwingUtilities.getWindowAncestor(wb.getContentPane())).dispose();
	}

}
