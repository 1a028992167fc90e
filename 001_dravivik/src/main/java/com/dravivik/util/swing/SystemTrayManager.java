package com.dravivik.util.swing;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Image;

/**
 * The operating system's tray, where the platform puts its icon.
 */
public interface SystemTrayManager {

	/**
	 * @return the size of a tray icon.
	 */
	public Dimension getTrayIconSize();

	/**
	 * Creates a tray icon that is not shown yet.
	 */
	public SystemTrayIcon createTrayIcon(Image image);

	/**
	 * Shows a tray icon.
	 */
	public void addTrayIcon(SystemTrayIcon trayIcon) throws AWTException;

}
