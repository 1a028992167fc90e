package com.dravivik.plaf.bene;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

/**
 * 
 * 滚动条的皮肤
 *
 */
public class BeneScrollBarUI extends MetalScrollBarUI
{
	private BeneArea beneArea            = (BeneArea) UIManager.get("ScrollBarUI.beneArea");
	private BeneArea beneAreaOpaque      = (BeneArea) UIManager.get("ScrollBarUI.beneAreaOpaque");
	private BeneArea beneAreaThumb       = (BeneArea) UIManager.get("ScrollBarUI.beneAreaThumb");
	private BeneArea beneAreaThumbOpaque = (BeneArea) UIManager.get("ScrollBarUI.beneAreaThumbOpaque");

	/**
	 * Creates a delegate for one scroll bar.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneScrollBarUI();
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds)
	{
		BeneArea area = c.isOpaque() ? beneAreaOpaque : beneArea;

		if ( area != null )
			area.paintArea( c, g, trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height );
		else
			super.paintTrack( g, c, trackBounds );
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds)
	{
		if ( thumbBounds.isEmpty() || !scrollbar.isEnabled() )
			return;

		BeneArea area = c.isOpaque() ? beneAreaThumbOpaque : beneAreaThumb;

		if ( area != null )
			area.paintArea( c, g, thumbBounds.x, thumbBounds.y, thumbBounds.width, thumbBounds.height );
		else
			super.paintThumb( g, c, thumbBounds );
	}
}
