package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * 
 * 弹出菜单的皮肤
 *
 */
public class BenePopupMenuUI extends BasicPopupMenuUI
{
	private BeneArea beneArea = (BeneArea) UIManager.get("PopupMenuUI.beneArea");

	/**
	 * Creates a delegate for one popup menu.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BenePopupMenuUI();
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		if ( beneArea != null )
			beneArea.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );

		super.paint( g, c );
	}
}
