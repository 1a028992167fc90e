package com.dravivik.util.tooling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivik.infection.platform.plugin.InfectionPluginDescriptor;
import com.dravivik.infection.plugin.InfectionExtensionPluginDescriptor;
import com.dravivik.util.ConfigInjector;
import com.dravivik.util.ConfigNode;
import com.dravivik.util.Extension;
import com.dravivik.util.PluginDescriptor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.junit.Test;

/**
 * The menu bar, tool bar and context menus come out of the plug-in
 * descriptors as they declare them (extensions built by config injection, one
 * instance per id, tool providers filling their groups).
 */
public class DescriptorMenusTest {

	static class Injector extends ConfigInjector {
		final PluginDescriptor[] descriptors = {
				new InfectionPluginDescriptor(),
				new InfectionExtensionPluginDescriptor() };

		final Map instances = new HashMap();

		Injector() {
			super(Injector.class.getClassLoader());
		}

		Object instance(String id) throws Exception {
			if (instances.containsKey(id))
				return instances.get(id);
			for (int i = 0; i < descriptors.length; i++) {
				Extension x = descriptors[i].getExtension(id);
				if (x != null) {
					Object o = create(x.getConfigNode());
					instances.put(id, o);
					inject(x.getConfigNode(), o);
					return o;
				}
			}
			return null;
		}

		void createToolProviders() throws Exception {
			for (int i = 0; i < descriptors.length; i++) {
				Extension[] xs = descriptors[i].getExtensions();
				for (int j = 0; j < xs.length; j++)
					if (ToolProvider.class.getName().equals(
							xs[j].getExtensionPointId()))
						assertTrue(instance(xs[j].getId()) instanceof ToolProvider);
			}
		}

		/* The Run menu's configuration manager needs a running platform: it
		 * is left out like a missing extension. */
		protected Object lookupExtension(ConfigNode node, String extension) {
			try {
				return instance(extension);
			} catch (Exception e) {
				return null;
			}
		}

		protected Object lookupBean(ConfigNode node, String bean) {
			return null;
		}
	}

	@Test
	public void menusAndToolBarAsDeclared() throws Exception {
		// the monitors need a running platform; their failure is logged
		java.util.logging.Logger.getLogger(ToolGroup.class.getName()).setLevel(
				java.util.logging.Level.OFF);
		Injector inj = new Injector();
		inj.createToolProviders();

		JMenuBar bar = (JMenuBar) ((ToolGroup) inj.instance("MenuBar_Group"))
				.create(JMenuBar.class);
		assertEquals("File Edit Tools Window Help",
				ToolGroupTest.items(new JMenuBar() {
					{
						for (int i = 0; i < 5; i++)
							add(new JMenu(bar.getMenu(i).getText()));
					}
				}));
		// glue, then the tray, at the right end
		assertTrue(bar.getComponent(5) instanceof Box.Filler);
		assertEquals(7, bar.getComponentCount());

		assertEquals("View... | Refresh | Maximize View Minimize View "
				+ "Detach View Restore View Close View | Preferences",
				ToolGroupTest.items(bar.getMenu(3)));
		assertEquals("Run | File Explorer Web Browser Command Shell | Software Update",
				ToolGroupTest.items(bar.getMenu(2)));
		assertEquals("Welcome Contents License Register About",
				ToolGroupTest.items(bar.getMenu(4)));

		JToolBar tb = (JToolBar) ((ToolGroup) inj.instance("ToolBar_Group"))
				.createInstance(null, JToolBar.class);
		assertTrue(tb.getComponent(tb.getComponentCount() - 2) instanceof Box.Filler);

		JPopupMenu desktop = (JPopupMenu) ((ToolGroup) inj
				.instance("DesktopContextMenu_Group")).create(JPopupMenu.class);
		assertEquals("Preferences", ToolGroupTest.items(desktop));
	}

}
