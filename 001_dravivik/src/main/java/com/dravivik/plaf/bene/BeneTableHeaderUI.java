package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * 
 * 表头的皮肤
 *
 */
public class BeneTableHeaderUI extends BasicTableHeaderUI
{
	private BeneArea beneArea = (BeneArea) UIManager.get("TableHeaderUI.beneArea");

	/**
	 * Creates a delegate for one table header.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneTableHeaderUI();
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		if ( beneArea != null )
			beneArea.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );

		super.paint( g, c );
	}
}
