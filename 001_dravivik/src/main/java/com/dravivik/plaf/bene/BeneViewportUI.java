package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicViewportUI;

/**
 * 
 * 视口的皮肤：在滚动的视图后面绘制纹理
 *
 */
public class BeneViewportUI extends BasicViewportUI
{
	private BeneArea area = (BeneArea) UIManager.get("ViewportUI.beneArea");

	/**
	 * Creates a delegate for one viewport.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		return new BeneViewportUI();
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		if ( !c.isOpaque() )
			return;

		if ( area == null ) {
			g.setColor( c.getBackground() );
			g.fillRect( 0, 0, c.getWidth(), c.getHeight() );
		} else
			area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
	}

	@Override
	public void update( Graphics g, JComponent c )
	{
		paint( g, c );
	}
}
