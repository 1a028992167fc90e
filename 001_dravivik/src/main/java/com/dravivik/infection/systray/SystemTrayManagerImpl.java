/*
 * Creates SystemTrayIconImpl wrappers and adds or removes them on the desktop SystemTray,
 * unwrapping each to its AWT TrayIcon. The SystemTray is fetched on first need and then cached.
 */
package com.dravivik.infection.systray;

import com.dravivik.util.swing.SystemTrayIcon;
import com.dravivik.util.swing.SystemTrayManager;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;

public class SystemTrayManagerImpl implements SystemTrayManager {

	private SystemTray tray;
	
	public SystemTrayManagerImpl() {
	}

	public boolean isSupported() {
		return SystemTray.isSupported();
	}

	@Override
	public Dimension getTrayIconSize() {
		return getTray().getTrayIconSize();
	}

	@Override
	public SystemTrayIcon createTrayIcon(Image iconImage) {
		SystemTrayIcon trayIcon = new SystemTrayIconImpl(iconImage);
		return trayIcon;
	}

	/**
	 * A null icon is ignored. Any other icon must be a SystemTrayIconImpl, or the cast throws
	 * ClassCastException. An AWTException from tray.add reaches the caller.
	 */
	@Override
	public void addTrayIcon(SystemTrayIcon trayIcon) throws AWTException {
		if(trayIcon==null) {
			return;
		}
		SystemTrayIconImpl impl = (SystemTrayIconImpl) trayIcon;
		TrayIcon ti = impl.getTrayIcon();
		if(ti!=null) {
			SystemTray tray = getTray();
			tray.add(ti);
		}
	}

	public void removeTrayIcon(SystemTrayIcon trayIcon) throws AWTException {
		if(trayIcon==null) {
			return;
		}
		SystemTrayIconImpl impl = (SystemTrayIconImpl) trayIcon;
		TrayIcon ti = impl.getTrayIcon();
		if(ti==null) {
			return;
		}
		SystemTray tray = getTray();
		tray.remove(ti);
	}

	protected SystemTray getTray() {
		if(tray==null)
			tray = SystemTray.getSystemTray();
		return tray;
	}

}
