package com.dravivik.util.swing;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

/**
 * An icon in the operating system's tray, with a Swing popup menu.
 */
public interface SystemTrayIcon {

	/** @return the image. */
	public Image getImage();

	/** Sets the image. */
	public void setImage(Image image);

	/** @return whether the image is scaled to the tray size. */
	public boolean isImageAutoSize();

	/** Sets whether the image is scaled to the tray size. */
	public void setImageAutoSize(boolean imageAutoSize);

	/** @return the tooltip. */
	public String getTooltip();

	/** Sets the tooltip. */
	public void setTooltip(String tooltip);

	/** @return the popup menu shown on the popup trigger. */
	public JPopupMenu getPopupMenu();

	/** Sets the popup menu shown on the popup trigger. */
	public void setPopupMenu(JPopupMenu popupMenu);

	/** Adds a listener for the icon's action (e.g. double click). */
	public void addActionListener(ActionListener actionListener);

	/** Removes an action listener. */
	public void removeActionListener(ActionListener actionListener);

	/** Adds a mouse listener. */
	public void addMouseListener(MouseListener mouseListener);

	/** Removes a mouse listener. */
	public void removeMouseListener(MouseListener mouseListener);

	/** Adds a mouse motion listener. */
	public void addMouseMotionListener(MouseMotionListener mouseMotionListener);

	/** Removes a mouse motion listener. */
	public void removeMouseMotionListener(
			MouseMotionListener mouseMotionListener);

}
