package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

/**
 * 
 * 列表的皮肤
 *
 */
public class BeneListUI extends BasicListUI
{
	private BeneArea area = (BeneArea) UIManager.get("ListUI.beneArea");

	/**
	 * Creates a delegate for one list.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneListUI();
	}

	/**
	 * An opaque list gets the area behind its cells instead of a flat background.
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
