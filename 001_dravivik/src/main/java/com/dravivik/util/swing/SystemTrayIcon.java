package com.dravivik.util.swing;

import javax.swing.JPopupMenu;

/**
 * An icon in the operating system's tray, with a Swing popup menu.
 */
public interface SystemTrayIcon {

	/** Sets whether the image is scaled to the tray size. */
	public void setImageAutoSize(boolean imageAutoSize);

	/** Sets the tooltip. */
	public void setTooltip(String tooltip);

	/** Sets the popup menu shown on the popup trigger. */
	public void setPopupMenu(JPopupMenu popupMenu);

}
