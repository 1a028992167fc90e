/*
 * Wraps an AWT TrayIcon behind the SystemTrayIcon interface and pairs it with a Swing JPopupMenu
 * that is kept here and never handed to the TrayIcon. The constructor registers a MouseHandler.
 * When a press or release is the platform's popup trigger, it calls showPopupMenu, which opens
 * whatever menu setPopupMenu last stored.
 */
package com.dravivik.infection.systray;

import com.dravivik.util.swing.SystemTrayIcon;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

public class SystemTrayIconImpl implements SystemTrayIcon {

	private TrayIcon trayIcon;
	
	private JPopupMenu popupMenu;

	/**
	 * Both press and release are checked because platforms differ on which of the two events
	 * reports isPopupTrigger.
	 */
	protected class MouseHandler extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			if(e.isPopupTrigger()) {
				showPopupMenu(e.getX(),e.getY());
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);
			if(e.isPopupTrigger()) {
				showPopupMenu(e.getX(),e.getY());
			}
		}
		
	}
	
	public SystemTrayIconImpl(Image image) {
		this.trayIcon = new TrayIcon(image);
		trayIcon.addMouseListener(new MouseHandler());
	}

	public Image getImage() {
		return trayIcon.getImage();
	}

	public void setImage(Image image) {
		trayIcon.setImage(image);
	}

	public boolean isImageAutoSize() {
		return trayIcon.isImageAutoSize();
	}

	public void setImageAutoSize(boolean imageAutoSize) {
		trayIcon.setImageAutoSize(imageAutoSize);
	}

	public String getTooltip() {
		return trayIcon.getToolTip();
	}

	public void setTooltip(String tooltip) {
		trayIcon.setToolTip(tooltip);
	}

	public JPopupMenu getPopupMenu() {
		return this.popupMenu;
	}
	
	public void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	/**
	 * Package-private so SystemTrayManagerImpl can pass the underlying AWT icon to SystemTray
	 * without exposing it through the interface.
	 */
	TrayIcon getTrayIcon() {
		return trayIcon;
	}

	/**
	 * Returns quietly when no menu is set or it has no items. Layout runs before reading the
	 * preferred size so the height matches the current items. The menu is then moved up by that
	 * height so it opens above the pointer: a click at y=1040 with a 120-pixel menu puts its top
	 * at 920. The menu is its own invoker because a tray icon is not a Swing component.
	 */
	protected void showPopupMenu(int x, int y) {
		JPopupMenu menu = getPopupMenu();
		if(menu==null) {
			return;
		}
		if(menu.getComponentCount()<1) {
			return;
		}
	    menu.validate();
	    menu.doLayout();
	    Dimension menuSize = menu.getPreferredSize();
	    if(menuSize!=null) y -= menuSize.height;
	    menu.setLocation(x, y);
	    menu.setInvoker(menu);
	    menu.setVisible(true);
	}
	

	public void addActionListener(ActionListener actionListener) {
		trayIcon.addActionListener(actionListener);
	}

	public void removeActionListener(ActionListener actionListener) {
		trayIcon.removeActionListener(actionListener);
	}

	public void addMouseListener(MouseListener mouseListener) {
		trayIcon.addMouseListener(mouseListener);
	}
	
	public void removeMouseListener(MouseListener mouseListener) {
		trayIcon.removeMouseListener(mouseListener);
	}
	
	public void addMouseMotionListener(MouseMotionListener mouseMotionListener) {
		trayIcon.addMouseMotionListener(mouseMotionListener);
	}

	public void removeMouseMotionListener(MouseMotionListener mouseMotionListener) {
		trayIcon.removeMouseMotionListener(mouseMotionListener);
	}

}
