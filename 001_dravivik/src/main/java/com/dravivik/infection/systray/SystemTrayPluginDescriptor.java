/*
 * Describes the system tray plugin to the plugin platform in code: its id, version, display name,
 * and the plugin class to instantiate. Autostart is off. A single extension contributes a
 * TPopupMenu to the tool extension point, under an id that names activating this plugin as its
 * purpose.
 */
package com.dravivik.infection.systray;

import com.dravivik.util.DefaultConfigNode;
import com.dravivik.util.DefaultExtension;
import com.dravivik.util.DefaultPluginDescriptor;
import com.dravivik.util.tooling.TPopupMenu;

public class SystemTrayPluginDescriptor extends DefaultPluginDescriptor {

	private static final long serialVersionUID = 1122921903472009035L;
	
	private static final String ID_DUMMYEXTENSIONTOACTIVATETHESYSTRAYPLUGIN = "dummyExtensionToActivateTheSystrayPlugin";

	public SystemTrayPluginDescriptor() {
		 initPluginDescriptor();
	}

	protected void initPluginDescriptor() {
		setId(SystemTrayPlugin.SYSTRAY_PLUGIN_ID);
		setVersion("1.0.0");
		setName("Log4j-Infection Extensions");
		setTooltip(null);
		setDescription(null);
		setAutostart(false);
		setPluginClassName(SystemTrayPlugin.class);
		addExtension(createdummyExtensionToActivateTheSystrayPlugin());
	}

	/**
	 * The config node carries only the class, TPopupMenu, with no further settings.
	 */
	protected DefaultExtension createdummyExtensionToActivateTheSystrayPlugin() {
		DefaultExtension x = new DefaultExtension();
		x.setExtensionPointId("com.dravivik.util.tooling.Tool");
		x.setId(ID_DUMMYEXTENSIONTOACTIVATETHESYSTRAYPLUGIN);
		DefaultConfigNode c = new DefaultConfigNode();
		c.setClassName(TPopupMenu.class);
		x.setConfigNode(c);
		return x;
	}
	
}
