package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalProgressBarUI;

/**
 * 
 * 进度条的皮肤
 *
 */
public class BeneProgressBarUI extends MetalProgressBarUI
{
	private BeneArea beneArea       = (BeneArea) UIManager.get("ProgressBarUI.beneArea");
	private BeneArea beneAreaOpaque = (BeneArea) UIManager.get("ProgressBarUI.beneAreaOpaque");

	/**
	 * Creates a delegate for one progress bar.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneProgressBarUI();
	}

	/**
	 * Paints the trough area instead of a flat background, then the bar.
	 */
	@Override
	public void update(Graphics g, JComponent c)
	{
		BeneArea area = c.isOpaque() ? beneAreaOpaque : beneArea;

		if ( area != null )
			area.paintArea( c, g, 0, 0, c.getWidth(), c.getHeight() );
		else if ( c.isOpaque() ) {
			g.setColor( c.getBackground() );
			g.fillRect( 0, 0, c.getWidth(), c.getHeight() );
		}

		paint( g, c );
	}
}
