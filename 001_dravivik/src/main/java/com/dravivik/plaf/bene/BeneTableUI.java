package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * 
 * 表格的皮肤
 *
 */
public class BeneTableUI extends BasicTableUI
{
	private BeneArea area = (BeneArea) UIManager.get("TableUI.beneArea");

	/**
	 * Creates a delegate for one table.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneTableUI();
	}

	/**
	 * An opaque table gets the area behind its grid instead of a flat background.
	 */
	@Override
	public void update(Graphics g, JComponent c)
	{
		if ( c.isOpaque() ) {
			if ( area != null )
				area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
			else {
				g.setColor( c.getBackground() );
				g.fillRect( 0, 0, c.getWidth(), c.getHeight() );
			}
		}

		paint( g, c );
	}
}
