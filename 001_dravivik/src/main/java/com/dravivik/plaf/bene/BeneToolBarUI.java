package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToolBarUI;

/**
 * 
 * 工具栏的皮肤
 *
 */
public class BeneToolBarUI extends MetalToolBarUI
{
	private BeneArea beneArea       = (BeneArea) UIManager.get("ToolBarUI.beneArea");
	private BeneArea beneAreaOpaque = (BeneArea) UIManager.get("ToolBarUI.beneAreaOpaque");

	/**
	 * Creates a delegate for one tool bar.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneToolBarUI();
	}

	@Override
	public void update(Graphics g, JComponent c)
	{
		paint( g, c );
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		BeneArea area = c.isOpaque() ? beneAreaOpaque : beneArea;

		if ( area != null )
			area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );

		super.paint( g, c );
	}
}
