/*
 * Builds the tray icon when the plugin starts. It looks up the "SystemTrayPopupMenu_Group"
 * extension in the DefaultInfectionPlugin descriptor and turns it into a JPopupMenu if it is a
 * ToolGroup. It then picks an icon image suited to the tray size and a tooltip from the
 * distribution properties. Finally it creates the icon and adds it through a lazily created
 * SystemTrayManager. Any Throwable in that sequence is logged at SEVERE, leaving the plugin
 * started but without a tray icon.
 */
package com.dravivik.infection.systray;

import com.dravivik.infection.platform.DefaultInfectionPlugin;
import com.dravivik.infection.platform.InfectionPlatform;
import com.dravivik.util.Extension;
import com.dravivik.util.Platform;
import com.dravivik.util.Plugin;
import com.dravivik.util.PluginDescriptor;
import com.dravivik.util.swing.SystemTrayIcon;
import com.dravivik.util.swing.SystemTrayManager;
import com.dravivik.util.tooling.ToolGroup;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class SystemTrayPlugin extends Plugin {
	
	public static final String SYSTRAY_PLUGIN_ID = "com.dravivik.infection.systray";
	
	private static final Logger logger = Logger.getLogger(SystemTrayPlugin.class.getName());

	private SystemTrayManager systemTrayManager;

	public static SystemTrayPlugin getInstance() throws Exception {
		return (SystemTrayPlugin) Platform.getInstance().getPlugin(SYSTRAY_PLUGIN_ID);
	}

	protected void startup() {
		super.startup();
		
		try {
			Platform plat = getPlatform();
			Plugin infectionPlugin = DefaultInfectionPlugin.getInstance(plat);
			PluginDescriptor descr = plat.getPluginDescriptor(infectionPlugin);
			
			String extensionId = "SystemTrayPopupMenu_Group";
			Extension extension = descr.getExtension(extensionId);
			// A missing extension ends startup after a warning, so no tray icon is added at all.
			if(extension==null) {
				logger.warning("Extension not found: "+extensionId);
				return;
			}
			Object extensionInstance = getExtensionInstance(extension);
			logger.info("SystemTrayPopupMenuGroup: "+extensionInstance);
			
			// If the extension is not a ToolGroup, popup stays null and the icon is added without
			// a menu; showPopupMenu then does nothing on a popup trigger.
			JPopupMenu popup = null;
			if(extensionInstance instanceof ToolGroup) {
				ToolGroup group = (ToolGroup) extensionInstance;
				popup = (JPopupMenu) group.create(JPopupMenu.class);
			}
			
			SystemTrayManager manager = getSystemTrayManager();
			Dimension trayIconSize = manager.getTrayIconSize();
			Image iconImage = getDefaultTrayIconImage(trayIconSize);
			String tooltip = getDefaultTrayIconTooltip();

			SystemTrayIcon trayIcon = manager.createTrayIcon(iconImage);
			// Auto-size lets AWT scale the chosen image to the tray slot, covering the fallbacks
			// whose size differs from trayIconSize.
			trayIcon.setImageAutoSize(true);
			trayIcon.setTooltip(tooltip);
			trayIcon.setPopupMenu(popup);

			manager.addTrayIcon(trayIcon);
			
        } catch (Throwable e) {
	        logger.log(Level.SEVERE,e.getMessage(),e);
        }

	}
	
	protected void shutdown() {
		super.shutdown();
	}

	protected SystemTrayManager createSystemTrayManager() {
		return new SystemTrayManagerImpl();
	}

	/**
	 * Creates the manager on first call through createSystemTrayManager, which subclasses may
	 * override. The re-check inside the synchronized block stops two concurrent first calls from
	 * each creating one.
	 */
	public SystemTrayManager getSystemTrayManager() {
		if(systemTrayManager==null) {
			synchronized (this) {
				if(systemTrayManager==null) {
					setSystemTrayManager(createSystemTrayManager());
				}
			}
		}
		return systemTrayManager;
	}

	private void setSystemTrayManager(SystemTrayManager systemTrayManager) {
		this.systemTrayManager = systemTrayManager;
	}

	/**
	 * Orders the distribution resources by slot width: a width of 32 or more tries icon32 then
	 * icon16, while a null size or a width such as 16 tries icon16 then icon32. If neither yields
	 * an image, a 16-pixel JPEG from the classpath is used.
	 */
	protected Image getDefaultTrayIconImage(Dimension iconSize) throws IOException {
		InfectionPlatform ip = InfectionPlatform.getInfectionPlatform();
		String resource1, resource2;
		if (iconSize != null && iconSize.width >= 32) {
			// larger icon
			resource1 = "icon32";
			resource2 = "icon16";
		} else {
			resource1 = "icon16";
			resource2 = "icon32";
		}
		Image iconImage = ip.getDistributionResourceImage(resource1);
		if (iconImage == null) {
			iconImage = ip.getDistributionResourceImage(resource2);
		}
		if (iconImage == null) {
			URL url = getClass().getResource("/com/dravivik/infection/platform/icons/infection_icon16.jpg");
			iconImage = new ImageIcon(url).getImage();
		}
		
		return iconImage;
	}
	
	/**
	 * The tooltip text is the distribution's "title" property.
	 */
	protected String getDefaultTrayIconTooltip() {
		InfectionPlatform ip = InfectionPlatform.getInfectionPlatform();
		return ip.getDistributionProperty("title");
	}

}
