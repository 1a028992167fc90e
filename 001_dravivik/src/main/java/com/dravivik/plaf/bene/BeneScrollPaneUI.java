package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollPaneUI;

/**
 * 
 * 滚动面板的皮肤
 *
 */
public class BeneScrollPaneUI extends MetalScrollPaneUI
{
	private BeneArea area = (BeneArea) UIManager.get("ScrollPaneUI.beneArea");

	/**
	 * Creates a delegate for one scroll pane.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneScrollPaneUI();
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		if ( area != null )
			area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );

		super.paint( g, c );
	}
}
